// Stand-in for Minecraft's net.minecraft.world.level.chunk.LightChunkGetter: plain, what a light engine reads chunks through (a type only).
package net.minecraft.world.level.chunk;

public interface LightChunkGetter {
}
