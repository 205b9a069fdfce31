// Stand-in for Forge's net.minecraftforge.client.event.RenderLevelStageEvent: posted on the Forge bus at each stage of drawing the level.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final float partialTick;
    private final Camera camera;
    private final Frustum frustum;

    public RenderLevelStageEvent(Stage stage, float partialTick, Camera camera, Frustum frustum) {
        this.stage = stage;
        this.partialTick = partialTick;
        this.camera = camera;
        this.frustum = frustum;
    }

    public Stage getStage() {
        return this.stage;
    }

    public float getPartialTick() {
        return this.partialTick;
    }

    public Camera getCamera() {
        return this.camera;
    }

    public Frustum getFrustum() {
        return this.frustum;
    }

    /**
     * Only AFTER_PARTICLES exists here; in Forge, Stage is a class with many stages, such as
     * AFTER_SKY.
     */
    public enum Stage {
        AFTER_PARTICLES
    }
}
