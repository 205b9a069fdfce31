/*
 * Holds a starting rotation and rotation rate, both as expressions. Each defaults to
 * FloatMolangExp.ZERO when absent, so an empty object gives a record of two zero expressions.
 */
package org.zendetec.particlestorm.data.component;


import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/** The particle's starting rotation (degrees) and rotation rate (degrees a second). */
public record ParticleInitialSpin(FloatMolangExp rotation, FloatMolangExp rotationRate) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_initial_spin");
    public static final Codec<ParticleInitialSpin> CODEC = RecordCodecBuilder.create(i -> i.group(
            FloatMolangExp.CODEC.optionalFieldOf("rotation", FloatMolangExp.ZERO).forGetter(ParticleInitialSpin::rotation),
            FloatMolangExp.CODEC.optionalFieldOf("rotation_rate", FloatMolangExp.ZERO).forGetter(ParticleInitialSpin::rotationRate)
    ).apply(i, ParticleInitialSpin::new));

    @Override
    public int order() {
        // 120 comes after initial speed at 110 and before dynamic motion at 130.
        return 120;
    }
}
