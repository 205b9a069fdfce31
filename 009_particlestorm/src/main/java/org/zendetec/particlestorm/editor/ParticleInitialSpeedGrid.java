/*
 * Edits particle_initial_speed, which holds either one speed expression or a three-component
 * vector, with a select row choosing between them. Both values stay in fields, so switching modes
 * and back restores what was typed. build wraps only the current mode's value in an Either, left
 * for scalar and right for vector. Any mode change, from the select or from load, rebuilds all
 * rows so the value row matches the mode.
 */
package org.zendetec.particlestorm.editor;

import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleInitialSpeed;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

/// `particle_initial_speed`: either a scalar or a vector speed.
final class ParticleInitialSpeedGrid extends ComponentGrid {

    /**
     * Option order gives mode 0 for scalar and 1 for vector; the select stores the chosen index in
     * mode, and each entry becomes a label key with a mode_ prefix.
     */
    private static final List<String> MODES = List.of("scalar", "vector");

    private int mode;
    private FloatMolangExp scalar = FloatMolangExp.ONE;
    private FloatMolangExp3 vector = FloatMolangExp3.X;

    ParticleInitialSpeedGrid(final EditorScreen screen, final Font font) {
        super(screen, font);
        this.setComponentId(ParticleInitialSpeed.ID);

        this.addModeRow();
        this.addValueRows();
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleInitialSpeed.ID, new ParticleInitialSpeed(Either.left(FloatMolangExp.ONE)));
    }

    @Override
    public BuiltComponent build() {
        // Any mode other than 0 builds the vector.
        return new BuiltComponent(ParticleInitialSpeed.ID, new ParticleInitialSpeed(this.mode == 0
                ? Either.left(this.scalar)
                : Either.right(this.vector)
        ));
    }

    @Override
    public void load(final IComponent component) {
        ((ParticleInitialSpeed) component).speed()
                .ifLeft(value -> {
                    // Only one of the two branches runs, so the other mode's value stays as it was
                    // before load.
                    this.mode = 0;
                    this.scalar = value;
                })
                .ifRight(value -> {
                    this.mode = 1;
                    this.vector = value;
                });
        // The rows are rebuilt rather than updated in place, because the loaded mode may differ
        // and the value row is created per mode.
        this.rebuildRows();
    }

    private void addModeRow() {
        this.select("mode", localizedOptions("particle_initial_speed", MODES.stream().map(value -> "mode_" + value).toList()), this.mode, value -> {
            this.mode = value;
            this.rebuildRows();
            this.markChanged();
        });
    }

    private void addValueRows() {
        if (this.mode == 0) {
            // The scalar row edits the expression text, and expOf turns each edit back into an
            // expression.
            this.text("speed", expText(this.scalar), value -> {
                this.scalar = expOf(value);
                this.markChanged();
            });
        } else {
            this.vector("speed", this.vector, value -> {
                this.vector = value;
                this.markChanged();
            });
        }
    }

    private void rebuildRows() {
        this.resetRows();
        this.addModeRow();
        this.addValueRows();
    }
}
