/*
 * Wraps a starting speed that is either one expression or a three-part expression vector. Decoding
 * tries the single expression first and uses the vector form only if that fails. Encoding writes
 * whichever side is held.
 */
package org.zendetec.particlestorm.data.component;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

/** The particle's starting speed: a scalar along the emitter shape's direction, or a vector. */
public record ParticleInitialSpeed(Either<FloatMolangExp, FloatMolangExp3> speed) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_initial_speed");
    public static final Codec<ParticleInitialSpeed> CODEC = Codec.either(FloatMolangExp.CODEC, FloatMolangExp3.CODEC)
            .xmap(ParticleInitialSpeed::new, ParticleInitialSpeed::speed);

    @Override
    public int order() {
        // 110 puts this right after initialization at 100.
        return 110;
    }
}
