/*
 * Edits particle_initialization as two expression rows, one for the per-render expression and one
 * for the per-update expression, both zero by default. Each edit parses the text into its field
 * and marks the component changed. build passes the render expression before the update one, and
 * load reads both and pushes their text back into the rows.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleInitialization;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/// `particle_initialization`.
final class ParticleInitializationGrid extends ComponentGrid {

    private FloatMolangExp perRender = FloatMolangExp.ZERO;
    private FloatMolangExp perUpdate = FloatMolangExp.ZERO;

    /**
     * Held so load can rewrite the field text directly; load itself does not mark the component
     * changed.
     */
    private final TextRow perRenderRow;
    private final TextRow perUpdateRow;

    ParticleInitializationGrid(final EditorScreen screen, final Font font) {
        super(screen, font);
        this.setComponentId(ParticleInitialization.ID);

        this.perRenderRow = this.text("per_render_expression", expText(this.perRender), value -> {
            this.perRender = expOf(value);
            this.markChanged();
        });
        this.perUpdateRow = this.text("per_update_expression", expText(this.perUpdate), value -> {
            this.perUpdate = expOf(value);
            this.markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleInitialization.ID, new ParticleInitialization(FloatMolangExp.ZERO, FloatMolangExp.ZERO));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(ParticleInitialization.ID, new ParticleInitialization(this.perRender, this.perUpdate));
    }

    @Override
    public void load(final IComponent component) {
        final var initialization = (ParticleInitialization) component;
        this.perRender = initialization.perRenderExpression();
        this.perUpdate = initialization.perUpdateExpression();
        this.perRenderRow.setValue(expText(this.perRender));
        this.perUpdateRow.setValue(expText(this.perUpdate));
    }
}
