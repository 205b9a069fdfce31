/*
 * A Molang condition: either a fixed boolean, marked by empty source text, or compiled source that
 * counts as true when its result is not 0. The codec turns JSON booleans into the shared TRUE and
 * FALSE instances and parses strings, reporting syntax errors as codec errors. Encoding writes a
 * constant back as a boolean.
 */
package org.zendetec.particlestorm.data.molang;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * A condition: a constant (empty source text) or a Molang expression, true when not 0.
 * JSON: a boolean or a string.
 */
public class BoolMolangExp extends MolangExp {
    public static final BoolMolangExp TRUE = new BoolMolangExp("", true);
    public static final BoolMolangExp FALSE = new BoolMolangExp("", false);
    public static final Codec<BoolMolangExp> CODEC = Codec.either(Codec.BOOL, Codec.STRING).comapFlatMap(
            e -> e.map(b -> DataResult.success(b ? TRUE : FALSE), s -> parsed(s, BoolMolangExp::ofExpression)),
            exp -> exp.expStr.isEmpty() ? Either.left(exp.constant) : Either.right(exp.expStr));

    private final boolean constant;

    private BoolMolangExp(String expStr, boolean constant) {
        super(expStr);
        this.constant = constant;
    }

    public static BoolMolangExp ofExpression(String expStr) {
        return new BoolMolangExp(expStr, false);
    }

    public boolean getConstant() {
        return constant;
    }

    /** 1 when true, 0 when false. */
    @Override
    public float calculate(VariableTable vars) {
        // Empty source marks a constant, so the program compiled from an empty string is never run
        // here.
        if (expStr.isEmpty()) {
            return constant ? 1 : 0;
        }
        return program.run(vars) != 0 ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals has already required the same runtime class, so the cast cannot fail. TRUE
        // and FALSE differ only in their constant.
        return super.equals(o) && ((BoolMolangExp) o).constant == constant;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Boolean.hashCode(constant);
    }
}
