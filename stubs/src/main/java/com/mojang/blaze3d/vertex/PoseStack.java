// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.PoseStack: a stack of pose matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new Pose(new Matrix4f()));
    }

    /** pushPose */
    public void m_85836_() {
        Pose last = this.poses.peek();
        this.poses.push(new Pose(new Matrix4f(last.pose)));
    }

    /** popPose */
    public void m_85849_() {
        this.poses.pop();
    }

    /** last */
    public Pose m_85850_() {
        return this.poses.peek();
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        this.poses.peek().pose.translate((float) x, (float) y, (float) z);
    }

    /**
     * Keeps only the pose matrix, while the game's Pose also carries a normal matrix.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return this.pose;
        }
    }
}
