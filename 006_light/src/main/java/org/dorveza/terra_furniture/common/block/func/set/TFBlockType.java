/*
 * Typed names for the light variants. The type parameter ties each name to the block class it
 * describes, SwitchableLightBlock for all four. The four names match the lowercased BlockShapeType
 * constants, so one can be matched to the other by name.
 */
package org.dorveza.terra_furniture.common.block.func.set;

import org.dorveza.terra_furniture.common.block.light.SwitchableLightBlock;

public record TFBlockType<T>(String name) {
    public static final TFBlockType<SwitchableLightBlock> CANDLE = new TFBlockType<>("candle");
    public static final TFBlockType<SwitchableLightBlock> LANTERN = new TFBlockType<>("lantern");
    public static final TFBlockType<SwitchableLightBlock> LAMP = new TFBlockType<>("lamp");
    public static final TFBlockType<SwitchableLightBlock> CHANDELIER = new TFBlockType<>("chandelier");
}
