// Stand-in for DataFixerUpper's com.mojang.serialization.MapLike: read access to one map of a data format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public interface MapLike<T> {
    /** null when the key is missing (or holds a null). */
    @Nullable
    T get(String key);

    Stream<Pair<T, T>> entries();
}
