// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture: the light map.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    /**
     * Empty here; Minecraft binds the light map texture.
     */
    public void turnOnLightLayer() {
    }
}
