// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: one buffer per render type; the buffers draw nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder = new BufferBuilder();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return this.builder;
        }

        /** endBatch */
        public void m_109911_() {
            this.builder.build();
        }
    }
}
