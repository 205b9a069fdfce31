/*
 * Contract for set-based blocks: report the set type, and say whether a given block shows
 * particles.
 */
package org.dorveza.terra_furniture.common.block.func;

import org.dorveza.terra_furniture.common.block.func.set.TFBlockSetType;

public interface BlockSetGetter<T> {
    TFBlockSetType getType();

    boolean hasParticle(T block);
}
