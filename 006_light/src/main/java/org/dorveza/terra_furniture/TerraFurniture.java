/*
 * Mod entry point. Its constructor attaches TFBlocks.BLOCKS to the mod event bus, and touching
 * that field also runs TFBlocks' static block that queues the oak lights.
 */
package org.dorveza.terra_furniture;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.dorveza.terra_furniture.common.init.TFBlocks;

@Mod(TerraFurniture.MOD_ID)
public class TerraFurniture {
    public static final String MOD_ID = "terra_furniture";

    public TerraFurniture() {
        TFBlocks.BLOCKS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
