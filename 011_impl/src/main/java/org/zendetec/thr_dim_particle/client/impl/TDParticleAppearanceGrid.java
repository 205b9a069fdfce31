/*
 * Backs a particle editor grid for a model-based particle appearance. It holds editable drafts of
 * size, camera facing, direction and a frame-by-frame weighted model animation, and turns them
 * into editor rows. load copies a TDParticleAppearance into these fields, and build reads them
 * back into one, checking model ids and frame contents. Every row callback writes its field and
 * calls markChanged. Callbacks that change which rows exist (direction mode, adding or removing
 * entries or frames) also call rebuildRows, which clears all rows and makes them again from the
 * current fields.
 */
package org.zendetec.thr_dim_particle.client.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.random.Weight;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard.Direction;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard.FaceCameraMode;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;
import org.zendetec.particlestorm.editor.ComponentGrid;
import org.zendetec.particlestorm.editor.EditorScreen;
import org.zendetec.thr_dim_particle.TDP;
import org.zendetec.thr_dim_particle.client.impl.TDParticleAppearance.ModelAnimation;
import org.zendetec.thr_dim_particle.client.impl.TDParticleAppearance.WeightedModel;
import org.zendetec.thr_dim_particle.client.impl.TDParticleAppearance.WeightedModelEntry;

public final class TDParticleAppearanceGrid extends ComponentGrid {
    private static final ResourceLocation DEFAULT_MODEL = TDP.asResource("test_model1");
    /**
     * Positions in this list match the DERIVE_FROM_VELOCITY and CUSTOM_DIRECTION indices, so the
     * select row's index can be stored directly in directionMode.
     */
    private static final List<String> DIRECTION_MODES = List.of("derive_from_velocity", "custom_direction");
    private static final int DERIVE_FROM_VELOCITY = 0;
    private static final int CUSTOM_DIRECTION = 1;

    private FloatMolangExp3 size = defaultSize();
    /**
     * Empty means the "none" choice, which is shown as index 0 in the camera mode select row.
     */
    private Optional<FaceCameraMode> faceCameraMode = Optional.empty();
    private int directionMode = DERIVE_FROM_VELOCITY;
    private float minSpeedThreshold = Direction.DEFAULT.minSpeedThreshold();
    private FloatMolangExp3 customDirection = FloatMolangExp3.ZERO;
    /**
     * Each inner list is one animation frame of weighted model drafts. The constructor, load and
     * the remove buttons keep both the outer list and every inner list non-empty.
     */
    private final List<List<ModelEntryDraft>> frames = new ArrayList<>();
    private float framesPerSecond = 1.0F;
    private boolean stretchToLifetime;
    private boolean loop;

    public TDParticleAppearanceGrid(EditorScreen screen, Font font) {
        super(screen, font);
        // Seeds one frame before the rows are built, because addAnimationRows lists frames and
        // build rejects an empty animation.
        frames.add(defaultFrame());
        rebuildRows();
    }

    @Override
    public BuiltComponent createDefault() {
        // Built only from constants, so it ignores any edits held in this grid.
        return new BuiltComponent(
                TDParticleAppearance.ID,
                new TDParticleAppearance(defaultSize(), Optional.empty(), Direction.DEFAULT, defaultAnimation())
        );
    }

    @Override
    public BuiltComponent build() {
        // Only the selected mode's value is saved: custom direction stores a 0 threshold, and
        // velocity mode stores a zero vector, even though both drafts stay in the fields.
        Direction direction = directionMode == CUSTOM_DIRECTION
                ? new Direction(Direction.Mode.CUSTOM_DIRECTION, 0.0F, customDirection)
                : new Direction(Direction.Mode.DERIVE_FROM_VELOCITY, minSpeedThreshold, FloatMolangExp3.ZERO);
        List<WeightedModel> typeFrames = new ArrayList<>(frames.size());

        for (List<ModelEntryDraft> frame : frames) {
            // Frames with no entries are rejected rather than skipped, so frame numbering stays as
            // the user sees it.
            if (frame.isEmpty()) {
                throw new IllegalArgumentException("Model animation frame must have at least one model");
            }

            List<WeightedModelEntry> entries = new ArrayList<>(frame.size());

            for (ModelEntryDraft entry : frame) {
                // The text is trimmed first, so " a:b " and "a:b" give the same id; a null result
                // means the text is not a valid id.
                ResourceLocation model = ResourceLocation.m_135820_(entry.model.trim());

                if (model == null) {
                    throw new IllegalArgumentException("Invalid model id: '" + entry.model + "'");
                }

                // The weight is clamped into 1..1000000, so 0 is saved as 1 and 2000000 as
                // 1000000.
                entries.add(new WeightedModelEntry(model, Weight.m_146282_(Mth.m_14045_(entry.weight, 1, 1000000))));
            }

            typeFrames.add(new WeightedModel(entries));
        }

        if (typeFrames.isEmpty()) {
            throw new IllegalArgumentException("Model animation requires at least one frame");
        }

        // A floor of 0.001 keeps the rate positive even if a zero or negative value reached the
        // field.
        ModelAnimation animation = new ModelAnimation(typeFrames, Math.max(0.001F, framesPerSecond), stretchToLifetime, loop);
        return new BuiltComponent(TDParticleAppearance.ID, new TDParticleAppearance(size, faceCameraMode, direction, animation));
    }

