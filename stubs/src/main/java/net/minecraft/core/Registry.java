// Stand-in for Minecraft's net.minecraft.core.Registry: a plain map between ids and values; only the members the parts call.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // This stub never refuses a write, and a repeated id or value overwrites its entry,
        // whereas Minecraft's registry throws once it is frozen.
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** getKey */
    @Nullable
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        return m_7981_(value);
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        return byId.get(id);
    }

    /** byNameCodec */
    public Codec<T> m_194605_() {
        return byNameCodec();
    }

    public Codec<T> byNameCodec() {
        return ResourceLocation.f_135803_.flatXmap(
                id -> getOptional(id).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry key: " + id)),
                value -> Optional.ofNullable(getKey(value)).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry element: " + value)));
    }
}
