/*
 * A recursive-descent compiler that turns lower-cased Molang source into a tree of Node closures
 * and wraps it in a Program. Parse state (the source, the cursor and the temp slot map) lives in
 * fields that each parse call resets, so parses on one parser have to run one at a time.
 * Precedence runs from the ternary through `??`, `||`, `&&`, equality, comparison, additive and
 * multiplicative levels down to unary and primary, and each level calls the next tighter one. At
 * run time, variable reads look names up in the table and temps index a per-run float array.
 */
package org.zendetec.particlestorm.data.molang.compiler;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.data.molang.VariableTable;
import org.zendetec.particlestorm.data.molang.compiler.value.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Compiles Molang source into a tree of closures. `variable.`/`v.`, `context.`/`c.` and
 * `query.`/`q.` names are read through the variable table chain at run time (the runtime sets its
 * queries there by name; a missing one reads 0); an assignment to a variable the parser's table
 * lacks declares it there. `temp.`/`t.` are scratch slots of one run; `math.` are the built-in
 * functions. Anything else is an unknown name.
 */
public class MolangParser {
    /**
     * A compiled fragment. All nodes of one run get the same table and temp array, so a temp
     * written by an earlier statement is seen by later ones.
     */
    @FunctionalInterface
    public interface Node {
        float eval(VariableTable vars, float[] temps);
    }

    private record Const(float value) implements Node {
        @Override
        public float eval(VariableTable vars, float[] temps) {
            return value;
        }
    }

    /**
     * Reads through the table's parent chain, so an unknown name yields 0 rather than an error.
     */
    private record Read(String name) implements Node {
        @Override
        public float eval(VariableTable vars, float[] temps) {
            return vars.get(name);
        }
    }

    @FunctionalInterface
    private interface Op {
        float apply(float a, float b);
    }

    @FunctionalInterface
    private interface Op1 {
        float apply(float a);
    }

    /** A compiled program: its statements up to the first `return`, and how many temp slots a run needs. */
    public static final class Program {
        private final Node node;
        private final int temps;

        Program(Node node, int temps) {
            this.node = node;
            this.temps = temps;
        }

        /**
         * Each run gets a fresh zeroed array sized to the number of distinct temp names, so temps
         * never carry over from one run to the next.
         */
        public float run(VariableTable vars) {
            return node.eval(vars, new float[temps]);
        }
    }

    /**
     * The row index is precedence, from loosest (equality) to tightest (multiplicative). OPS holds
     * each token's operation at the same row and column, so the two arrays have to be edited
     * together. Comparisons yield 1 or 0.
     */
    private static final String[][] TOKENS = {{"==", "!="}, {"<=", ">=", "<", ">"}, {"+", "-"}, {"*", "/"}};
    private static final Op[][] OPS = {
            {(x, y) -> x == y ? 1 : 0, (x, y) -> x != y ? 1 : 0},
            {(x, y) -> x <= y ? 1 : 0, (x, y) -> x >= y ? 1 : 0, (x, y) -> x < y ? 1 : 0, (x, y) -> x > y ? 1 : 0},
            {Float::sum, (x, y) -> x - y},
            {(x, y) -> x * y, (x, y) -> x / y}};

    /**
     * When null, assignments compile without declaring anything. When set, assigned variable names
     * are declared in this table at parse time.
     */
    @Nullable
    private final VariableTable vars;
    /**
     * State of the current parse: the lower-cased source, the cursor, and the map from temp name
     * to slot index.
     */
    private String src;
    private int pos;
    private Map<String, Integer> temps;

    public MolangParser(@Nullable VariableTable vars) {
        this.vars = vars;
    }

