// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType: how a batch of particles is drawn (the 1.21 begin form and the loader's isTranslucent); draws nothing.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.renderer.texture.TextureManager;

import org.jetbrains.annotations.Nullable;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = new Sheet("PARTICLE_SHEET_OPAQUE", false);
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new Sheet("PARTICLE_SHEET_TRANSLUCENT", true);
    ParticleRenderType NO_RENDER = new Sheet("NO_RENDER", false);

    @Nullable
    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);

    default boolean isTranslucent() {
        return false;
    }

    record Sheet(String name, boolean isTranslucent) implements ParticleRenderType {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            // Even NO_RENDER starts a buffer in this stub, whereas Minecraft's NO_RENDER begin
            // gives null.
            return tesselator.m_85915_();
        }
    }
}
