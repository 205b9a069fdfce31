// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: the game's shaders; only the ones the parts ask for.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance particleShader = new ShaderInstance("particle");

    public static ShaderInstance getParticleShader() {
        return particleShader;
    }

    private static final ShaderInstance positionColorShader = new ShaderInstance("position_color");
    private final LightTexture lightTexture = new LightTexture();

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return positionColorShader;
    }

    /** lightTexture */
    public LightTexture m_109154_() {
        return lightTexture;
    }
}
