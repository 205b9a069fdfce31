// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: the vanilla fluids the parts use.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final FlowingFluid WATER = new FlowingFluid();
    /** WATER */
    public static final FlowingFluid f_76193_ = WATER;
    public static final FlowingFluid FLOWING_WATER = new FlowingFluid();
}
