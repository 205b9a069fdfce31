package org.zendetec.particlestorm.editor;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

/**
 * The editor's camera, orbiting a focus point. Its position and rotation match the scene's view matrix
 * {@code rotationX(pitch) * rotateY(yaw + 180)}, so particles face the same camera the scene is drawn with.
 */
class PreviewCamera extends Camera {
    /** Places the camera {@code distance} blocks back from {@code focus} along the view direction. */
    void orbit(Vec3 focus, float yaw, float pitch, double distance) {
        this.setPosition(focus.m_82546_(forwardOf(yaw, pitch).m_82490_(distance)));
        this.setRotation(yaw, pitch);
    }

    /**
     * Unit view direction. Yaw 0 and pitch 0 give (0, 0, 1). Pitch 90 gives (0, -1, 0), looking
     * straight down.
     */
    static Vec3 forwardOf(float yaw, float pitch) {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /**
     * Horizontal and independent of pitch. Yaw 0 gives (-1, 0, 0).
     */
    static Vec3 rightOf(float yaw) {
        double y = Math.toRadians(yaw);
        return new Vec3(-Math.cos(y), 0.0D, -Math.sin(y));
    }

    /**
     * Perpendicular to forwardOf for the same angles. Pitch 0 gives straight up (0, 1, 0) at any
     * yaw.
     */
    static Vec3 upOf(float yaw, float pitch) {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        return new Vec3(-Math.sin(y) * Math.sin(p), Math.cos(p), Math.cos(y) * Math.sin(p));
    }
}
