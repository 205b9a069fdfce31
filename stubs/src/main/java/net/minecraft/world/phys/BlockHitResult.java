// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult: plain, a type only.
package net.minecraft.world.phys;

public class BlockHitResult {
}
