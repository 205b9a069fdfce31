// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: what a particle type spawns with.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
