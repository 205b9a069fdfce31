// Stand-in for Minecraft's net.minecraft.util.random.WeightedEntry: plain, only the members the parts call.
package net.minecraft.util.random;

public interface WeightedEntry {
    /** getWeight */
    Weight m_142631_();
}
