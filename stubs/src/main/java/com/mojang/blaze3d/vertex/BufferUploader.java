// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.BufferUploader: counts what it is asked to draw; draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** Vertices handed over for drawing so far. */
    public static long drawnVertices;

    public static void drawWithShader(MeshData mesh) {
        drawnVertices += mesh.vertexCount();
    }

    /** drawWithShader (1.20.1) */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        drawnVertices += buffer.vertexCount();
    }
}
