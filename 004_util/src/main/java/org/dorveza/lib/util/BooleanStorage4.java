/*
 * Packs four boolean flags into the low four bits of one byte, flag i at bit i. set and get change
 * and read single bits after checking that the index is 0 to 3, while map builds a new instance
 * and leaves this one unchanged.
 */
package org.dorveza.lib.util;

import it.unimi.dsi.fastutil.booleans.BooleanUnaryOperator;

public class BooleanStorage4 {
    private byte value;

    public BooleanStorage4(byte value) {
        this.value = value;
    }

    public BooleanStorage4() {
        this.value = 0;
    }

    public void set(int index, boolean b) {
        if (index < 0 || index > 3) {
            throw new IndexOutOfBoundsException("Index must be between 0 and 3");
        }

        if (b) {
            value |= (byte) (1 << index);
        } else {
            // Clears the flag by ANDing with the complement of its mask, e.g. index 2 gives ~4,
            // which keeps every bit except bit 2.
            value &= (byte) ~(1 << index);
        }
    }

    public boolean get(int index) {
        if (index < 0 || index > 3) {
            throw new IndexOutOfBoundsException("Index must be between 0 and 3");
        }
        return (value & (1 << index)) != 0;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Compares the whole stored byte, so bits above bit 3 passed to the constructor also count.
     */
    public boolean matches(byte value) {
        return this.value == value;
    }

    public BooleanStorage4 copy() {
        return new BooleanStorage4(this.value);
    }

    public int size() {
        return 4;
    }

    /**
     * Tests each flag against its mask of 1, 2, 4 or 8 and sets the matching bit when the operator
     * returns true, so bits above 3 are dropped.
     */
    public BooleanStorage4 map(BooleanUnaryOperator operator) {
        byte n = 0;
        if (operator.apply((value & 1) != 0)) {
            n |= 1;
        }
        if (operator.apply((value & 2) != 0)) {
            n |= 2;
        }
        if (operator.apply((value & 4) != 0)) {
            n |= 4;
        }
        if (operator.apply((value & 8) != 0)) {
            n |= 8;
        }
        return new BooleanStorage4(n);
    }
}
