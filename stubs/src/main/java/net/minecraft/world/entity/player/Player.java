// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: plain, a type only.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
}
