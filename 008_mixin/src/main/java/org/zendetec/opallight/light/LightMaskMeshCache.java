package org.zendetec.opallight.light;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import net.minecraft.core.BlockPos;

public class LightMaskMeshCache {
    // Keys of the sections whose light mask mesh must be rebuilt, in marking order.
    private static final LongLinkedOpenHashSet CHANGED_SECTIONS = new LongLinkedOpenHashSet();

    /** Marks the section holding the packed block position for a rebuild. */
    public static void markLightingChanged(long packedPos) {
        // The set keeps a section marked twice only once, at its first place in the order.
        CHANGED_SECTIONS.add(LightColorCache.sectionKey(BlockPos.m_122022_(packedPos)));
    }

    /** The section keys marked since the last call, in marking order; the rebuild takes them. */
    public static long[] takeChangedSections() {
        // The array is copied before clearing; with nothing marked it is empty.
        long[] changed = CHANGED_SECTIONS.toLongArray();
        CHANGED_SECTIONS.clear();
        return changed;
    }
}
