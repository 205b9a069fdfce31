// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: a texture the TextureManager holds; no GL state here.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
