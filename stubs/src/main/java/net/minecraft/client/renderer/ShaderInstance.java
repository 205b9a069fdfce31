// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: a loaded shader program (nothing the parts read).
package net.minecraft.client.renderer;

public class ShaderInstance {
    public ShaderInstance(String name) {
    }
}