    /** Throws {@link IllegalArgumentException} on a syntax error or an unknown name. */
    public Program parse(String source) {
        // Lower-casing makes keywords, names and the number suffix case-insensitive. Error
        // messages quote this lower-cased text.
        src = source.toLowerCase();
        pos = 0;
        temps = new HashMap<>();
        List<Node> statements = new ArrayList<>();
        boolean returned = false;
        // Statements are separated by semicolons, and a `return` ends the loop. For example, `t.a
        // = 2; return t.a * 3` gives two statements, and the program yields 6.
        while (!returned) {
            while (eat(";")) {
                // empty statements
            }
            if (atEnd()) {
                break;
            }
            // eatWord requires a non-name character after the word, so a name that merely starts
            // with `return` is not taken as the keyword.
            returned = eatWord("return");
            statements.add(returned ? expression() : statement());
            // A statement must be followed by ';' or the end of the text, so `1 2` fails here.
            if (!atEnd() && !eat(";")) {
                throw error("Expected ';'");
            }
        }
        if (!atEnd()) {
            throw error("Unexpected text after return");
        }
        Node node;
        // Empty source, or source of only semicolons, compiles to the constant 0.
        if (statements.isEmpty()) {
            node = new Const(0);
        } else if (statements.size() == 1) {
            node = statements.get(0);
        } else {
            // With several statements, all but the last run only for their effects, and the last
            // one's value is the program's result.
            Node[] array = statements.toArray(new Node[0]);
            node = (v, t) -> {
                int last = array.length - 1;
                for (int i = 0; i < last; i++) {
                    array[i].eval(v, t);
                }
                return array[last].eval(v, t);
            };
        }
        return new Program(node, temps.size());
    }

    private Node statement() {
        // Saved so the name can be parsed again as part of an expression when no assignment
        // follows.
        int start = pos;
        String name = atName() ? name() : null;
        // '==' starts with '=', so it is ruled out to keep `v.a == 1` a comparison.
        if (name != null && peek("=") && !peek("==")) {
            eat("=");
            Node value = expression();
            // A temp assignment writes its slot and yields the assigned value.
            if (name.startsWith("temp.")) {
                int slot = tempSlot(name);
                return (v, t) -> t[slot] = value.eval(v, t);
            }
            // Only variable and context names can be assigned. `query.` and any other name are
            // rejected at parse time.
            if (!name.startsWith("variable.") && !name.startsWith("context.")) {
                throw error("Cannot assign to " + name);
            }
            // Declares the name with 0 in the parser's table so later lookups through that table
            // find it. A name already held anywhere in the table's parent chain is left alone.
            if (vars != null && vars.getVariable(name) == null) {
                vars.table.put(name, new Variable(name, 0));
            }
            // At run time the value goes into the run's own table, not the parser's, and is also
            // the statement's value.
            return (v, t) -> {
                float result = value.eval(v, t);
                v.set(name, result);
                return result;
            };
        }
        pos = start;
        return expression();
    }

    private Node expression() {
        Node condition = coalesce();
        // The ternary binds loosest and groups to the right. A missing `:` branch yields 0, so
        // `v.x > 1 ? 5` gives 0 when v.x is 1.
        if (eat("?")) {
            Node then = expression();
            Node otherwise = eat(":") ? expression() : new Const(0);
            return (v, t) -> condition.eval(v, t) != 0 ? then.eval(v, t) : otherwise.eval(v, t);
        }
        return condition;
    }

    private Node coalesce() {
        Node left = or();
        if (eat("??")) {
            Node right = coalesce();
            // `??` takes effect when the left side is a plain variable read. The right side runs
            // when no table in the chain holds the name, where a plain read would give 0. For
            // example, `v.speed ?? 3` gives 3 until v.speed is set somewhere in the chain.
            if (left instanceof Read read) {
                String name = read.name;
                return (v, t) -> {
                    Variable variable = v.getVariable(name);
                    return variable != null ? variable.value : right.eval(v, t);
                };
            }
        }
        return left;
    }

    private Node or() {
        Node left = and();
        while (eat("||")) {
            Node a = left, b = and();
            // Short-circuits: b runs only when a is 0, and the result is normalised to 1 or 0.
            left = (v, t) -> a.eval(v, t) != 0 || b.eval(v, t) != 0 ? 1 : 0;
        }
        return left;
    }

