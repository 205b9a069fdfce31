// Stand-in for Minecraft's net.minecraft.tags.TagKey: plain, a type only.
package net.minecraft.tags;

public final class TagKey<T> {
}
