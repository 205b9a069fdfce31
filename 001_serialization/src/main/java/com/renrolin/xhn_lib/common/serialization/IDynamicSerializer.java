/*
 * Declares a generic two-way conversion between T objects and Gson JSON, with reading also given a
 * resource location.
 */
package com.renrolin.xhn_lib.common.serialization;

import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface IDynamicSerializer<T> {
    /**
     * Both read and write may return null, so callers must check results.
     */
    @Nullable T read(ResourceLocation resourceKey, JsonElement json);
    @Nullable JsonElement write(T object);
}
