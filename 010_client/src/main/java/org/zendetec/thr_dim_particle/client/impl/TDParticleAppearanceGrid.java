/*
 * Editor grid for the three-dimensional particle appearance component, holding mutable draft state
 * for size, face-camera mode, direction and a model animation made of frames of weighted model
 * ids. load copies a component into these fields and rebuilds the rows. Each row callback writes
 * its edit back into a field and calls markChanged. Edits that change which rows exist (direction
 * mode, adding or removing entries or frames) also call rebuildRows. build turns the drafts into a
 * component, rejecting bad model ids and empty frames and clamping weights and frame rate. The
 * constructor, load and the conditional remove buttons keep at least one frame, each with at least
 * one entry.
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
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;
import org.zendetec.particlestorm.editor.ComponentGrid;
import org.zendetec.particlestorm.editor.EditorScreen;
import org.zendetec.thr_dim_particle.TDP;

public final class TDParticleAppearanceGrid extends ComponentGrid {
    /**
     * Used for newly added frames and entries, and to refill frames that load finds empty.
     */
    private static final ResourceLocation DEFAULT_MODEL = TDP.asResource("test_model1");
    /**
     * List positions match DERIVE_FROM_VELOCITY and CUSTOM_DIRECTION, so the selected index is
     * stored in directionMode as is.
     */
    private static final List<String> DIRECTION_MODES = List.of("derive_from_velocity", "custom_direction");
    private static final int DERIVE_FROM_VELOCITY = 0;
    private static final int CUSTOM_DIRECTION = 1;

    private FloatMolangExp3 size = defaultSize();
    private Optional<ParticleAppearanceBillboard.FaceCameraMode> faceCameraMode = Optional.empty();
    private int directionMode = DERIVE_FROM_VELOCITY;
    /**
     * The threshold and the custom direction are both kept whatever the mode is, so switching
     * modes back and forth preserves each value; build reads only the active one.
     */
    private float minSpeedThreshold = ParticleAppearanceBillboard.Direction.DEFAULT.minSpeedThreshold();
    private FloatMolangExp3 customDirection = FloatMolangExp3.ZERO;

    /**
     * One inner list per animation frame; drafts are mutable so text-row callbacks can edit them
     * in place.
     */
    private final List<List<ModelEntryDraft>> frames = new ArrayList<>();
    private float framesPerSecond = 1.0F;
    private boolean stretchToLifetime = false;
    private boolean loop = false;

    public TDParticleAppearanceGrid(EditorScreen screen, Font font) {
        super(screen, font);
        // Seeded before the first rebuildRows so the animation rows start with one editable frame.
        frames.add(defaultFrame());
        rebuildRows();
    }

    @Override
    public BuiltComponent createDefault() {
        // Built from the static defaults, independent of the current draft fields.
        return new BuiltComponent(TDParticleAppearance.ID, new TDParticleAppearance(
                defaultSize(),
                Optional.empty(),
                ParticleAppearanceBillboard.Direction.DEFAULT,
                defaultAnimation()
        ));
    }

    @Override
    public BuiltComponent build() {
        // The inactive half is zeroed (threshold 0 for custom, ZERO vector for velocity), so the
        // value kept for the other mode is not written out.
        var direction = directionMode == CUSTOM_DIRECTION
                ? new ParticleAppearanceBillboard.Direction(ParticleAppearanceBillboard.Direction.Mode.CUSTOM_DIRECTION, 0, customDirection)
                : new ParticleAppearanceBillboard.Direction(ParticleAppearanceBillboard.Direction.Mode.DERIVE_FROM_VELOCITY, minSpeedThreshold, FloatMolangExp3.ZERO);

        List<TDParticleAppearance.WeightedModel> typeFrames = new ArrayList<>(frames.size());
        for (var frame : frames) {
            if (frame.isEmpty()) {
                throw new IllegalArgumentException("Model animation frame must have at least one model");
            }
            List<TDParticleAppearance.WeightedModelEntry> entries = new ArrayList<>(frame.size());
            for (var entry : frame) {
                // tryParse returns null for an invalid id; the error quotes the untrimmed text as
                // typed.
                ResourceLocation model = ResourceLocation.tryParse(entry.model.trim());
                if (model == null) {
                    throw new IllegalArgumentException("Invalid model id: '" + entry.model + "'");
                }
                // Weights are clamped to 1..1000000, e.g. a loaded weight of 0 becomes 1 and
                // 2000000 becomes 1000000.
                entries.add(new TDParticleAppearance.WeightedModelEntry(model, Weight.of(Mth.clamp(entry.weight, 1, 1000000))));
            }
            typeFrames.add(new TDParticleAppearance.WeightedModel(entries));
        }
        if (typeFrames.isEmpty()) {
            throw new IllegalArgumentException("Model animation requires at least one frame");
        }

        // The frame rate floor keeps it positive, e.g. 0 becomes 0.001.
        var animation = new TDParticleAppearance.ModelAnimation(typeFrames, Math.max(0.001F, framesPerSecond), stretchToLifetime, loop);
        return new BuiltComponent(TDParticleAppearance.ID, new TDParticleAppearance(size, faceCameraMode, direction, animation));
    }

    @Override
    public void load(IComponent component) {
        // A component of any other type fails here with ClassCastException.
        TDParticleAppearance appearance = (TDParticleAppearance) component;
        size = appearance.size();
        faceCameraMode = appearance.faceCameraMode();
        ParticleAppearanceBillboard.Direction direction = appearance.direction();
        // Any mode other than CUSTOM_DIRECTION is treated as derive-from-velocity.
        directionMode = direction.mode() == ParticleAppearanceBillboard.Direction.Mode.CUSTOM_DIRECTION ? CUSTOM_DIRECTION : DERIVE_FROM_VELOCITY;
        minSpeedThreshold = direction.minSpeedThreshold();
        customDirection = direction.customDirection();

        // Existing drafts are discarded and rebuilt from the component's frames in order.
        frames.clear();
        for (var frame : appearance.modelAnimation().typeFrames()) {
            List<ModelEntryDraft> entries = new ArrayList<>();
            for (var entry : frame.unwrap()) {
                entries.add(new ModelEntryDraft(entry.modelType().toString(), entry.weight().asInt()));
            }
            // An empty loaded frame gets one default entry, so build will not reject it later.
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
        // Rows hold the values they were created with, so they must be rebuilt after the fields
        // change.
        rebuildRows();
    }

    private void rebuildRows() {
        // Rows are re-added from scratch in this order: appearance first, then animation.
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
        cameraModes.add(Component.translatable("particle_editor.thr_dim_particle.appearance.face_camera_mode_none").getString());
        for (ParticleAppearanceBillboard.FaceCameraMode mode : ParticleAppearanceBillboard.FaceCameraMode.values()) {
            cameraModes.add(optionLabel("particle_appearance_billboard", "face_camera_mode_" + mode.getSerializedName()));
        }
        // Index 0 stands for "no face camera mode"; the enum values follow from index 1
        int cameraModeIndex = faceCameraMode.map(mode -> mode.ordinal() + 1).orElse(0);
        selectRow("face_camera_mode", cameraModes, cameraModeIndex, index -> {
            // Index 0 or below clears the mode; otherwise the index is shifted back by one, e.g.
            // index 2 selects the enum's second constant.
            faceCameraMode = index <= 0 ? Optional.empty() : Optional.of(ParticleAppearanceBillboard.FaceCameraMode.values()[index - 1]);
            markChanged();
        });
        selectRow("direction_mode", localizedOptions("particle_appearance_billboard", DIRECTION_MODES.stream().map(value -> "direction_mode_" + value).toList()), directionMode, index -> {
            directionMode = index;
            markChanged();
            // Rebuilding swaps the row below between the custom vector and the threshold text
            // field.
            rebuildRows();
        });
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
        // Header row showing how many frames the animation has.
        infoRow(() -> Component.translatable("particle_editor.thr_dim_particle.appearance.model_animation").getString(), Component.translatable("particle_editor.thr_dim_particle.appearance.frame_count", frames.size()).getString());
        for (int frameIndex = 0; frameIndex < frames.size(); frameIndex++) {
            List<ModelEntryDraft> frame = frames.get(frameIndex);
            // One-based numbers for labels, copied into effectively final locals so the lambdas
            // can capture them.
            int displayFrame = frameIndex + 1;
            infoRow(() -> Component.translatable("particle_editor.thr_dim_particle.appearance.frame", displayFrame).getString(), Component.translatable("particle_editor.thr_dim_particle.appearance.frame_entries", frame.size()).getString());
            for (int entryIndex = 0; entryIndex < frame.size(); entryIndex++) {
                ModelEntryDraft entry = frame.get(entryIndex);
                int displayEntry = entryIndex + 1;
                textRow(() -> Component.translatable("particle_editor.thr_dim_particle.appearance.model_entry", displayFrame, displayEntry).getString(), entry.model, text -> {
                    // The draft is edited in place and the row set stays the same, so no rebuild
                    // is needed.
                    entry.model = text;
                    markChanged();
                });
                textRow(() -> Component.translatable("particle_editor.thr_dim_particle.appearance.weight_entry", displayFrame, displayEntry).getString(), String.valueOf(entry.weight), text -> {
                    // Text is parsed as a float, rounded and floored at 1, e.g. "2.6" gives 3 and
                    // "-5" gives 1.
                    entry.weight = Math.max(1, Math.round(floatOf(text)));
                    markChanged();
                });
                // The remove button appears only when more entries remain, so a frame cannot be
                // emptied here.
                if (frame.size() > 1) {
                    buttonRow(Component.translatable("particle_editor.thr_dim_particle.appearance.remove_entry").getString(), () -> {
                        // ModelEntryDraft does not override equals, so this removes this exact
                        // draft even if another entry has the same text.
                        frame.remove(entry);
                        markChanged();
                        rebuildRows();
                    });
                }
            }
            buttonRow(Component.translatable("particle_editor.thr_dim_particle.appearance.add_entry").getString(), () -> {
                frame.add(new ModelEntryDraft(DEFAULT_MODEL.toString(), 1));
                markChanged();
                rebuildRows();
            });
            if (frames.size() > 1) {
                // The loop index is copied for the lambda; remove(int) deletes by position.
                int frameToRemove = frameIndex;
                buttonRow(Component.translatable("particle_editor.thr_dim_particle.appearance.remove_frame").getString(), () -> {
                    frames.remove(frameToRemove);
                    markChanged();
                    rebuildRows();
                });
            }
        }
        // New frames start with one default entry at weight 1.
        buttonRow(Component.translatable("particle_editor.thr_dim_particle.appearance.add_frame").getString(), () -> {
            frames.add(defaultFrame());
            markChanged();
            rebuildRows();
        });
        textRow("frames_per_second", String.valueOf(framesPerSecond), text -> {
            // Uses the same 0.001 floor as load and build.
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
        // One constant expression of 0.1 is shared by all three axes.
        FloatMolangExp value = FloatMolangExp.ofConstant(0.1F);
        return new FloatMolangExp3(value, value, value);
    }

    private static List<ModelEntryDraft> defaultFrame() {
        List<ModelEntryDraft> frame = new ArrayList<>();
        frame.add(new ModelEntryDraft(DEFAULT_MODEL.toString(), 1));
        return frame;
    }

    private static TDParticleAppearance.ModelAnimation defaultAnimation() {
        // One frame holding DEFAULT_MODEL at weight 1, played at 1 frame per second without
        // stretch or loop, matching the drafts the constructor sets up.
        return new TDParticleAppearance.ModelAnimation(List.of(new TDParticleAppearance.WeightedModel(List.of(new TDParticleAppearance.WeightedModelEntry(DEFAULT_MODEL, Weight.of(1))))), 1.0F, false, false);
    }

    /**
     * Mutable entry whose model text is only checked when build parses it; the weight is kept as
     * an int until build wraps it in a Weight.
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
