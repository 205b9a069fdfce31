// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacementContext: plain, the level a placement reads heights from.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public class PlacementContext {
    private final WorldGenLevel level;

    public PlacementContext(WorldGenLevel level) {
        this.level = level;
    }

    public int getHeight(Heightmap.Types heightmap, int x, int z) {
        return level.getHeight(heightmap, x, z);
    }
}
