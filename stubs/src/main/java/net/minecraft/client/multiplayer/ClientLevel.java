// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of a world; a plain Level.
package net.minecraft.client.multiplayer;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, seed, true);
    }

    /** getShade: the overworld's face shading */
    public float m_7717_(Direction direction, boolean shade) {
        // Overworld values for every dimension, unlike Minecraft.
        if (!shade) {
            return 1.0F;
        }
        return switch (direction) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
        };
    }
}
