// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: plain, a map of named values; only the members the parts call.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0F;
    }

    public String getString(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Keys and values print as they stand, never quoted, unlike Minecraft, which quotes keys
        // holding characters outside its plain set.
        StringBuilder sb = new StringBuilder("{");
        values.forEach((key, value) -> sb.append(sb.length() > 1 ? "," : "").append(key).append(':').append(value)
                .append(value instanceof Float ? "f" : ""));
        return sb.append('}').toString();
    }
}
