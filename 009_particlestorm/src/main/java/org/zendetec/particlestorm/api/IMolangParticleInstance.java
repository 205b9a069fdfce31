package org.zendetec.particlestorm.api;

import net.minecraft.client.Camera;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.culling.Frustum;

import org.joml.Vector3f;
import org.zendetec.particlestorm.particle.ParticleEmitter;

/**
 * A particle run by a {@link ParticleEmitter}'s particle components, as the particle managers see it.
 */
public interface IMolangParticleInstance {
    ParticleEmitter getEmitter();

    Particle self();

    /** True once the particle has died. */
    boolean isDiscarded();

    void discard();

    /**
     * Takes the same partial tick as getWorldPosition, the fraction between the last two ticks.
     */
    boolean isVisible(Camera camera, Frustum frustum, float partialTick);

    /** Writes the position interpolated between the last two ticks into {@code out}. */
    void getWorldPosition(Vector3f out, float partialTick);
}
