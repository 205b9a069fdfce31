// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad: one baked face of a model.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    private final int tintIndex;
    private final Direction direction;
    private final boolean shade;

    /**
     * This stub takes no vertex data and no sprite, unlike Minecraft's BakedQuad, so its quads
     * hold nothing to draw.
     */
    public BakedQuad(int tintIndex, Direction direction, boolean shade) {
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.shade = shade;
    }

    /** getDirection */
    public Direction m_111306_() {
        return this.direction;
    }

    /** isShade */
    public boolean m_111307_() {
        return this.shade;
    }

    /** isTinted */
    public boolean m_111304_() {
        return this.tintIndex != -1;
    }

    /** getTintIndex */
    public int m_111305_() {
        return this.tintIndex;
    }
}
