// Stand-in for Minecraft's net.minecraft.world.InteractionHand: plain.
package net.minecraft.world;

public enum InteractionHand {
    /**
     * Only MAIN_HAND exists in this stub; the game's enum also has OFF_HAND.
     */
    MAIN_HAND
}
