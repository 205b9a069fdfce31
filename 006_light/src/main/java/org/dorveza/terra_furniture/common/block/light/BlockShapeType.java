/*
 * Describes each light's outline and where it may stand or hang. Each constant carries two support
 * flags and one shape, built once when the enum loads, so getShape always returns the same
 * instance; the light tests compare that instance with assertSame. isSupported accepts a position
 * when a flagged side has a neighbour whose facing side passes the check.
 */
package org.dorveza.terra_furniture.common.block.light;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public enum BlockShapeType {
    // Candles and lamps stand on a floor, chandeliers hang from a ceiling, lanterns do either.
    CANDLE(true, false, Block.m_49796_(6D, 0D, 6D, 10D, 10D, 10D)),
    LANTERN(true, true, Shapes.m_83124_(Block.m_49796_(5D, 0D, 5D, 11D, 7D, 11D), Block.m_49796_(6D, 7D, 6D, 10D, 9D, 10D))),
    LAMP(true, false, Block.m_49796_(4D, 0D, 4D, 12D, 16D, 12D)),
    CHANDELIER(false, true, Block.m_49796_(2D, 4D, 2D, 14D, 16D, 14D));

    private final boolean onFloor;
    private final boolean onCeiling;
    private final VoxelShape shape;

    BlockShapeType(boolean onFloor, boolean onCeiling, VoxelShape shape) {
        this.onFloor = onFloor;
        this.onCeiling = onCeiling;
        this.shape = shape;
    }

    public VoxelShape getShape() {
        return shape;
    }

    public boolean isSupported(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockPos above = pos.m_7494_();
        // && binds tighter than ||, so the below neighbour is checked only for floor types, and
        // the above one only when that fails and ceilings are allowed. LANTERN accepts either;
        // CHANDELIER needs the above block, as the placement test shows.
        return onFloor && level.m_8055_(below).m_60783_(level, below, Direction.UP)
            || onCeiling && level.m_8055_(above).m_60783_(level, above, Direction.DOWN);
    }
}
