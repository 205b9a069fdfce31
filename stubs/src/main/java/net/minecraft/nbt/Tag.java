// Stand-in for Minecraft's net.minecraft.nbt.Tag: the type of the values a CompoundTag holds.
package net.minecraft.nbt;

public interface Tag {
}
