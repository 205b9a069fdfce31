// Stand-in for Minecraft's net.minecraft.core.particles.ParticleGroup: a cap on how many particles of a group may live at once.
package net.minecraft.core.particles;

public class ParticleGroup {
    private final int limit;

    public ParticleGroup(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }
}
