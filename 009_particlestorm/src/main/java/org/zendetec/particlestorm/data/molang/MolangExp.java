package org.zendetec.particlestorm.data.molang;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import org.zendetec.particlestorm.data.molang.compiler.MolangParser;
import org.zendetec.particlestorm.particle.ParticleEmitter;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A Molang program: its source text and its compiled form. The source is compiled when the
 * expression is made (a syntax error or an unknown name throws IllegalArgumentException);
 * {@link #compile(MolangParser)} compiles it again, declaring the variables it assigns in the
 * parser's table. Evaluation runs against a variable table (the emitter's or the particle's).
 */
public class MolangExp {
    /**
     * Its empty source parses to the constant 0, so running it returns 0.
     */
    public static final MolangExp EMPTY = new MolangExp("");
    /**
     * Blank text, including whitespace only, decodes to the shared EMPTY. Any other text must
     * parse, or the codec fails with the parse message.
     */
    public static final Codec<MolangExp> CODEC = Codec.STRING.comapFlatMap(s -> s.isBlank() ? DataResult.success(EMPTY) : parsed(s, MolangExp::new),
            MolangExp::getExpStr);

    protected final String expStr;
    protected MolangParser.Program program;

    public MolangExp(String expStr) {
        this.expStr = expStr;
        // Parsed with no variable table, so constructing never declares variables. A syntax error
        // or unknown name throws here.
        this.program = new MolangParser(null).parse(expStr);
    }

    /** One program assigning each value to its variable, in map order. */
    public MolangExp(Map<String, String> assignments) {
        // E.g. {v.a: "1", v.b: "v.a * 2"} becomes "v.a = 1; v.b = v.a * 2;". A later assignment
        // can read an earlier one.
        this(assignments.entrySet().stream().map(e -> e.getKey() + " = " + e.getValue() + ";").collect(Collectors.joining(" ")));
    }

    /** The expression made from the source, or the syntax error as a codec error. */
    static <T> DataResult<T> parsed(String source, Function<String, T> factory) {
        try {
            return DataResult.success(factory.apply(source));
        } catch (IllegalArgumentException e) {
            return DataResult.error(e::getMessage);
        }
    }

    public String getExpStr() {
        return expStr;
    }

    /** Compiles against the parser's variables; throws on a syntax error or an unknown name. */
    public MolangExp compile(MolangParser parser) {
        // Replaces the program built in the constructor. Assigned variables missing from the
        // parser's table chain are declared in that table.
        program = parser.parse(expStr);
        return this;
    }

    public float calculate(ParticleEmitter emitter) {
        return calculate(emitter.getVars());
    }

    /** Runs the program: reads go through the table's parent chain, assignments write into the table. */
    public float calculate(VariableTable vars) {
        return program.run(vars);
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a FloatMolangExp and a BoolMolangExp with the same
        // text are never equal.
        return o != null && o.getClass() == getClass() && ((MolangExp) o).expStr.equals(expStr);
    }

    @Override
    public int hashCode() {
        return expStr.hashCode();
    }
}
