// Stand-in for Minecraft's net.minecraft.world.level.block.PoweredBlock (the redstone block): plain, always a signal source.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class PoweredBlock extends Block {
    public PoweredBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }
}
