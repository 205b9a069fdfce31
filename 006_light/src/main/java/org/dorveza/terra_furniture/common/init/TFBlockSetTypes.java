/*
 * Shared set-type constants; OAK is the only one and prefixes every light id in TFBlocks.
 */
package org.dorveza.terra_furniture.common.init;

import org.dorveza.terra_furniture.common.block.func.set.TFBlockSetType;

public class TFBlockSetTypes {
    public static final TFBlockSetType OAK = new TFBlockSetType("oak");
}
