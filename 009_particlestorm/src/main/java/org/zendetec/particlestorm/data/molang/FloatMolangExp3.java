/*
 * Triple of Molang numbers read from a JSON list of exactly three entries; other lengths are codec
 * errors. ZERO and X, which is (1, 0, 0), are shared defaults. calculate evaluates all three
 * against one variable table into a new vector.
 */
package org.zendetec.particlestorm.data.molang;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

import org.joml.Vector3f;

/** Three numbers; JSON `[a, b, c]`. */
public record FloatMolangExp3(FloatMolangExp exp1, FloatMolangExp exp2, FloatMolangExp exp3) {
    public static final FloatMolangExp3 ZERO = new FloatMolangExp3(FloatMolangExp.ZERO, FloatMolangExp.ZERO, FloatMolangExp.ZERO);
    public static final FloatMolangExp3 X = new FloatMolangExp3(FloatMolangExp.ONE, FloatMolangExp.ZERO, FloatMolangExp.ZERO);
    public static final Codec<FloatMolangExp3> CODEC = FloatMolangExp.CODEC.listOf().comapFlatMap(
            list -> list.size() == 3 ? DataResult.success(new FloatMolangExp3(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Expected 3 values, got " + list.size()),
            exp -> List.of(exp.exp1, exp.exp2, exp.exp3));

    public Vector3f calculate(VariableTable vars) {
        // The components run in x, y, z order. That order matters when the expressions assign
        // variables or draw random numbers.
        return new Vector3f(exp1.calculate(vars), exp2.calculate(vars), exp3.calculate(vars));
    }
}