    @Override
    public void load(IComponent component) {
        // The component must be a TDParticleAppearance, or the cast throws ClassCastException.
        TDParticleAppearance appearance = (TDParticleAppearance) component;
        size = appearance.size();
        faceCameraMode = appearance.faceCameraMode();
        Direction direction = appearance.direction();
        directionMode = direction.mode() == Direction.Mode.CUSTOM_DIRECTION ? CUSTOM_DIRECTION : DERIVE_FROM_VELOCITY;
        // Both the threshold and the custom vector are kept whatever the mode, so switching modes
        // in the editor brings back the loaded value.
        minSpeedThreshold = direction.minSpeedThreshold();
        customDirection = direction.customDirection();
        frames.clear();

        for (WeightedModel frame : appearance.modelAnimation().typeFrames()) {
            List<ModelEntryDraft> entries = new ArrayList<>();

            for (WeightedModelEntry entry : frame.m_146338_()) {
                entries.add(new ModelEntryDraft(entry.modelType().toString(), entry.weight().m_146281_()));
            }

            // An empty stored frame becomes one default entry, so that build accepts the result
            // unchanged.
            if (entries.isEmpty()) {
                entries.add(new ModelEntryDraft(DEFAULT_MODEL.toString(), 1));
            }

            frames.add(entries);
        }

        if (frames.isEmpty()) {
            frames.add(defaultFrame());
        }

        framesPerSecond = Math.max(0.001F, appearance.modelAnimation().framesPerSecond());
        stretchToLifetime = appearance.modelAnimation().stretchToLifetime();
        loop = appearance.modelAnimation().loop();
        // The rows hold their initial values when they are created, so they must be rebuilt to
        // show the loaded fields.
        rebuildRows();
    }

    /**
     * Existing rows are dropped first, then rows are added in display order: appearance, then
     * animation.
     */
    private void rebuildRows() {
        resetRows();
        addAppearanceRows();
        addAnimationRows();
    }

    private void addAppearanceRows() {
        vectorRow("size", size, value -> {
            size = value;
            markChanged();
        });

        List<String> cameraModes = new ArrayList<>();
        cameraModes.add(Component.m_237115_("particle_editor.thr_dim_particle.appearance.face_camera_mode_none").getString());

        for (FaceCameraMode mode : FaceCameraMode.values()) {
            cameraModes.add(optionLabel("particle_appearance_billboard", "face_camera_mode_" + mode.m_7912_()));
        }

        // Index 0 stands for no mode, and mode ordinals are shifted up by one. For example,
        // ordinal 2 shows as index 3.
        int cameraModeIndex = faceCameraMode.map(mode -> mode.ordinal() + 1).orElse(0);
        selectRow("face_camera_mode", cameraModes, cameraModeIndex, index -> {
            // This reverses the shift used for cameraModeIndex: index 3 maps back to values()[2].
            faceCameraMode = index <= 0 ? Optional.empty() : Optional.of(FaceCameraMode.values()[index - 1]);
            markChanged();
        });
        selectRow(
                "direction_mode",
                localizedOptions("particle_appearance_billboard", DIRECTION_MODES.stream().map(value -> "direction_mode_" + value).toList()),
                directionMode,
                index -> {
                    directionMode = index;
                    markChanged();
                    // Rebuilding is needed because the next row changes between the custom
                    // direction vector and the speed threshold text.
                    rebuildRows();
                }
        );

        if (directionMode == CUSTOM_DIRECTION) {
            vectorRow("custom_direction", customDirection, value -> {
                customDirection = value;
                markChanged();
            });
        } else {
            textRow("min_speed_threshold", String.valueOf(minSpeedThreshold), text -> {
                minSpeedThreshold = floatOf(text);
                markChanged();
            });
        }
    }

