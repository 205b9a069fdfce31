// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: plain, each value holds its default until set; no file behind it.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class ForgeConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        /**
         * min and max are ignored in this stub, so any value is kept; Forge's spec checks loaded
         * values against the range.
         */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue);
        }

        /**
         * On load (ConfigValue.load) a list whose elements all pass is kept; otherwise the failing elements are dropped,
         * and a list left empty, or a value that is no list, falls back to the default.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(defaultValue, value -> {
                if (!(value instanceof List<?> list)) return defaultValue;
                List<Object> kept = new ArrayList<>(list);
                kept.removeIf(elementValidator.negate());
                return kept.isEmpty() && !list.isEmpty() ? defaultValue : kept;
            });
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private T value;
        private UnaryOperator<Object> corrector = value -> value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        ConfigValue(T defaultValue, UnaryOperator<Object> corrector) {
            this(defaultValue);
            this.corrector = corrector;
        }

        /** Takes the value as read from the config file, corrected as Forge corrects it on load. */
        @SuppressWarnings("unchecked")
        public void load(Object fileValue) {
            this.value = (T) corrector.apply(fileValue);
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) {
            super(defaultValue);
        }
    }
}
