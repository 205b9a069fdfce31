// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel with Forge's render-type and quad queries; no models are loaded here, so a model has no render types and no quads.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public interface BakedModel {
    default List<RenderType> getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        return List.of();
    }

    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData data, @Nullable RenderType renderType) {
        return List.of();
    }
}