    private void addAnimationRows() {
        infoRow(
                () -> Component.m_237115_("particle_editor.thr_dim_particle.appearance.model_animation").getString(),
                Component.m_237110_("particle_editor.thr_dim_particle.appearance.frame_count", frames.size()).getString()
        );

        for (int frameIndex = 0; frameIndex < frames.size(); frameIndex++) {
            List<ModelEntryDraft> frame = frames.get(frameIndex);
            // Frame and entry numbers are 1-based for display only. The callbacks refer to the
            // list and draft objects, not to these numbers.
            int displayFrame = frameIndex + 1;
            infoRow(
                    () -> Component.m_237110_("particle_editor.thr_dim_particle.appearance.frame", displayFrame).getString(),
                    Component.m_237110_("particle_editor.thr_dim_particle.appearance.frame_entries", frame.size()).getString()
            );

            for (int entryIndex = 0; entryIndex < frame.size(); entryIndex++) {
                ModelEntryDraft entry = frame.get(entryIndex);
                int displayEntry = entryIndex + 1;
                textRow(
                        () -> Component.m_237110_("particle_editor.thr_dim_particle.appearance.model_entry", displayFrame, displayEntry).getString(),
                        entry.model,
                        text -> {
                            entry.model = text;
                            markChanged();
                        }
                );
                textRow(
                        () -> Component.m_237110_("particle_editor.thr_dim_particle.appearance.weight_entry", displayFrame, displayEntry).getString(),
                        String.valueOf(entry.weight),
                        text -> {
                            // Text is parsed as a float, then rounded and floored at 1: "2.6"
                            // becomes 3, and "0" or "-5" become 1.
                            entry.weight = Math.max(1, Math.round(floatOf(text)));
                            markChanged();
                        }
                );

                // The remove button appears only when the frame has two or more entries, so a
                // frame can never be emptied through the editor.
                if (frame.size() > 1) {
                    buttonRow(Component.m_237115_("particle_editor.thr_dim_particle.appearance.remove_entry").getString(), () -> {
                        // ModelEntryDraft does not override equals, so this removes this exact
                        // draft even when another entry has the same model and weight.
                        frame.remove(entry);
                        markChanged();
                        rebuildRows();
                    });
                }
            }

            buttonRow(Component.m_237115_("particle_editor.thr_dim_particle.appearance.add_entry").getString(), () -> {
                frame.add(new ModelEntryDraft(DEFAULT_MODEL.toString(), 1));
                markChanged();
                rebuildRows();
            });

            if (frames.size() > 1) {
                // The index is copied for the lambda. The rows are rebuilt after each removal, so
                // the captured indices of later frames never go stale.
                int frameToRemove = frameIndex;
                buttonRow(Component.m_237115_("particle_editor.thr_dim_particle.appearance.remove_frame").getString(), () -> {
                    frames.remove(frameToRemove);
                    markChanged();
                    rebuildRows();
                });
            }
        }

        buttonRow(Component.m_237115_("particle_editor.thr_dim_particle.appearance.add_frame").getString(), () -> {
            frames.add(defaultFrame());
            markChanged();
            rebuildRows();
        });

        textRow("frames_per_second", String.valueOf(framesPerSecond), text -> {
            // The same 0.001 floor as in build and load, so the field never holds a zero or
            // negative rate.
            framesPerSecond = Math.max(0.001F, floatOf(text));
            markChanged();
        });
        toggleRow("stretch_to_lifetime", stretchToLifetime, value -> {
            stretchToLifetime = value;
            markChanged();
        });
        toggleRow("loop", loop, value -> {
            loop = value;
            markChanged();
        });
    }

    private static FloatMolangExp3 defaultSize() {
        // One constant expression is shared by all three axes, which gives a uniform size of 0.1.
        FloatMolangExp value = FloatMolangExp.ofConstant(0.1F);
        return new FloatMolangExp3(value, value, value);
    }

    private static List<ModelEntryDraft> defaultFrame() {
        List<ModelEntryDraft> frame = new ArrayList<>();
        frame.add(new ModelEntryDraft(DEFAULT_MODEL.toString(), 1));
        return frame;
    }

    /**
     * Matches defaultFrame: a single frame holding DEFAULT_MODEL with weight 1, at 1 frame per
     * second, with no stretching and no looping.
     */
    private static ModelAnimation defaultAnimation() {
        return new ModelAnimation(
                List.of(new WeightedModel(List.of(new WeightedModelEntry(DEFAULT_MODEL, Weight.m_146282_(1))))),
                1.0F,
                false,
                false
        );
    }

    /**
     * A mutable draft that keeps the model as raw text, so an invalid id can stay in the editor
     * until build rejects it.
     */
    private static final class ModelEntryDraft {
        String model;
        int weight;

        ModelEntryDraft(String model, int weight) {
            this.model = model;
            this.weight = weight;
        }
    }
}
