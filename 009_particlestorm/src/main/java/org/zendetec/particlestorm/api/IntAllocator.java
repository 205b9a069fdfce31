package org.zendetec.particlestorm.api;

import java.util.BitSet;

/**
 * A pool of int ids: the lowest free id is handed out first, and released ids are reused.
 */
public class IntAllocator {
    private final BitSet used = new BitSet();

    public int allocate() {
        // After allocate() gives 0, 1, 2 and release(1) frees 1, the next allocate() gives 1
        // again.
        int id = used.nextClearBit(0);
        used.set(id);
        return id;
    }

    public void release(int id) {
        used.clear(id);
    }

    /** Marks the id used; true when it was already taken. */
    public boolean forceAllocate(int id) {
        // A negative id makes BitSet throw IndexOutOfBoundsException here, as it does in release
        // and isAllocated.
        boolean taken = used.get(id);
        used.set(id);
        return taken;
    }

    public boolean isAllocated(int id) {
        return used.get(id);
    }

    public void clear() {
        used.clear();
    }
}
