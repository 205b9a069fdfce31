// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: a plain working IEventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** eventType null: a lambda whose type shows only when it rejects an event with a ClassCastException from its own cast. */
    private record Listener(Class<?> eventType, Consumer<Object> consumer) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener(null, (Consumer<Object>) (Consumer<?>) consumer));
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            // Methods without exactly one parameter are skipped silently; Forge throws for them.
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass || method.getParameterCount() != 1) continue;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(isClass ? null : target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }));
        }
    }

    /**
     * Always returns false, even for cancelled events, unlike Forge, which returns whether the
     * event was cancelled; listeners run in registration order with no priorities.
     */
    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.eventType != null) {
                if (listener.eventType.isInstance(event)) listener.consumer.accept(event);
                continue;
            }
            try {
                listener.consumer.accept(event);
            } catch (ClassCastException e) {
                // the lambda's own cast of the event: not its type (the lambda's frame is hidden, so the cast shows in post)
                StackTraceElement top = e.getStackTrace().length == 0 ? null : e.getStackTrace()[0];
                if (top == null || !top.getMethodName().startsWith("accept") && !top.getClassName().equals(EventBus.class.getName())) throw e;
            }
        }
        return false;
    }
}
