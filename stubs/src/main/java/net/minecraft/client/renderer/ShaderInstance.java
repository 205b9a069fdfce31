// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: a loaded shader program, here only its name.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
