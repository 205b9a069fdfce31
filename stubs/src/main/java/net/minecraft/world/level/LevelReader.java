// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: a readable world with height maps.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    int getHeight(Heightmap.Types type, int x, int z);
}
