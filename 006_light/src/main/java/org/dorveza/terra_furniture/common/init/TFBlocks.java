/*
 * Registers one SwitchableLightBlock per BlockShapeType under the terra_furniture namespace. It
 * keeps each RegistryObject handle in an EnumMap keyed by shape, so callers fetch a light by its
 * shape. The static block queues the entries when the class loads, which has to happen before
 * BLOCKS is attached to a bus. TerraFurniture's constructor does both through its single access to
 * BLOCKS.
 */
package org.dorveza.terra_furniture.common.init;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.dorveza.terra_furniture.common.block.light.BlockShapeType;
import org.dorveza.terra_furniture.common.block.light.SwitchableLightBlock;

public class TFBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "terra_furniture");
    /**
     * The map holds registry handles, not blocks, so get on an entry works only after the register
     * has fired.
     */
    public static final Map<BlockShapeType, RegistryObject<SwitchableLightBlock>> OAK_LIGHTS = new EnumMap<>(BlockShapeType.class);

    static {
        // One light per shape type, e.g. terra_furniture:oak_candle; a lit light gives full light.
        for (BlockShapeType shapeType : BlockShapeType.values()) {
            // The id joins the set name and the lowercased shape. The supplier builds the block
            // only when the registry fires, and its light level is worked out from LIT on each
            // state separately.
            OAK_LIGHTS.put(shapeType, BLOCKS.register(TFBlockSetTypes.OAK.name() + "_" + shapeType.name().toLowerCase(Locale.ROOT),
                () -> new SwitchableLightBlock(TFBlockSetTypes.OAK, BlockBehaviour.Properties.m_284310_()
                    .m_60953_(state -> state.m_61143_(SwitchableLightBlock.LIT) ? 15 : 0), shapeType)));
        }
    }
}
