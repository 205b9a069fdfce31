package org.zendetec.opallight.light;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class LightPropagator {
    // Light level of each light-emitting block seen, by packed position.
    private static final Long2IntOpenHashMap SOURCES = new Long2IntOpenHashMap();
    // Packed positions whose surroundings wait for propagation, oldest first, and the sections they lie in.
    private static final LongLinkedOpenHashSet SCHEDULED = new LongLinkedOpenHashSet();
    private static final LongOpenHashSet AFFECTED_SECTIONS = new LongOpenHashSet();

    /** Whether propagation was scheduled in the section with this key or one around it. */
    public static boolean isNearAffectedSection(long sectionKey) {
        return LightColorCache.anyNear(sectionKey, AFFECTED_SECTIONS::contains);
    }

    /** Records the light the state at the position emits; true if that differs from what was recorded there. */
    public static boolean updateSource(BlockGetter level, BlockPos pos, BlockState state) {
        int light = state.m_60791_();
        // Both put and remove give 0 for a position not recorded, so a missing entry reads like
        // level 0. Only positive levels stay stored.
        int old = light > 0 ? SOURCES.put(pos.m_121878_(), light) : SOURCES.remove(pos.m_121878_());
        if (old == light) {
            return false;
        }
        // Only a change between dark and lit moves the section count. Going from 15 to 7 returns
        // true but leaves the count as it was.
        if (old == 0 || light == 0) {
            LightColorCache.INSTANCE.countSource(pos, light > 0 ? 1 : -1);
        }
        return true;
    }

    /** Queues propagation around the position; its section becomes affected. */
    public static void scheduleAround(BlockPos pos) {
        // The set hands out a position queued twice before takeScheduled only once, at its first
        // place.
        SCHEDULED.add(pos.m_121878_());
        AFFECTED_SECTIONS.add(LightColorCache.sectionKey(pos));
    }

    /** The positions queued since the last call, oldest first; the propagation pass takes them. */
    public static long[] takeScheduled() {
        long[] scheduled = SCHEDULED.toLongArray();
        SCHEDULED.clear();
        return scheduled;
    }
}
