// Stand-in for Minecraft's net.minecraft.world.level.lighting.LightEngine: plain, its chunk source and the blocks queued for the next pass, under the SRG field names mixins shadow; no light is computed.
package net.minecraft.world.level.lighting;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LightChunkGetter;

public abstract class LightEngine {
    /** chunkSource */
    protected final LightChunkGetter f_283884_;
    /** blockNodesToCheck: packed positions */
    private final LongOpenHashSet f_283863_ = new LongOpenHashSet();

    protected LightEngine(LightChunkGetter chunkSource) {
        this.f_283884_ = chunkSource;
    }

    public void checkBlock(BlockPos pos) {
        f_283863_.add(pos.m_121878_());
    }

    /** Drains the queued blocks and says how many there were. */
    public int runLightUpdates() {
        int count = f_283863_.size();
        f_283863_.clear();
        return count;
    }
}
