// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.VertexConsumer: takes vertices element by element (the 1.21 form the particle code writes).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setColor(float red, float green, float blue, float alpha);

    VertexConsumer setLight(int packedLight);

    /** vertex (1.20.1) */
    default VertexConsumer m_5483_(double x, double y, double z) {
        return addVertex((float) x, (float) y, (float) z);
    }

    /** color (1.20.1) */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return setColor(red, green, blue, alpha);
    }

    /** endVertex (1.20.1) */
    default void m_5752_() {
    }

    /** Forge's putBulkData: one baked quad */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, float alpha, int[] lightmap, int packedOverlay, boolean readExistingColor) {
        // Four origin vertices; Forge writes the quad's own vertices.
        for (int i = 0; i < 4; i++) {
            addVertex(0.0F, 0.0F, 0.0F);
        }
    }
}
