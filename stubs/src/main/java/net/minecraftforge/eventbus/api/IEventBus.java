// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: listeners are called in the order they were added for every posted event of their type.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is taken from the listener at its first call (see EventBus). */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    boolean post(Event event);
}
