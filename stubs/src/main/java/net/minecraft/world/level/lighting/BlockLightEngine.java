// Stand-in for Minecraft's net.minecraft.world.level.lighting.BlockLightEngine: plain, the light engine of block light.
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.chunk.LightChunkGetter;

public class BlockLightEngine extends LightEngine {
    public BlockLightEngine(LightChunkGetter chunkSource) {
        super(chunkSource);
    }
}
