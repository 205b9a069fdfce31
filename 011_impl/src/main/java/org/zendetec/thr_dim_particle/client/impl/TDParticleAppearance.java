/*
 * Describes a particle component that draws models, and holds the codecs that read and write it as
 * JSON. The outer record carries a size, an optional camera-facing mode, a direction and a model
 * animation. The animation holds a list of frames, and each frame is a weighted list of model
 * entries. Decoding walks that same nesting from record to animation to frame to entry, and the
 * component's ID is the key it sits under in an effect's components.
 */
package org.zendetec.thr_dim_particle.client.impl;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.random.Weight;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.util.random.WeightedRandomList;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard.Direction;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard.FaceCameraMode;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;
import org.zendetec.thr_dim_particle.TDP;

/**
 * Draws the particle as a model of `size`, turned like a billboard (no `facing_camera_mode` keeps the model unturned);
 * each frame of the animation picks its model from weighted choices.
 */
public record TDParticleAppearance(FloatMolangExp3 size, Optional<FaceCameraMode> faceCameraMode, Direction direction,
                                   ModelAnimation modelAnimation) implements IComponent {
    public static final ResourceLocation ID = TDP.asResource("appearance");
    /**
     * A missing facing_camera_mode decodes to an empty Optional, and a missing direction decodes
     * to Direction.DEFAULT.
     */
    public static final Codec<TDParticleAppearance> CODEC = RecordCodecBuilder.create(i -> i.group(
            FloatMolangExp3.CODEC.fieldOf("size").forGetter(TDParticleAppearance::size),
            FaceCameraMode.CODEC.optionalFieldOf("facing_camera_mode").forGetter(TDParticleAppearance::faceCameraMode),
            Direction.CODEC.optionalFieldOf("direction", Direction.DEFAULT).forGetter(TDParticleAppearance::direction),
            ModelAnimation.CODEC.fieldOf("model_animation").forGetter(TDParticleAppearance::modelAnimation)
    ).apply(i, TDParticleAppearance::new));

    @Override
    public int order() {
        return 210;
    }

    /** Frames advance at `framesPerSecond`, or are stretched over the particle's lifetime; `loop` starts them again. */
    public record ModelAnimation(List<WeightedModel> typeFrames, float framesPerSecond, boolean stretchToLifetime, boolean loop) {
        /**
         * A missing frames_per_second becomes 1 and the missing booleans become false; when
         * encoding, a value equal to its default is left out, which keeps the tests' JSON round
         * trip identical to the input.
         */
        public static final Codec<ModelAnimation> CODEC = RecordCodecBuilder.create(i -> i.group(
                WeightedModel.CODEC.listOf().fieldOf("type_frames").forGetter(ModelAnimation::typeFrames),
                Codec.FLOAT.optionalFieldOf("frames_per_second", 1F).forGetter(ModelAnimation::framesPerSecond),
                Codec.BOOL.optionalFieldOf("stretch_to_lifetime", false).forGetter(ModelAnimation::stretchToLifetime),
                Codec.BOOL.optionalFieldOf("loop", false).forGetter(ModelAnimation::loop)
        ).apply(i, ModelAnimation::new));
    }

    /** One frame: the models it may show, by weight. */
    public static class WeightedModel extends WeightedRandomList<WeightedModelEntry> {
        /**
         * A frame is written as a bare JSON array of entries, so type_frames is an array of
         * arrays; decoding wraps the list in a WeightedModel and encoding takes it back out
         * through m_146338_.
         */
        public static final Codec<WeightedModel> CODEC = WeightedModelEntry.CODEC.listOf().xmap(WeightedModel::new, WeightedModel::m_146338_);

        public WeightedModel(List<WeightedModelEntry> entries) {
            super(entries);
        }
    }

    public record WeightedModelEntry(ResourceLocation modelType, Weight weight) implements WeightedEntry {
        public static final Codec<WeightedModelEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                ResourceLocation.f_135803_.fieldOf("model_type").forGetter(WeightedModelEntry::modelType),
                Codec.INT.optionalFieldOf("weight", 1).xmap(Weight::m_146282_, Weight::m_146281_).forGetter(WeightedModelEntry::weight)
        ).apply(i, WeightedModelEntry::new));

        @Override
        public Weight m_142631_() {
            return weight;
        }
    }
}
