// Stand-in for Minecraft's net.minecraft.world.level.WorldGenLevel: the world features are placed into.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
}
