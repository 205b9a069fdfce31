/*
 * Holds a relative position, a direction vector and a rotation as expressions. Each is optional
 * and defaults to a ZERO expression, so `{}` decodes to zero vectors and zero rotation.
 */
package org.zendetec.particlestorm.data.component;


import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

/** Position, direction and rotation given directly as expressions (relative to the emitter). */
public record ParticleMotionParametric(FloatMolangExp3 relativePosition, FloatMolangExp3 direction, FloatMolangExp rotation) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_motion_parametric");
    public static final Codec<ParticleMotionParametric> CODEC = RecordCodecBuilder.create(i -> i.group(
            FloatMolangExp3.CODEC.optionalFieldOf("relative_position", FloatMolangExp3.ZERO).forGetter(ParticleMotionParametric::relativePosition),
            FloatMolangExp3.CODEC.optionalFieldOf("direction", FloatMolangExp3.ZERO).forGetter(ParticleMotionParametric::direction),
            FloatMolangExp.CODEC.optionalFieldOf("rotation", FloatMolangExp.ZERO).forGetter(ParticleMotionParametric::rotation)
    ).apply(i, ParticleMotionParametric::new));

    @Override
    public int order() {
        // 140 comes after dynamic motion at 130 and before collision at 150.
        return 140;
    }
}
