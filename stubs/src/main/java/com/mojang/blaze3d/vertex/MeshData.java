// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.MeshData: a finished batch of vertices, here only their count.
package com.mojang.blaze3d.vertex;

public record MeshData(int vertexCount) {
}
