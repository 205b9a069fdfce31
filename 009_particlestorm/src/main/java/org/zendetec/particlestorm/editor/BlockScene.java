/*
 * Draws one block state's baked model into the buffers from mc.m_91269_().m_110104_(), giving
 * every vertex the full-bright LIGHTMAP and no ambient occlusion. tesselateWithoutAO derives a
 * seed from the state and position, then for each render type of the model walks each direction's
 * quads and after them the quads with no direction, handing every non-empty list to
 * renderModelFaceFlat to be coloured and written. The two random sources and neighbourPos are
 * static and reused by every call.
 */
package org.zendetec.particlestorm.editor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

class BlockScene {

	// Full block and sky light for every vertex
	static final int[] LIGHTMAP = new int[]{LightTexture.FULL_BRIGHT, LightTexture.FULL_BRIGHT, LightTexture.FULL_BRIGHT, LightTexture.FULL_BRIGHT};
	static final RandomSource quadRandom = RandomSource.m_216327_();
	static final RandomSource renderTypeRandom = RandomSource.m_216327_();
	static final BlockPos.MutableBlockPos neighbourPos = new BlockPos.MutableBlockPos();

	/**
	 * Draws the block at pos with flat, full-bright lighting and no ambient occlusion. When cull
	 * is true, faces hidden by the neighbour are culled; when false, every face is drawn.
	 */
	static void tesselateWithoutAO(Minecraft mc, BlockState state, BlockPos pos, PoseStack.Pose poseEntry, boolean cull) {
		long seed = state.m_60726_(pos);
		var model = mc.m_91289_().m_110910_(state);
		var data = ModelData.EMPTY;
		renderTypeRandom.m_188584_(seed);
		for (RenderType type : model.getRenderTypes(state, renderTypeRandom, data)) {
			VertexConsumer vertexConsumer = mc.m_91269_().m_110104_().m_6299_(type);
			for (Direction dir : LevelRenderer.f_109434_) {
				// Reseeded before every getQuads call, here and for the undirected quads, so each
				// query sees the same random sequence however many values earlier queries
				// consumed.
				quadRandom.m_188584_(seed);
				List<BakedQuad> quads = model.getQuads(state, dir, quadRandom, data, type);
				if (!quads.isEmpty()) {
					neighbourPos.m_122159_(pos, dir);
					// With cull off, the || short-circuits and Block.m_152444_ is never called;
					// neighbourPos is set before it because that call receives it.
					if (!cull || Block.m_152444_(state, mc.f_91073_, pos, dir, neighbourPos))
						renderModelFaceFlat(mc, state, pos, poseEntry, vertexConsumer, quads);
				}
			}

			// Quads with a null direction belong to no face, so they are drawn whatever cull says.
			quadRandom.m_188584_(seed);
			List<BakedQuad> quads = model.getQuads(state, null, quadRandom, data, type);
			if (!quads.isEmpty())
				renderModelFaceFlat(mc, state, pos, poseEntry, vertexConsumer, quads);
		}
	}

	private static void renderModelFaceFlat(Minecraft mc, BlockState state, BlockPos pos, PoseStack.Pose poseEntry, VertexConsumer buffer, List<BakedQuad> quadsIn) {
		for (BakedQuad quad : quadsIn) {
			// One brightness factor per quad, repeated for all four vertices in putBulkData.
			float lightModifier = mc.f_91073_.m_7717_(quad.m_111306_(), quad.m_111307_());
			float red = 1.0F;
			float green = 1.0F;
			float blue = 1.0F;
			if (quad.m_111304_()) {
				// Only tinted quads take a colour; bits 16-23, 8-15 and 0-7 of the packed int
				// become red, green and blue, so 0xFF80FF00 gives about 0.502, 1.0 and 0.0, and
				// the top byte is ignored.
				int argb = mc.m_91298_().m_92577_(state, mc.f_91073_, pos, quad.m_111305_());
				red = (argb >> 16 & 255) / 255.0F;
				green = (argb >> 8 & 255) / 255.0F;
				blue = (argb & 255) / 255.0F;
			}
			buffer.putBulkData(poseEntry, quad, new float[]{lightModifier, lightModifier, lightModifier, lightModifier}, red, green, blue, 1.0F, LIGHTMAP, OverlayTexture.f_118083_, true);
		}
	}

}
