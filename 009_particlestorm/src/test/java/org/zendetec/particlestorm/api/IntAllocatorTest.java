/*
 * Walks IntAllocator through allocate, release, forceAllocate and clear, checking that the lowest
 * free id comes out next and that forceAllocate returns true only when the id was already taken.
 */
package org.zendetec.particlestorm.api;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class IntAllocatorTest {
    @Test
    void releasedIdsComeBackAndForcingReportsATakenId() {
        IntAllocator allocator = new IntAllocator();
        assertEquals(0, allocator.allocate());
        assertEquals(1, allocator.allocate());
        assertEquals(2, allocator.allocate());
        allocator.release(1);
        assertFalse(allocator.isAllocated(1));
        assertEquals(1, allocator.allocate());
        assertFalse(allocator.forceAllocate(5));
        assertTrue(allocator.forceAllocate(5));
        // Forcing 5 leaves 3 as the lowest free id.
        assertEquals(3, allocator.allocate());
        allocator.clear();
        assertFalse(allocator.isAllocated(5));
        assertEquals(0, allocator.allocate());
    }
}
