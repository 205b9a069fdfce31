// Stand-in for portlib's org.zendetec.portlib.wrapper.world.level.block.PortCopperBulbBlock: the 1.20.3 copper bulb, which flips LIT on each rising redstone edge.
package org.zendetec.portlib.wrapper.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.zendetec.portlib.wrapper.sounds.PortSoundEvents;

public class PortCopperBulbBlock extends Block {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public PortCopperBulbBlock(Properties properties) {
        super(properties);
    }

    /**
     * Only neighbour changes call checkAndFlip here; vanilla's copper bulb also checks when it is
     * placed and gives comparators a signal while lit.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        if (level instanceof ServerLevel serverLevel) {
            checkAndFlip(state, serverLevel, pos);
        }
    }

    public void checkAndFlip(BlockState state, ServerLevel level, BlockPos pos) {
        boolean powered = level.m_276867_(pos);
        if (powered != state.m_61143_(POWERED)) {
            BlockState newState = state;
            if (!state.m_61143_(POWERED)) {
                newState = state.m_61122_(LIT);
                level.m_247517_(null, pos, newState.m_61143_(LIT) ? PortSoundEvents.COPPER_BULB_TURN_ON.get() : PortSoundEvents.COPPER_BULB_TURN_OFF.get(), SoundSource.BLOCKS);
            }
            level.m_7731_(pos, newState.m_61124_(POWERED, powered), 3);
        }
    }
}
