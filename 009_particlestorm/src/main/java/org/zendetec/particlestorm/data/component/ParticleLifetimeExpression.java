/*
 * Holds an expiration expression and a maximum lifetime expression, both parsed from optional JSON
 * fields. Each defaults to FloatMolangExp.ZERO when absent, and the record does no evaluation
 * itself.
 */
package org.zendetec.particlestorm.data.component;


import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/** The particle expires when `expiration_expression` is not 0, or after `max_lifetime` seconds. */
public record ParticleLifetimeExpression(FloatMolangExp expirationExpression, FloatMolangExp maxLifetime) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_lifetime_expression");
    public static final Codec<ParticleLifetimeExpression> CODEC = RecordCodecBuilder.create(i -> i.group(
            FloatMolangExp.CODEC.optionalFieldOf("expiration_expression", FloatMolangExp.ZERO).forGetter(ParticleLifetimeExpression::expirationExpression),
            FloatMolangExp.CODEC.optionalFieldOf("max_lifetime", FloatMolangExp.ZERO).forGetter(ParticleLifetimeExpression::maxLifetime)
    ).apply(i, ParticleLifetimeExpression::new));

    @Override
    public int order() {
        // 160 places this before the kill plane at 170 and the block checks at 180 and 190.
        return 160;
    }
}
