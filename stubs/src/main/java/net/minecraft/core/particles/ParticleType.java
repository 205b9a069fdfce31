// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType: a kind of particle, registered by id.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * The flag is dropped here; Minecraft keeps it for overridesLimiter.
     */
    protected ParticleType(boolean overrideLimiter) {
    }
}
