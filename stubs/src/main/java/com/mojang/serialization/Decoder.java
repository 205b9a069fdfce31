// Stand-in for DataFixerUpper's com.mojang.serialization.Decoder: reads a value out of a data format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Decoder<A> {
    /** The decoded value and the input it came from. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
}
