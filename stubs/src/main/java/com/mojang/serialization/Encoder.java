// Stand-in for DataFixerUpper's com.mojang.serialization.Encoder: writes a value into a data format.
package com.mojang.serialization;

public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);
}
