// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: plain, a type only.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
