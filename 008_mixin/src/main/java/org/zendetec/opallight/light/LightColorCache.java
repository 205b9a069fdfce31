package org.zendetec.opallight.light;

import java.util.function.LongPredicate;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import net.minecraft.core.BlockPos;

/**
 * Per-section counts of light sources; the one shared INSTANCE is fed by
 * LightPropagator.updateSource.
 */
public class LightColorCache {
    public static final LightColorCache INSTANCE = new LightColorCache();

    // Number of coloured light sources in each section, by section key; sections without any are absent.
    private final Long2IntOpenHashMap sourcesBySection = new Long2IntOpenHashMap();

    /** The key of the section holding the position, packed like SectionPos: x and z in 22 bits, y in 20. */
    public static long sectionKey(BlockPos pos) {
        return sectionKey(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }

    private static long sectionKey(int x, int y, int z) {
        // Example: block (16, 64, 8) lies in section (1, 4, 0), which gives the key 1 << 42 | 4.
        // Masking keeps a negative coordinate inside its own field, so -1 is stored as 0x3FFFFF.
        return ((long) x & 0x3FFFFFL) << 42 | ((long) z & 0x3FFFFFL) << 20 | (long) y & 0xFFFFFL;
    }

    /** Whether the section with this key or one of the 26 around it passes the test. */
    static boolean anyNear(long sectionKey, LongPredicate test) {
        int x = (int) (sectionKey >> 42);
        // Shifting a field to the top and back down sign-extends it, so a stored 0x3FFFFF reads as
        // -1 again.
        int y = (int) (sectionKey << 44 >> 44);
        int z = (int) (sectionKey << 22 >> 42);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // sectionKey masks each coordinate again. The 27 checks include this section
                    // itself, and the loop stops at the first match.
                    if (test.test(sectionKey(x + dx, y + dy, z + dz))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the position's section or a neighbouring one holds coloured light. */
    public boolean hasColorNear(BlockPos pos) {
        return anyNear(sectionKey(pos), sourcesBySection::containsKey);
    }

    /** Counts a source added (+1) or removed (-1) at the position. */
    void countSource(BlockPos pos, int change) {
        long key = sectionKey(pos);
        // addTo returns the count from before the change, so this sum is the new count. A count of
        // zero is removed, so containsKey means at least one source.
        if (sourcesBySection.addTo(key, change) + change == 0) {
            sourcesBySection.remove(key);
        }
    }
}
