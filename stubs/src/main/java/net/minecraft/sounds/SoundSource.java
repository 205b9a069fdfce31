// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: plain, only the sources the parts use.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    AMBIENT
}
