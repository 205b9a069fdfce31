// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: binds textures; binds nothing here. Its textures are all atlases.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    /** getTexture: a location asked for the first time gets an empty atlas */
    public AbstractTexture m_118506_(ResourceLocation location) {
        // Minecraft makes a SimpleTexture here, not an atlas.
        return byPath.computeIfAbsent(location, TextureAtlas::new);
    }
}
