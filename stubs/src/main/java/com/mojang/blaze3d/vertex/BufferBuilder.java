// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.BufferBuilder: counts the vertices written; draws nothing.
package com.mojang.blaze3d.vertex;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        return this;
    }

    /** The vertices since the last build, or null when there were none (as 1.21). */
    @Nullable
    public MeshData build() {
        MeshData mesh = vertices == 0 ? null : new MeshData(vertices);
        vertices = 0;
        return mesh;
    }

    /** begin (1.20.1) */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices = 0;
    }

    /** end (1.20.1) */
    public RenderedBuffer m_231175_() {
        // Ends even without a begin; Minecraft throws when not building.
        RenderedBuffer buffer = new RenderedBuffer(vertices);
        vertices = 0;
        return buffer;
    }

    /** The vertices of one draw (1.20.1). */
    public record RenderedBuffer(int vertexCount) {
    }
}
