/*
 * Holds two expressions, one tied to rendering and one to updates. Both are optional and default
 * to FloatMolangExp.ZERO, so `{}` decodes to a record with two zero expressions.
 */
package org.zendetec.particlestorm.data.component;


import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/** Expressions run for each particle before it is drawn, and on each particle update. */
public record ParticleInitialization(FloatMolangExp perRenderExpression, FloatMolangExp perUpdateExpression) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("particle_initialization");
    public static final Codec<ParticleInitialization> CODEC = RecordCodecBuilder.create(i -> i.group(
            FloatMolangExp.CODEC.optionalFieldOf("per_render_expression", FloatMolangExp.ZERO).forGetter(ParticleInitialization::perRenderExpression),
            FloatMolangExp.CODEC.optionalFieldOf("per_update_expression", FloatMolangExp.ZERO).forGetter(ParticleInitialization::perUpdateExpression)
    ).apply(i, ParticleInitialization::new));

    @Override
    public int order() {
        // 100 is the lowest order among these components. Initial speed follows at 110.
        return 100;
    }
}
