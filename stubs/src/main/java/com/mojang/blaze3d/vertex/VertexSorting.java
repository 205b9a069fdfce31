// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.VertexSorting: the two sortings, as names.
package com.mojang.blaze3d.vertex;

public enum VertexSorting {
    DISTANCE_TO_ORIGIN,
    ORTHOGRAPHIC_Z;

    public static final VertexSorting f_276450_ = DISTANCE_TO_ORIGIN;
    public static final VertexSorting f_276633_ = ORTHOGRAPHIC_Z;
}
