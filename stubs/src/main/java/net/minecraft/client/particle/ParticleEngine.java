// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: only its sprite set type (opened up as by an access transformer).
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class ParticleEngine {
    public static class MutableSpriteSet {
        public List<TextureAtlasSprite> f_107406_;

        /** rebind */
        public void m_107415_(List<TextureAtlasSprite> sprites) {
            this.f_107406_ = List.copyOf(sprites);
        }
    }
}
