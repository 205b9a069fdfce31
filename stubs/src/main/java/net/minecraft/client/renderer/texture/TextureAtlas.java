// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas: sprites by name, laid out in rows on a 256x256 sheet; an unknown name gives missingno.
package net.minecraft.client.renderer.texture;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation f_118260_ = new ResourceLocation("textures/atlas/particles.png");
    private static final int SIZE = 256;
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new LinkedHashMap<>();
    private int nextX;
    private int nextY;
    private int rowHeight;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        stitch(MissingTextureAtlasSprite.m_118071_(), 16, 16);
    }

    /** Places a sprite of the given size after the last one (the host's stand-in for stitching loaded textures). */
    public TextureAtlasSprite stitch(ResourceLocation name, int width, int height) {
        // The sheet is a fixed 256 by 256 in this stub, and nothing checks that a row still fits
        // below it, whereas Minecraft sizes the atlas to its sprites and fails when they cannot
        // fit.
        if (this.nextX + width > SIZE) {
            this.nextX = 0;
            this.nextY += this.rowHeight;
            this.rowHeight = 0;
        }
        TextureAtlasSprite sprite = new TextureAtlasSprite(this.location, new SpriteContents(name, width, height), SIZE, SIZE, this.nextX, this.nextY);
        this.nextX += width;
        this.rowHeight = Math.max(this.rowHeight, height);
        this.texturesByName.put(name, sprite);
        return sprite;
    }

    /** location */
    public ResourceLocation m_118330_() {
        return this.location;
    }

    /** getSprite */
    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        TextureAtlasSprite sprite = this.texturesByName.get(name);
        return sprite != null ? sprite : this.texturesByName.get(MissingTextureAtlasSprite.m_118071_());
    }

    public Set<ResourceLocation> getTextureLocations() {
        return Collections.unmodifiableSet(this.texturesByName.keySet());
    }
}
