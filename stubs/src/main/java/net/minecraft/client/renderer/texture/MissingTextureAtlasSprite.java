// Stand-in for Minecraft's net.minecraft.client.renderer.texture.MissingTextureAtlasSprite: the name of every atlas's missing sprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    private static final ResourceLocation MISSING = new ResourceLocation("missingno");

    /** getLocation */
    public static ResourceLocation m_118071_() {
        return MISSING;
    }
}
