// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition: plain, the properties of an owner and its first state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties;
    private final S any;

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.properties = properties;
        // Builds only the state with each property's first value; the game builds every
        // combination of values.
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        properties.values().forEach(p -> values.put(p, p.getPossibleValues().iterator().next()));
        this.any = factory.create(owner, values);
    }

    public S any() {
        return any;
    }

    /** any */
    public S m_61090_() {
        return any;
    }

    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... properties) {
            this.properties.addAll(List.of(properties));
            return this;
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... properties) {
            return add(properties);
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            Map<String, Property<?>> byName = new LinkedHashMap<>();
            // A repeated name replaces the earlier property; the game's builder throws on it.
            properties.forEach(p -> byName.put(p.getName(), p));
            return new StateDefinition<>(owner, byName, factory);
        }
    }
}
