// Stand-in for Minecraft's net.minecraft.client.Camera: the view's position and rotation (yaw/pitch in degrees, as vanilla).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    /**
     * Unlike Minecraft's Camera, the pitch is not stored and no direction vectors are updated.
     */
    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
    }

    public float getYRot() {
        return yRot;
    }
}
