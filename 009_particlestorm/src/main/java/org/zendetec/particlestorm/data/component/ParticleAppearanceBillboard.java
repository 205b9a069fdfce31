/*
 * Describes a particle's billboard appearance as data decoded from JSON: a size expression, a
 * camera-facing mode, a direction setting for the direction-based modes, and the texture region to
 * draw. The main codec nests the Direction and UV codecs, and UV nests the Flipbook codec. Every
 * top-level, Direction and UV field is optional and falls back to a default constant, so `{}`
 * decodes to a ZERO size, rotate_xyz facing, velocity-derived direction and the whole texture. A
 * Flipbook, when present, must give base_UV, size_UV, step_UV and max_frame. The record only holds
 * the parsed expressions and has no evaluation logic of its own.
 */
package org.zendetec.particlestorm.data.component;

import java.util.Locale;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp2;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

/** Draws the particle as a textured quad of `size` (half width, half height), turned by `faceCameraMode`. */
public record ParticleAppearanceBillboard(FloatMolangExp2 size, FaceCameraMode faceCameraMode, Direction direction, UV uv) implements IComponent {
    /**
     * Registry key for the component; the path has no namespace, so ResourceLocation gives it the
     * default minecraft namespace.
     */
    public static final ResourceLocation ID = new ResourceLocation("particle_appearance_billboard");
    /**
     * The JSON key is facing_camera_mode, which differs from the record component name
     * faceCameraMode.
     */
    public static final Codec<ParticleAppearanceBillboard> CODEC = RecordCodecBuilder.create(i -> i.group(
            FloatMolangExp2.CODEC.optionalFieldOf("size", FloatMolangExp2.ZERO).forGetter(ParticleAppearanceBillboard::size),
            FaceCameraMode.CODEC.optionalFieldOf("facing_camera_mode", FaceCameraMode.ROTATE_XYZ).forGetter(ParticleAppearanceBillboard::faceCameraMode),
            Direction.CODEC.optionalFieldOf("direction", Direction.DEFAULT).forGetter(ParticleAppearanceBillboard::direction),
            UV.CODEC.optionalFieldOf("uv", UV.EMPTY).forGetter(ParticleAppearanceBillboard::uv)
    ).apply(i, ParticleAppearanceBillboard::new));

    @Override
    public int order() {
        // 210 sits after the lifetime-events component at 200 and before tinting at 220.
        return 210;
    }

    /**
     * Constants map to lowercase JSON names, for example LOOKAT_DIRECTION reads as
     * lookat_direction.
     */
    public enum FaceCameraMode implements StringRepresentable {
        ROTATE_XYZ, ROTATE_Y, LOOKAT_XYZ, LOOKAT_Y, LOOKAT_DIRECTION, DIRECTION_X, DIRECTION_Y, DIRECTION_Z,
        EMITTER_TRANSFORM_XY, EMITTER_TRANSFORM_XZ, EMITTER_TRANSFORM_YZ;

        public static final Codec<FaceCameraMode> CODEC = StringRepresentable.m_216439_(FaceCameraMode::values);

        @Override
        public String m_7912_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** The facing direction for the `direction_*` and `lookat_direction` modes. */
    public record Direction(Mode mode, float minSpeedThreshold, FloatMolangExp3 customDirection) {
        /**
         * Holds the same values as the codec's field defaults, so an absent direction object and
         * an empty `{}` decode to equal records.
         */
        public static final Direction DEFAULT = new Direction(Mode.DERIVE_FROM_VELOCITY, 0.01F, FloatMolangExp3.ZERO);
        public static final Codec<Direction> CODEC = RecordCodecBuilder.create(i -> i.group(
                Mode.CODEC.optionalFieldOf("mode", Mode.DERIVE_FROM_VELOCITY).forGetter(Direction::mode),
                Codec.FLOAT.optionalFieldOf("min_speed_threshold", 0.01F).forGetter(Direction::minSpeedThreshold),
                FloatMolangExp3.CODEC.optionalFieldOf("custom_direction", FloatMolangExp3.ZERO).forGetter(Direction::customDirection)
        ).apply(i, Direction::new));

        public enum Mode implements StringRepresentable {
            /**
             * Explicit names are needed because CUSTOM_DIRECTION is spelled custom in JSON, not
             * custom_direction.
             */
            DERIVE_FROM_VELOCITY("derive_from_velocity"), CUSTOM_DIRECTION("custom");

            public static final Codec<Mode> CODEC = StringRepresentable.m_216439_(Mode::values);
            private final String name;

            Mode(String name) {
                this.name = name;
            }

            @Override
            public String m_7912_() {
                return name;
            }
        }
    }

    /**
     * The part of the texture drawn, in texels of a `texture_width` x `texture_height` texture:
     * fixed (`uv`, `uv_size`) or a flipbook. {@link #EMPTY} draws the whole texture.
     */
    public record UV(int textureWidth, int textureHeight, FloatMolangExp2 uv, FloatMolangExp2 uvSize, Optional<Flipbook> flipbook) {
        /**
         * For a 1 x 1 texture, uv (0, 0) with uv_size (1, 1) spans its single texel, which is the
         * whole texture.
         */
        public static final UV EMPTY = new UV(1, 1, FloatMolangExp2.ZERO, new FloatMolangExp2(FloatMolangExp.ONE, FloatMolangExp.ONE), Optional.empty());
        /**
         * The uv and uv_size defaults read EMPTY's fields, so EMPTY must stay declared above this
         * codec in static initialisation order. An absent flipbook decodes to Optional.empty().
         */
        public static final Codec<UV> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("texture_width", 1).forGetter(UV::textureWidth),
                Codec.INT.optionalFieldOf("texture_height", 1).forGetter(UV::textureHeight),
                FloatMolangExp2.CODEC.optionalFieldOf("uv", EMPTY.uv).forGetter(UV::uv),
                FloatMolangExp2.CODEC.optionalFieldOf("uv_size", EMPTY.uvSize).forGetter(UV::uvSize),
                Flipbook.CODEC.optionalFieldOf("flipbook").forGetter(UV::flipbook)
        ).apply(i, UV::new));

        /** Frames stepping by `stepUV` from `baseUV`, at `framesPerSecond` or stretched over the lifetime. */
        public record Flipbook(FloatMolangExp2 baseUV, FloatMolangExp2 sizeUV, FloatMolangExp2 stepUV, float framesPerSecond,
                               FloatMolangExp maxFrame, boolean stretchToLifetime, boolean loop) {
            /**
             * The mixed-case keys base_UV, size_UV and step_UV must match exactly.
             * frames_per_second defaults to 1, and stretch_to_lifetime and loop both default to
             * false.
             */
            public static final Codec<Flipbook> CODEC = RecordCodecBuilder.create(i -> i.group(
                    FloatMolangExp2.CODEC.fieldOf("base_UV").forGetter(Flipbook::baseUV),
                    FloatMolangExp2.CODEC.fieldOf("size_UV").forGetter(Flipbook::sizeUV),
                    FloatMolangExp2.CODEC.fieldOf("step_UV").forGetter(Flipbook::stepUV),
                    Codec.FLOAT.optionalFieldOf("frames_per_second", 1F).forGetter(Flipbook::framesPerSecond),
                    FloatMolangExp.CODEC.fieldOf("max_frame").forGetter(Flipbook::maxFrame),
                    Codec.BOOL.optionalFieldOf("stretch_to_lifetime", false).forGetter(Flipbook::stretchToLifetime),
                    Codec.BOOL.optionalFieldOf("loop", false).forGetter(Flipbook::loop)
            ).apply(i, Flipbook::new));
        }
    }
}
