/*
 * Pair of Molang numbers read from a JSON list of exactly two entries. Any other length is a codec
 * error naming the count: `[1]` gives "Expected 2 values, got 1". Encoding writes the two-element
 * list back.
 */
package org.zendetec.particlestorm.data.molang;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

/** Two numbers; JSON `[a, b]`. */
public record FloatMolangExp2(FloatMolangExp exp1, FloatMolangExp exp2) {
    public static final FloatMolangExp2 ZERO = new FloatMolangExp2(FloatMolangExp.ZERO, FloatMolangExp.ZERO);
    public static final Codec<FloatMolangExp2> CODEC = FloatMolangExp.CODEC.listOf().comapFlatMap(
            list -> list.size() == 2 ? DataResult.success(new FloatMolangExp2(list.get(0), list.get(1)))
                    : DataResult.error(() -> "Expected 2 values, got " + list.size()),
            exp -> List.of(exp.exp1, exp.exp2));
}