    private Node and() {
        Node left = binaryLevel(0);
        while (eat("&&")) {
            Node a = left, b = binaryLevel(0);
            // b runs only when a is non-zero; the result is 1 or 0.
            left = (v, t) -> a.eval(v, t) != 0 && b.eval(v, t) != 0 ? 1 : 0;
        }
        return left;
    }

    /** Left-associative binary levels, loosest first; the longer token of a pair comes first. */
    private Node binaryLevel(int level) {
        // Past the tightest row, the operand is a unary expression.
        if (level == TOKENS.length) {
            return unary();
        }
        Node left = binaryLevel(level + 1);
        next:
        while (true) {
            for (int i = 0; i < TOKENS[level].length; i++) {
                if (eat(TOKENS[level][i])) {
                    // Looping instead of recursing on the right makes operators of one row group
                    // to the left. `8 - 2 - 1` is (8 - 2) - 1 = 5, and `continue next` lets mixed
                    // tokens of a row, as in `1 + 2 - 3`, chain.
                    left = binary(left, binaryLevel(level + 1), OPS[level][i]);
                    continue next;
                }
            }
            return left;
        }
    }

    private Node unary() {
        // Prefix operators recurse and bind tighter than any binary operator. So `--1` is 1, and
        // in `-2 * 3` the minus applies to 2 before the multiply.
        if (eat("-")) {
            return apply1(unary(), x -> -x);
        }
        // A leading `!=` is left for primary to report, rather than being split into `!` and `=`.
        // `!x` is 1 when x is 0, else 0.
        if (!peek("!=") && eat("!")) {
            return apply1(unary(), x -> x == 0 ? 1 : 0);
        }
        if (eat("+")) {
            return unary();
        }
        return primary();
    }

    private Node primary() {
        skipSpace();
        if (atEnd()) {
            throw error("Unexpected end");
        }
        char c = src.charAt(pos);
        if (eat("(")) {
            Node inner = expression();
            expect(")");
            return inner;
        }
        // A leading digit or '.' starts a number, so `.5` parses as 0.5.
        if (Character.isDigit(c) || c == '.') {
            return number();
        }
        if (!atName()) {
            throw error("Unexpected '" + c + "'");
        }
        String name = name();
        // `true` and `false` compile to the constants 1 and 0.
        if (name.equals("true") || name.equals("false")) {
            return new Const(name.equals("true") ? 1 : 0);
        }
        if (name.startsWith("math.")) {
            // substring(5) strips the `math.` prefix, so `math.sin` looks up `sin`.
            return math(name.substring(5), arguments());
        }
        if (name.startsWith("temp.")) {
            // A temp read before any assignment in the source still gets a slot, and it reads 0
            // from the fresh array.
            int slot = tempSlot(name);
            return (v, t) -> t[slot];
        }
        // `&&` binds tighter than `||`, so the '(' check applies only to `query.` names. A call
        // such as `q.foo(1)` falls through to the unknown-name error.
        if (name.startsWith("variable.") || name.startsWith("context.") || name.startsWith("query.") && !peek("(")) {
            return new Read(name);
        }
        throw error("Unknown name " + name);
    }

