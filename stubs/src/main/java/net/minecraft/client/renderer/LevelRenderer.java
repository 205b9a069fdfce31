// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: only the direction table the parts read.
package net.minecraft.client.renderer;

import net.minecraft.core.Direction;

public class LevelRenderer {
    /** DIRECTIONS */
    public static final Direction[] f_109434_ = Direction.values();
}
