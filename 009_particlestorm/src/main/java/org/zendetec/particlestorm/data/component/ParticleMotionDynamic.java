/*
 * Holds motion expressions: a three-part linear acceleration, a linear drag coefficient, and a
 * rotation acceleration and rotation drag coefficient. Each field is optional, so `{}` decodes to
 * all-zero expressions.
 */
package org.zendetec.particlestorm.data.component;


import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

/** Acceleration and drag, linear and rotational, applied each tick. */
public record ParticleMotionDynamic(FloatMolangExp3 linearAcceleration, FloatMolangExp linearDragCoefficient,
                                   FloatMolangExp rotationAcceleration, FloatMolangExp rotationDragCoefficient) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_motion_dynamic");
    /**
     * Absent fields fall back to FloatMolangExp3.ZERO for the vector and FloatMolangExp.ZERO for
     * the three scalars.
     */
    public static final Codec<ParticleMotionDynamic> CODEC = RecordCodecBuilder.create(i -> i.group(
            FloatMolangExp3.CODEC.optionalFieldOf("linear_acceleration", FloatMolangExp3.ZERO).forGetter(ParticleMotionDynamic::linearAcceleration),
            FloatMolangExp.CODEC.optionalFieldOf("linear_drag_coefficient", FloatMolangExp.ZERO).forGetter(ParticleMotionDynamic::linearDragCoefficient),
            FloatMolangExp.CODEC.optionalFieldOf("rotation_acceleration", FloatMolangExp.ZERO).forGetter(ParticleMotionDynamic::rotationAcceleration),
            FloatMolangExp.CODEC.optionalFieldOf("rotation_drag_coefficient", FloatMolangExp.ZERO).forGetter(ParticleMotionDynamic::rotationDragCoefficient)
    ).apply(i, ParticleMotionDynamic::new));

    @Override
    public int order() {
        // 130 falls between initial spin at 120 and parametric motion at 140.
        return 130;
    }
}
