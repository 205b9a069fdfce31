/*
 * Edits a dynamic particle motion component with one vector row for linear acceleration and three
 * text rows for linear drag, rotation acceleration and rotation drag. The fields start as ZERO
 * expressions. Each row callback updates its field and calls markChanged. build() wraps the four
 * current fields in a new component. load() replaces all four fields and then refreshes each
 * stored row so the screen shows the loaded component.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleMotionDynamic;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

final class ParticleMotionDynamicGrid extends ComponentGrid {
    private FloatMolangExp3 linearAcceleration = FloatMolangExp3.ZERO;
    private FloatMolangExp linearDrag = FloatMolangExp.ZERO;
    private FloatMolangExp rotationAcceleration = FloatMolangExp.ZERO;
    private FloatMolangExp rotationDrag = FloatMolangExp.ZERO;
    private final VectorRow linearAccelerationRow;
    private final TextRow linearDragRow;
    private final TextRow rotationAccelerationRow;
    private final TextRow rotationDragRow;

    ParticleMotionDynamicGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(ParticleMotionDynamic.ID);
        // The vector row passes back a FloatMolangExp3 directly, so unlike the text rows it needs
        // no expOf conversion.
        linearAccelerationRow = vector("linear_acceleration", linearAcceleration, value -> {
            linearAcceleration = value;
            markChanged();
        });
        linearDragRow = text("linear_drag_coefficient", expText(linearDrag), text -> {
            linearDrag = expOf(text);
            markChanged();
        });
        rotationAccelerationRow = text("rotation_acceleration", expText(rotationAcceleration), text -> {
            rotationAcceleration = expOf(text);
            markChanged();
        });
        rotationDragRow = text("rotation_drag_coefficient", expText(rotationDrag), text -> {
            rotationDrag = expOf(text);
            markChanged();
        });
    }

    /**
     * This ignores the edited fields and returns all-zero expressions, which is separate from what
     * build() produces.
     */
    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleMotionDynamic.ID, new ParticleMotionDynamic(FloatMolangExp3.ZERO,
                FloatMolangExp.ZERO, FloatMolangExp.ZERO, FloatMolangExp.ZERO));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(ParticleMotionDynamic.ID, new ParticleMotionDynamic(linearAcceleration,
                linearDrag, rotationAcceleration, rotationDrag));
    }

    /**
     * The cast is unchecked, so another component type throws ClassCastException. All four fields
     * are set before any row is refreshed.
     */
    @Override
    public void load(IComponent component) {
        ParticleMotionDynamic motion = (ParticleMotionDynamic) component;
        linearAcceleration = motion.linearAcceleration();
        linearDrag = motion.linearDragCoefficient();
        rotationAcceleration = motion.rotationAcceleration();
        rotationDrag = motion.rotationDragCoefficient();
        linearAccelerationRow.setValue(linearAcceleration);
        linearDragRow.setValue(expText(linearDrag));
        rotationAccelerationRow.setValue(expText(rotationAcceleration));
        rotationDragRow.setValue(expText(rotationDrag));
    }
}
