/*
 * Holds particle sprites both in the inherited list f_107406_ and in an insertion-ordered map
 * keyed by ResourceLocation, so sprites can be fetched by location as well as by position.
 * addSprite and m_107415_ fill both together, keeping the first sprite per key, and get falls back
 * to whatever bindMissing stored.
 */
package org.zendetec.particlestorm.particle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ExtendMutableSpriteSet extends ParticleEngine.MutableSpriteSet {

    private final Map<ResourceLocation, TextureAtlasSprite> byName;
    private TextureAtlasSprite missing;

    public ExtendMutableSpriteSet() {
        this.byName = new LinkedHashMap<>();
        this.f_107406_ = new ArrayList<>();
    }

    public TextureAtlasSprite get(ResourceLocation location) {
        // Yields null if the location is absent and bindMissing was never called.
        return this.byName.getOrDefault(location, this.missing);
    }

    public void addSprite(TextureAtlasSprite sprite) {
        TextureAtlasSprite existing = this.byName.putIfAbsent(sprite.m_245424_().m_246162_(), sprite);
        // A duplicate key keeps the earlier sprite and skips the list append, so list and map stay
        // the same length.
        if (existing == null) {
            this.f_107406_.add(sprite);
        }
    }

    public void clear() {
        this.f_107406_.clear();
        this.byName.clear();
    }

    @Override
    public void m_107415_(List<TextureAtlasSprite> textureAtlasSpriteList) {
        // Unlike addSprite, every entry is copied into the list, so duplicates stay there while
        // the map keeps only the first.
        this.f_107406_ = new ArrayList<>(textureAtlasSpriteList);
        this.byName.clear();

        for (TextureAtlasSprite sprite : textureAtlasSpriteList) {
            this.byName.putIfAbsent(sprite.m_245424_().m_246162_(), sprite);
        }
    }

    public void bindMissing(TextureAtlasSprite sprite) {
        this.missing = sprite;
    }

    public int size() {
        // Counts distinct keys, which can be fewer than list entries after m_107415_.
        return this.byName.size();
    }

    @Nullable
    public TextureAtlasSprite find(ResourceLocation resourceLocation) {
        // Unlike get, an absent location gives null rather than the missing sprite.
        return this.byName.get(resourceLocation);
    }
}
