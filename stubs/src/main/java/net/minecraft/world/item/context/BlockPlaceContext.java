// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: plain, the level and the position a block is placed at.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final BlockPos clickedPos;

    public BlockPlaceContext(Level level, BlockPos clickedPos) {
        this.level = level;
        this.clickedPos = clickedPos;
    }

    /** getLevel */
    public Level m_43725_() {
        return level;
    }

    /** getClickedPos */
    public BlockPos m_8083_() {
        return clickedPos;
    }
}
