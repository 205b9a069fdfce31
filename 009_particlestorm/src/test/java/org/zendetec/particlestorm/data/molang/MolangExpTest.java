/*
 * Checks Molang from source text to a float. MolangExp parses in its constructor, compile binds it
 * to a MolangParser over a VariableTable, and calculate evaluates against a table. The tests cover
 * operator binding, the short prefixes, parent tables, conditionals, statement lists, parse errors
 * and the JSON codecs.
 */
package org.zendetec.particlestorm.data.molang;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import org.junit.jupiter.api.Test;
import org.zendetec.particlestorm.data.molang.compiler.MolangParser;
import org.zendetec.particlestorm.data.molang.compiler.MolangQueries;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class MolangExpTest {
    private static float eval(String source, VariableTable vars) {
        // Compiles against the same table it then evaluates with, so parser and evaluation see one
        // set of variables.
        return new MolangExp(source).compile(new MolangParser(vars)).calculate(vars);
    }

    @Test
    void precedenceAndAssociativity() {
        VariableTable vars = new VariableTable(null);
        assertEquals(7, eval("1 + 2 * 3", vars));
        assertEquals(9, eval("(1 + 2) * 3", vars));
        // Left association: (10 - 4) - 3 is 3, where 10 - (4 - 3) would be 9; likewise 8 / 4 / 2
        // must be 1, not 4.
        assertEquals(3, eval("10 - 4 - 3", vars));
        assertEquals(1, eval("8 / 4 / 2", vars));
        assertEquals(6, eval("-2 * -3", vars));
        assertEquals(1, eval("2 * 3 > 5 && 1 < 0 || 4 == 4", vars));
        assertEquals(0, eval("1 < 2 == 0", vars));
        // Not binds tighter than +: (!0) + 1 is 2, where !(0 + 1) would be 0.
        assertEquals(2, eval("!0 + 1", vars));
        // Function names ignore case.
        assertEquals(10, eval("Math.Max(2, 3 + 2) * 2", vars));
        // sin takes degrees: sin(90) is 1, and clamp(5, 0, 0) is 0.
        assertEquals(1, eval("math.sin(90) + math.clamp(5, 0, 0)", vars), 1e-6);
    }

    @Test
    void bothPrefixesNameOneSlotAndWritesStayInTheChild() {
        assertEquals("variable.x", MolangQueries.applyPrefixAliases("v.x", "variable.", "v."));
        assertEquals("variable.x", MolangQueries.applyPrefixAliases("variable.x", "variable.", "v."));
        VariableTable parent = new VariableTable(null);
        parent.set("variable.speed", 2);
        VariableTable child = new VariableTable(parent);
        assertEquals(6, eval("v.speed * 3", child));
        assertEquals(6, eval("variable.speed * 3", child));
        // The assignment writes into the child's own table: the parent keeps 2 while the child
        // holds 2 + 1 = 3.
        new MolangExp(Map.of("v.speed", "v.speed + 1")).compile(new MolangParser(child)).calculate(child);
        assertEquals(3, child.get("variable.speed"));
        assertEquals(2, parent.get("variable.speed"));
        assertSame(child.getVariable("variable.speed"), child.table.get("variable.speed"));
    }

    @Test
    void conditionalForms() {
        VariableTable vars = new VariableTable(null);
        vars.set("variable.a", 2);
        assertEquals(10, eval("v.a > 1 ? 10 : 20", vars));
        assertEquals(20, eval("v.a > 2 ? 10 : 20", vars));
        // A ternary without an else part yields 0 when its test fails.
        assertEquals(0, eval("v.a > 2 ? 10", vars));
        assertEquals(5, eval("v.a < 0 ? 1 : v.a == 2 ? 5 : 6", vars));
        // ?? gives the left side when the variable exists and the right side when it is unset.
        assertEquals(2, eval("v.a ?? 4", vars));
        assertEquals(4, eval("v.missing ?? 4", vars));
    }

    @Test
    void assignmentsThenReturn() {
        VariableTable vars = new VariableTable(null);
        assertEquals(7, eval("t.x = 2; v.y = temp.x * 3; return v.y + 1;", vars));
        assertEquals(6, vars.get("variable.y"));
        // Temp variables do not outlive the evaluation: temp.x is gone afterwards and t.x then
        // reads 0, while variable.y stays at 2 * 3 = 6.
        assertNull(vars.getVariable("temp.x"));
        assertEquals(0, eval("t.x", vars));
    }

    @Test
    void syntaxErrorsAndUnknownNamesThrow() {
        for (String bad : new String[] {"1 +", "(1", "1 2", "v.x = ", "q.x = 1", "math.nope(1)", "math.max(1)", "foo", "q.x(1)",
                "return 1; 2"}) {
            assertThrows(IllegalArgumentException.class, () -> new MolangExp(bad), bad);
        }
        VariableTable vars = new VariableTable(null);
        MolangExp query = new MolangExp("q.anim_time * 2");
        // A query never set reads 0; once query.anim_time is 3 the same expression gives 6, so q.
        // reads the full query. name.
        assertEquals(0, query.calculate(vars));
        vars.set("query.anim_time", 3);
        assertEquals(6, query.calculate(vars));
        // The codec reports bad source as a DataResult error instead of throwing.
        assertTrue(FloatMolangExp.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("\"1 +\"")).error().isPresent());
    }

    @Test
    void codecsReadNumbersAndStrings() {
        FloatMolangExp3 vec = FloatMolangExp3.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("[1.5, \"v.x * 2\", 0]"))
                .result().orElseThrow();
        assertEquals(1.5F, vec.exp1().getConstant());
        // A JSON number becomes a constant with an empty source string; a JSON string keeps its
        // source.
        assertEquals("", vec.exp1().getExpStr());
        assertEquals("v.x * 2", vec.exp2().getExpStr());
        assertTrue(FloatMolangExp2.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("[1, 2, 3]")).error().isPresent());
        assertSame(BoolMolangExp.TRUE, BoolMolangExp.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("true")).result().orElseThrow());
        assertSame(MolangExp.EMPTY, MolangExp.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("\"\"")).result().orElseThrow());
        // Encoding writes constants back as numbers and expressions as strings.
        assertEquals(JsonParser.parseString("[1.5,\"v.x * 2\",0.0]"), FloatMolangExp3.CODEC.encodeStart(JsonOps.INSTANCE, vec).result().orElseThrow());
    }
}
