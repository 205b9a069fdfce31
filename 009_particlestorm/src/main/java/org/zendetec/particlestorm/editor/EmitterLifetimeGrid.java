/*
 * Edits one of three emitter lifetime variants, chosen by a select row whose index is stored in
 * subtype: looping (active and sleep time), once (active time) or expression (activation and
 * expiration). Changing the selection updates the component id and rebuilds the rows, so only the
 * chosen variant's fields show. build switches on subtype to construct that variant. Values of
 * unselected variants stay in their fields, so switching away and back keeps them.
 */
package org.zendetec.particlestorm.editor;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.EmitterLifetime;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/** Grid for the polymorphic minecraft:emitter_lifetime_* codecs. */
final class EmitterLifetimeGrid extends ComponentGrid {

    /**
     * The list order must match the LOOPING, ONCE and EXPRESSION indexes, because the select row's
     * chosen index is stored directly as subtype.
     */
    private static final List<ResourceLocation> IDS = List.of(
            EmitterLifetime.Looping.ID, EmitterLifetime.Once.ID, EmitterLifetime.Expression.ID);
    private static final int LOOPING = 0, ONCE = 1, EXPRESSION = 2;

    private int subtype;

    /** Looping + Once. */
    private FloatMolangExp activeTime = FloatMolangExp.ofConstant(10f);

    private FloatMolangExp sleepTime = FloatMolangExp.ZERO;
    private FloatMolangExp activation = FloatMolangExp.ONE;
    private FloatMolangExp expiration = FloatMolangExp.ZERO;

    EmitterLifetimeGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(EmitterLifetime.Looping.ID);
        addSubtypeRow();
        addFields();
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(EmitterLifetime.Looping.ID, new EmitterLifetime.Looping(FloatMolangExp.ofConstant(10f), FloatMolangExp.ZERO));
    }

    @Override
    public BuiltComponent build() {
        // Any subtype value other than ONCE or EXPRESSION falls to the default branch and builds a
        // looping lifetime.
        return switch (subtype) {
            case ONCE -> new BuiltComponent(EmitterLifetime.Once.ID, new EmitterLifetime.Once(activeTime));
            case EXPRESSION -> new BuiltComponent(EmitterLifetime.Expression.ID, new EmitterLifetime.Expression(activation, expiration));
            default -> new BuiltComponent(EmitterLifetime.Looping.ID, new EmitterLifetime.Looping(activeTime, sleepTime));
        };
    }

    @Override
    public void load(IComponent component) {
        // Only the loaded variant's fields are overwritten. For example, loading a once component
        // replaces activeTime but leaves sleepTime unchanged, and that old value reappears if the
        // user switches to looping.
        subtype = component instanceof EmitterLifetime.Once ? ONCE
                : component instanceof EmitterLifetime.Expression ? EXPRESSION : LOOPING;
        if (component instanceof EmitterLifetime.Looping l) {
            activeTime = l.getActiveTime();
            sleepTime = l.getSleepTime();
        } else if (component instanceof EmitterLifetime.Once o) {
            activeTime = o.getActiveTime();
        } else if (component instanceof EmitterLifetime.Expression e) {
            activation = e.getActivationExpression();
            expiration = e.getExpirationExpression();
        }
        // The component id is updated together with subtype so it names the variant that build
        // will produce.
        setComponentId(subtype == ONCE ? EmitterLifetime.Once.ID : subtype == EXPRESSION ? EmitterLifetime.Expression.ID : EmitterLifetime.Looping.ID);
        rebuildRows();
    }

    private void addSubtypeRow() {
        select("type", variantOptionLabels(IDS, "emitter_lifetime"), subtype, i -> {
            subtype = i;
            setComponentId(subtype == ONCE ? EmitterLifetime.Once.ID : subtype == EXPRESSION ? EmitterLifetime.Expression.ID : EmitterLifetime.Looping.ID);
            rebuildRows();
            markChanged();
        });
    }

    /**
     * resetRows clears the current rows before the subtype select and the variant fields are added
     * again, in the same order as in the constructor.
     */
    private void rebuildRows() {
        resetRows();
        addSubtypeRow();
        addFields();
    }

    private void addFields() {
        switch (subtype) {
            case ONCE -> {
                text("active_time", expText(activeTime), s -> { activeTime = expOf(s); markChanged(); });
            }
            case EXPRESSION -> {
                text("activation_expression", expText(activation), s -> { activation = expOf(s); markChanged(); });
                text("expiration_expression", expText(expiration), s -> { expiration = expOf(s); markChanged(); });
            }
            default -> {
                text("active_time", expText(activeTime), s -> { activeTime = expOf(s); markChanged(); });
                text("sleep_time", expText(sleepTime), s -> { sleepTime = expOf(s); markChanged(); });
            }
        }
    }
}
