// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: reads blocks and fluids by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /** getBlockState */
    default BlockState m_8055_(BlockPos pos) {
        return getBlockState(pos);
    }

    /** getFluidState */
    default FluidState m_6425_(BlockPos pos) {
        return getFluidState(pos);
    }
}
