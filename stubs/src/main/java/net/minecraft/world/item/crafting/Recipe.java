// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe: plain, only the members the parts call.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface Recipe<C> {
    /** getId */
    ResourceLocation m_6423_();
}
