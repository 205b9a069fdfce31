// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput: a type only (no narration here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
