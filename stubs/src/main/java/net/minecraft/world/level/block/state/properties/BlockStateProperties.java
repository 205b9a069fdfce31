// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties: only the properties the parts use.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    /** WATERLOGGED */
    public static final BooleanProperty f_61362_ = BooleanProperty.create("waterlogged");
}
