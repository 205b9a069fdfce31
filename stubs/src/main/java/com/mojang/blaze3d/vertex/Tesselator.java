// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.Tesselator: holds the one shared BufferBuilder.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** getInstance */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }
}
