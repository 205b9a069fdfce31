/*
 * Pairs a value with a Molang condition and builds, for any value codec, the codec that reads and
 * writes the pair as one JSON object.
 */
package org.zendetec.particlestorm.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.zendetec.particlestorm.data.molang.BoolMolangExp;

/** A value that applies while its condition holds. JSON `{"condition": ..., "value": ...}`. */
public record ConditionDispatch<T>(BoolMolangExp condition, T value) {
    public static <T> Codec<ConditionDispatch<T>> codec(Codec<T> valueCodec) {
        // An absent condition decodes as BoolMolangExp.TRUE, while the value field is required.
        return RecordCodecBuilder.create(i -> i.group(
                BoolMolangExp.CODEC.optionalFieldOf("condition", BoolMolangExp.TRUE).forGetter(ConditionDispatch<T>::condition),
                valueCodec.fieldOf("value").forGetter(ConditionDispatch<T>::value)
        ).apply(i, ConditionDispatch::new));
    }
}
