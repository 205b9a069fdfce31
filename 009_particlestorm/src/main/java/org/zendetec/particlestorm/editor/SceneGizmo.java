package org.zendetec.particlestorm.editor;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * World-space scene gizmo (handles drawn over the viewport). It owns its own
 * hit-testing and drag.
 */
interface SceneGizmo {
    /** Renders the gizmo relative to the given camera position. */
    void render(int mouseX, int mouseY, Vec3 cameraPos);

    /** Returns {@code true} when the click landed on this gizmo. */
    boolean mouseClicked(double mouseX, double mouseY, int button);

    /** Returns {@code true} while this gizmo is being dragged. */
    boolean mouseDragged(double mouseX, double mouseY);

    /** Returns {@code true} when a button release ended a drag. */
    boolean mouseReleased(double mouseX, double mouseY);

    /**
     * Returns true from a started drag until the button release ends it.
     */
    boolean isDragging();

    /** Short usage hint. */
    Component hint();
}
