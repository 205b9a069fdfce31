/*
 * Tests BooleanStorage4's index bounds and bit mapping.
 */
package org.dorveza.lib.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BooleanStorage4Test {
    @Test
    void indexOutsideZeroToThreeIsRefused() {
        BooleanStorage4 storage = new BooleanStorage4();
        assertThrows(IndexOutOfBoundsException.class, () -> storage.set(4, true));
        assertThrows(IndexOutOfBoundsException.class, () -> storage.get(-1));
    }

    @Test
    void mapClearsHighBitsAndMatchesComparesWholeByte() {
        // 0xF5 has low bits 0101, so indices 0 and 2 read true; map negates only the low four
        // bits, giving 0x0A, while matches compares the whole byte, so unmapped 0xF5 fails against
        // 0x05.
        BooleanStorage4 storage = new BooleanStorage4((byte) 0xF5);
        assertTrue(storage.get(0) && !storage.get(1) && storage.get(2) && !storage.get(3));
        BooleanStorage4 negated = storage.map(b -> !b);
        assertEquals((byte) 0x0A, negated.getValue());
        assertFalse(storage.matches((byte) 0x05));
        assertTrue(storage.map(b -> b).matches((byte) 0x05));
    }
}
