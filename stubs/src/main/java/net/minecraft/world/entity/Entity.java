// Stand-in for Minecraft's net.minecraft.world.entity.Entity: plain, only what the parts call.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private float xRot;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;

    public float getXRot() {
        return xRot;
    }

    /**
     * Stores any value, NaN included; the game's Entity discards a non-finite rotation.
     */
    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }
}
