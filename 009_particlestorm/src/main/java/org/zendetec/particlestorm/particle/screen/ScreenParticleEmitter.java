/*
 * Specialises ParticleEmitter without adding behaviour: each constructor forwards its arguments
 * unchanged to the matching superclass constructor.
 */
package org.zendetec.particlestorm.particle.screen;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.zendetec.particlestorm.data.event.ParticleEffect;
import org.zendetec.particlestorm.data.molang.MolangExp;
import org.zendetec.particlestorm.particle.ParticleEmitter;

public class ScreenParticleEmitter extends ParticleEmitter {
    /**
     * Takes its lifetime as a MolangExp expression rather than a fixed number.
     */
    public ScreenParticleEmitter(ResourceLocation type, Level level, Vec3 pos, ResourceLocation particleId, MolangExp lifetime) {
        super(type, level, pos, particleId, lifetime);
    }

    /**
     * Derives an emitter from an existing parent emitter and a ParticleEffect.
     */
    public ScreenParticleEmitter(ParticleEmitter parent, ParticleEffect effect) {
        super(parent, effect);
    }
}