    private Node number() {
        int start = pos;
        // The scan accepts any run of digits and dots, so malformed text such as `1..2` is caught
        // only by parseFloat below.
        while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) {
            pos++;
        }
        // An exponent is taken only right after the digits, as in `1.5e-3`. An `e` with no digits
        // after it makes parseFloat fail, and that is reported as a bad number.
        if (pos < src.length() && src.charAt(pos) == 'e') {
            pos++;
            if (pos < src.length() && (src.charAt(pos) == '-' || src.charAt(pos) == '+')) {
                pos++;
            }
            while (pos < src.length() && Character.isDigit(src.charAt(pos))) {
                pos++;
            }
        }
        String text = src.substring(start, pos);
        // A trailing `f`, as in `1.5f`, is consumed but kept out of the parsed text.
        if (pos < src.length() && src.charAt(pos) == 'f') {
            pos++;
        }
        try {
            return new Const(Float.parseFloat(text));
        } catch (NumberFormatException e) {
            throw error("Bad number " + text);
        }
    }

    private List<Node> arguments() {
        List<Node> args = new ArrayList<>();
        // Without '(' there are no arguments, so `math.pi` and `math.pi()` both parse, and `()`
        // also yields an empty list.
        if (eat("(") && !eat(")")) {
            do {
                args.add(expression());
            } while (eat(","));
            expect(")");
        }
        return args;
    }

    private Node math(String function, List<Node> args) {
        // Arity is checked before any node is built, so each case below can rely on a, b and c
        // being present for its argument count.
        int arity = switch (function) {
            case "pi" -> 0;
            case "abs", "ceil", "floor", "round", "trunc", "sqrt", "exp", "ln", "sin", "cos", "asin", "acos", "atan",
                    "hermite_blend", "min_angle" -> 1;
            case "atan2", "max", "min", "mod", "pow", "random", "random_integer" -> 2;
            case "clamp", "lerp", "lerprotate", "die_roll", "die_roll_integer" -> 3;
            default -> throw error("Unknown function math." + function);
        };
        // For example, `math.max(1)` fails with "math.max takes 2 arguments".
        if (args.size() != arity) {
            throw error("math." + function + " takes " + arity + " arguments");
        }
        Node a = arity > 0 ? args.get(0) : null, b = arity > 1 ? args.get(1) : null, c = arity > 2 ? args.get(2) : null;
        return switch (function) {
            case "pi" -> new Const((float) Math.PI);
            case "abs" -> apply1(a, Math::abs);
            case "ceil" -> apply1(a, x -> (float) Math.ceil(x));
            case "floor" -> apply1(a, x -> (float) Math.floor(x));
            // Math.round on a float rounds halves upward, so `math.round(-2.5)` is -2.
            case "round" -> apply1(a, x -> Math.round(x));
            // The int cast truncates toward zero: -2.7 gives -2.
            case "trunc" -> apply1(a, x -> (int) x);
            case "sqrt" -> apply1(a, x -> (float) Math.sqrt(x));
            case "exp" -> apply1(a, x -> (float) Math.exp(x));
            case "ln" -> apply1(a, x -> (float) Math.log(x));
            // The trigonometric functions work in degrees: inputs are converted to radians and
            // inverse results back to degrees, so `math.sin(90)` is 1.
            case "sin" -> apply1(a, x -> (float) Math.sin(Math.toRadians(x)));
            case "cos" -> apply1(a, x -> (float) Math.cos(Math.toRadians(x)));
            case "asin" -> apply1(a, x -> (float) Math.toDegrees(Math.asin(x)));
            case "acos" -> apply1(a, x -> (float) Math.toDegrees(Math.acos(x)));
            case "atan" -> apply1(a, x -> (float) Math.toDegrees(Math.atan(x)));
            // Computes 3x^2 - 2x^3. For example, 0.5 gives 0.75 - 0.25 = 0.5, and the ends map 0
            // to 0 and 1 to 1.
            case "hermite_blend" -> apply1(a, x -> 3 * x * x - 2 * x * x * x);
            case "min_angle" -> apply1(a, MolangParser::minAngle);
            case "atan2" -> binary(a, b, (y, x) -> (float) Math.toDegrees(Math.atan2(y, x)));
            case "max" -> binary(a, b, Math::max);
            case "min" -> binary(a, b, Math::min);
            // Java's % keeps the sign of the dividend, so `math.mod(-1, 3)` is -1.
            case "mod" -> binary(a, b, (x, y) -> x % y);
            case "pow" -> binary(a, b, (x, y) -> (float) Math.pow(x, y));
            case "random" -> (v, t) -> random(a.eval(v, t), b.eval(v, t));
            case "random_integer" -> (v, t) -> randomInteger(a.eval(v, t), b.eval(v, t));
            // The argument order is value, low, high: `math.clamp(5, 0, 3)` is max(0, min(3, 5)) =
            // 3.
            case "clamp" -> (v, t) -> Math.max(b.eval(v, t), Math.min(c.eval(v, t), a.eval(v, t)));
            case "lerp" -> (v, t) -> {
                float from = a.eval(v, t);
                return from + (b.eval(v, t) - from) * c.eval(v, t);
            };
            // Like lerp, but it goes the shorter way round. From 350 to 10 the difference -340
            // becomes 20, so t = 0.5 gives 360.
            case "lerprotate" -> (v, t) -> {
                float from = a.eval(v, t);
                return from + minAngle(b.eval(v, t) - from) * c.eval(v, t);
            };
            // Only die_roll and die_roll_integer reach here. The count is truncated to an int,
            // each roll draws a float or an integer between low and high, and a count of 0 or less
            // sums to 0.
            default -> {
                boolean integer = function.equals("die_roll_integer");
                yield (v, t) -> {
                    float sum = 0, low = b.eval(v, t), high = c.eval(v, t);
                    for (int i = (int) a.eval(v, t); i > 0; i--) {
                        sum += integer ? randomInteger(low, high) : random(low, high);
                    }
                    return sum;
                };
            }
        };
    }

    private static float minAngle(float angle) {
        // Wraps into [-180, 180): 270 gives -90, and -190 gives 170.
        angle %= 360;
        return angle >= 180 ? angle - 360 : angle < -180 ? angle + 360 : angle;
    }

    /**
     * Uniform in [low, high) when low < high; swapped bounds give a value in (high, low].
     */
    private static float random(float low, float high) {
        return low + ThreadLocalRandom.current().nextFloat() * (high - low);
    }

    private static float randomInteger(float low, float high) {
        // Covers floor(high) - low + 1 values starting at low, so (1, 3) computes floor(1 + 3u)
        // and yields 1, 2 or 3 with equal odds.
        return (float) Math.floor(low + ThreadLocalRandom.current().nextFloat() * (Math.floor(high) - low + 1));
    }

    private static Node apply1(Node a, Op1 op) {
        return (v, t) -> op.apply(a.eval(v, t));
    }

    private static Node binary(Node a, Node b, Op op) {
        return (v, t) -> op.apply(a.eval(v, t), b.eval(v, t));
    }

    private int tempSlot(String name) {
        // Slots are numbered in order of first mention, so a name keeps its slot for the whole
        // parse and temps.size() is the slot count.
        return temps.computeIfAbsent(name, k -> temps.size());
    }

    private boolean atName() {
        skipSpace();
        return pos < src.length() && (Character.isLetter(src.charAt(pos)) || src.charAt(pos) == '_');
    }

    /** A dotted name with its short prefix expanded, e.g. "v.x" as "variable.x". */
    private String name() {
        int start = pos;
        while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_' || src.charAt(pos) == '.')) {
            pos++;
        }
        return MolangQueries.canonical(src.substring(start, pos));
    }

    private boolean eatWord(String word) {
        skipSpace();
        int end = pos + word.length();
        if (src.startsWith(word, pos) && (end == src.length() || !Character.isLetterOrDigit(src.charAt(end)) && src.charAt(end) != '_')) {
            pos = end;
            return true;
        }
        return false;
    }

    private boolean peek(String token) {
        // Skips whitespace first, so every token check tolerates spaces. The cursor moves past
        // that whitespace even when the token does not match.
        skipSpace();
        return src.startsWith(token, pos);
    }

    private boolean eat(String token) {
        if (peek(token)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!eat(token)) {
            throw error("Expected '" + token + "'");
        }
    }

    private boolean atEnd() {
        skipSpace();
        return pos >= src.length();
    }

    private void skipSpace() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
            pos++;
        }
    }

    private IllegalArgumentException error(String message) {
        // The position counts characters of the lower-cased source, after any whitespace already
        // skipped.
        return new IllegalArgumentException(message + " at " + pos + " in \"" + src + "\"");
    }
}
