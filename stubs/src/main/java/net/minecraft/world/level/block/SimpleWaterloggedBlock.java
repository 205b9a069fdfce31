// Stand-in for Minecraft's net.minecraft.world.level.block.SimpleWaterloggedBlock: plain, a marker here.
package net.minecraft.world.level.block;

public interface SimpleWaterloggedBlock {
}
