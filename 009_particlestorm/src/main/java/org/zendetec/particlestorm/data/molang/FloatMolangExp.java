/*
 * A Molang number: either a fixed float held with empty source text, or a compiled expression. The
 * codec reads JSON numbers as constants and strings as expressions, turning a parse failure into a
 * codec error. It writes constants back as numbers. ZERO and ONE are shared instances that the
 * vector types use as defaults.
 */
package org.zendetec.particlestorm.data.molang;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * A number: a constant (empty source text) or a Molang expression. JSON: a number or a string.
 */
public class FloatMolangExp extends MolangExp {
    public static final FloatMolangExp ZERO = ofConstant(0);
    public static final FloatMolangExp ONE = ofConstant(1);
    public static final Codec<FloatMolangExp> CODEC = Codec.either(Codec.FLOAT, Codec.STRING).comapFlatMap(
            e -> e.map(f -> DataResult.success(ofConstant(f)), s -> parsed(s, FloatMolangExp::ofExpression)),
            exp -> exp.expStr.isEmpty() ? Either.left(exp.constant) : Either.right(exp.expStr));

    private final float constant;

    private FloatMolangExp(String expStr, float constant) {
        super(expStr);
        this.constant = constant;
    }

    public static FloatMolangExp ofConstant(float constant) {
        return new FloatMolangExp("", constant);
    }

    public static FloatMolangExp ofExpression(String expStr) {
        // The constant of an expression stays 0. ofExpression("") therefore acts as the constant
        // 0, because empty source is what marks a constant.
        return new FloatMolangExp(expStr, 0);
    }

    public float getConstant() {
        return constant;
    }

    @Override
    public float calculate(VariableTable vars) {
        return expStr.isEmpty() ? constant : program.run(vars);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((FloatMolangExp) o).constant == constant;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Float.hashCode(constant);
    }
}
