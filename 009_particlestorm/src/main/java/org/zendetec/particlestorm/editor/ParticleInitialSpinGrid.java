/*
 * Edits particle_initial_spin as two expression text rows, rotation and rotation rate, both
 * starting at zero. Typing parses the text into the matching field and marks the component
 * changed. build wraps both fields, and load copies them from a component and rewrites the two
 * rows.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleInitialSpin;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/// `particle_initial_spin`.
final class ParticleInitialSpinGrid extends ComponentGrid {

    private FloatMolangExp rotation = FloatMolangExp.ZERO;
    private FloatMolangExp rotationRate = FloatMolangExp.ZERO;

    /**
     * Rows are kept so load can update their text without rebuilding the grid.
     */
    private final TextRow rotationRow;
    private final TextRow rotationRateRow;

    ParticleInitialSpinGrid(final EditorScreen screen, final Font font) {
        super(screen, font);
        this.setComponentId(ParticleInitialSpin.ID);

        this.rotationRow = this.text("rotation", expText(this.rotation), value -> {
            this.rotation = expOf(value);
            this.markChanged();
        });
        this.rotationRateRow = this.text("rotation_rate", expText(this.rotationRate), value -> {
            this.rotationRate = expOf(value);
            this.markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleInitialSpin.ID, new ParticleInitialSpin(FloatMolangExp.ZERO, FloatMolangExp.ZERO));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(ParticleInitialSpin.ID, new ParticleInitialSpin(this.rotation, this.rotationRate));
    }

    @Override
    public void load(final IComponent component) {
        final var spin = (ParticleInitialSpin) component;
        this.rotation = spin.rotation();
        this.rotationRate = spin.rotationRate();
        // The rows are refilled after the fields are set, so the text shown is what expText gives
        // for the loaded expressions.
        this.rotationRow.setValue(expText(this.rotation));
        this.rotationRateRow.setValue(expText(this.rotationRate));
    }
}
