/*
 * Edits a parametric particle motion component through two vector rows, for relative position and
 * direction, and one text row for rotation. Each callback stores its value in a field and calls
 * markChanged. build() packages the three fields. load() copies a component into them and then
 * updates the stored rows.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleMotionParametric;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

final class ParticleMotionParametricGrid extends ComponentGrid {
    private FloatMolangExp3 relativePosition = FloatMolangExp3.ZERO;
    private FloatMolangExp3 direction = FloatMolangExp3.ZERO;
    private FloatMolangExp rotation = FloatMolangExp.ZERO;
    private final VectorRow relativePositionRow;
    private final VectorRow directionRow;
    private final TextRow rotationRow;

    ParticleMotionParametricGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(ParticleMotionParametric.ID);
        relativePositionRow = vector("relative_position", relativePosition, value -> {
            relativePosition = value;
            markChanged();
        });
        // Direction starts as FloatMolangExp3.ZERO, the same as relative position, until load() or
        // an edit replaces it.
        directionRow = vector("direction", direction, value -> {
            direction = value;
            markChanged();
        });
        // Rotation is a single expression, so it is edited as text and converted with expOf.
        rotationRow = text("rotation", expText(rotation), text -> {
            rotation = expOf(text);
            markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleMotionParametric.ID,
                new ParticleMotionParametric(FloatMolangExp3.ZERO, FloatMolangExp3.ZERO, FloatMolangExp.ZERO));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(ParticleMotionParametric.ID,
                new ParticleMotionParametric(relativePosition, direction, rotation));
    }

    /**
     * The cast is unchecked. Vector rows take the FloatMolangExp3 value as is, and only the
     * rotation row needs expText.
     */
    @Override
    public void load(IComponent component) {
        ParticleMotionParametric parametric = (ParticleMotionParametric) component;
        relativePosition = parametric.relativePosition();
        direction = parametric.direction();
        rotation = parametric.rotation();
        relativePositionRow.setValue(relativePosition);
        directionRow.setValue(direction);
        rotationRow.setValue(expText(rotation));
    }
}
