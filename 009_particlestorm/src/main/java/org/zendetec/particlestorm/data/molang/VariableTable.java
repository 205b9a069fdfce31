package org.zendetec.particlestorm.data.molang;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.data.molang.compiler.value.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables by canonical name (`variable.foo`, `query.foo`). Reads fall back to the parent
 * chain (particle, then emitter, then preset); writes always land in this table.
 */
public class VariableTable {
    public final Map<String, Variable> table = new HashMap<>();
    @Nullable
    private final VariableTable parent;

    public VariableTable(@Nullable VariableTable parent) {
        this.parent = parent;
    }

    @Nullable
    public VariableTable getParent() {
        return parent;
    }

    @Nullable
    public Variable getVariable(String name) {
        // The nearest table wins, so a name in this table hides the same name further up the
        // chain.
        for (VariableTable t = this; t != null; t = t.parent) {
            Variable variable = t.table.get(name);
            if (variable != null) {
                return variable;
            }
        }
        return null;
    }

    /** The value of a variable in the chain, 0 when unknown. */
    public float get(String name) {
        Variable variable = getVariable(name);
        // An unknown name reads as 0. Use getVariable to tell an absent variable from one set to
        // 0.
        return variable == null ? 0 : variable.value;
    }

    /** Sets the variable in this table, declaring it here when it is not yet here. */
    public void set(String name, float value) {
        // Looks only in this table. Setting a name held by a parent adds a new entry here and
        // leaves the parent unchanged.
        Variable variable = table.get(name);
        if (variable == null) {
            table.put(name, new Variable(name, value));
        } else {
            variable.value = value;
        }
    }
}
