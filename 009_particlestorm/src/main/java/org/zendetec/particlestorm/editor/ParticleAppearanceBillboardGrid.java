/*
 * Editor grid for the billboard appearance component. It holds the edited field values, rebuilds
 * its rows from them and turns them into a ParticleAppearanceBillboard in build. Changing the
 * direction mode rebuilds the rows, showing either the custom_direction vector or the
 * min_speed_threshold text. load copies a component into the fields and rebuilds. uv is set only
 * by load and passed through by build, since no row edits it.
 */
package org.zendetec.particlestorm.editor;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard;
import org.zendetec.particlestorm.data.molang.FloatMolangExp2;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

final class ParticleAppearanceBillboardGrid extends ComponentGrid {

    /**
     * The list order gives the indexes that match DERIVE_FROM_VELOCITY and CUSTOM_DIRECTION.
     */
    private static final List<String> DIRECTION_MODES = List.of("derive_from_velocity", "custom_direction");

    private static final int DERIVE_FROM_VELOCITY = 0;
    private static final int CUSTOM_DIRECTION = 1;

    private FloatMolangExp2 size = FloatMolangExp2.ZERO;
    private ParticleAppearanceBillboard.FaceCameraMode faceCameraMode = ParticleAppearanceBillboard.FaceCameraMode.ROTATE_XYZ;
    private int directionMode = DERIVE_FROM_VELOCITY;
    /**
     * Both this and customDirection are kept across mode switches, so switching back restores the
     * earlier value; build uses only the one for the current mode.
     */
    private float minSpeedThreshold = 0.01F;
    private FloatMolangExp3 customDirection = FloatMolangExp3.ZERO;
    private ParticleAppearanceBillboard.UV uv = ParticleAppearanceBillboard.UV.EMPTY;

    ParticleAppearanceBillboardGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(ParticleAppearanceBillboard.ID);
        rebuildRows();
    }

    private void rebuildRows() {
        // Clears the existing rows first, so repeated rebuilds do not stack rows.
        resetRows();
        pair("size", this.size, value -> {
            this.size = value;
            markChanged();
        });
        select("face_camera_mode", Arrays.stream(ParticleAppearanceBillboard.FaceCameraMode.values())
                .map(mode -> optionLabel("particle_appearance_billboard", "face_camera_mode_" + mode.m_7912_()))
                .toList(), this.faceCameraMode.ordinal(), index -> {
            // The index maps back through values(), matching the ordinal given as the current
            // selection.
            this.faceCameraMode = ParticleAppearanceBillboard.FaceCameraMode.values()[index];
            markChanged();
        });
        select("direction_mode", localizedOptions(
                        "particle_appearance_billboard",
                        DIRECTION_MODES.stream().map(value -> "direction_mode_" + value).toList()), this.directionMode,
                index -> {
                    this.directionMode = index;
                    // Rebuilds before markChanged so the row for the new mode replaces the old
                    // one.
                    rebuildRows();
                    markChanged();
                });
        if (this.directionMode == CUSTOM_DIRECTION) {
            vector("custom_direction", this.customDirection, value -> {
                this.customDirection = value;
                markChanged();
            });
        } else {
            text("min_speed_threshold", String.valueOf(this.minSpeedThreshold), value -> {
                this.minSpeedThreshold = floatOf(value);
                markChanged();
            });
        }
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleAppearanceBillboard.ID, new ParticleAppearanceBillboard(
                FloatMolangExp2.ZERO,
                ParticleAppearanceBillboard.FaceCameraMode.ROTATE_XYZ,
                ParticleAppearanceBillboard.Direction.DEFAULT,
                ParticleAppearanceBillboard.UV.EMPTY));
    }

    @Override
    public BuiltComponent build() {
        ParticleAppearanceBillboard.Direction direction;
        // Custom mode sends a threshold of 0; derive mode sends FloatMolangExp3.ZERO as the
        // direction.
        if (this.directionMode == CUSTOM_DIRECTION) {
            direction = new ParticleAppearanceBillboard.Direction(
                    ParticleAppearanceBillboard.Direction.Mode.CUSTOM_DIRECTION,
                    0.0F,
                    this.customDirection);
        } else {
            direction = new ParticleAppearanceBillboard.Direction(
                    ParticleAppearanceBillboard.Direction.Mode.DERIVE_FROM_VELOCITY,
                    this.minSpeedThreshold,
                    FloatMolangExp3.ZERO);
        }
        return new BuiltComponent(ParticleAppearanceBillboard.ID, new ParticleAppearanceBillboard(
                this.size, this.faceCameraMode, direction, this.uv));
    }

    @Override
    public void load(IComponent component) {
        ParticleAppearanceBillboard billboard = (ParticleAppearanceBillboard) component;
        this.size = billboard.size();
        this.faceCameraMode = billboard.faceCameraMode();
        ParticleAppearanceBillboard.Direction direction = billboard.direction();
        // Any mode other than CUSTOM_DIRECTION is shown as derive_from_velocity.
        this.directionMode = direction.mode() == ParticleAppearanceBillboard.Direction.Mode.CUSTOM_DIRECTION
                ? CUSTOM_DIRECTION
                : DERIVE_FROM_VELOCITY;
        this.minSpeedThreshold = direction.minSpeedThreshold();
        this.customDirection = direction.customDirection();
        this.uv = billboard.uv();
        rebuildRows();
    }
}
