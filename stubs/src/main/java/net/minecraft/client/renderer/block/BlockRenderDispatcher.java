// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher: every block gets the empty model.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final BakedModel EMPTY = new BakedModel() {
    };

    /** getBlockModel */
    public BakedModel m_110910_(BlockState state) {
        return EMPTY;
    }
}
