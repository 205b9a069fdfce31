// Stand-in for Forge's net.minecraftforge.common.data.BlockTagsProvider: plain, a type only.
package net.minecraftforge.common.data;

public abstract class BlockTagsProvider {
}
