// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.VertexFormat: a named vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Blaze3D has more modes.
     */
    public enum Mode {
        DEBUG_LINES,
        QUADS
    }
}
