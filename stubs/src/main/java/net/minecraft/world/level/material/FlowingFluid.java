// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid: the type of water.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    /** getSource(falling): the still source state; water is the only flowing fluid here. */
    public FluidState m_76068_(boolean falling) {
        // falling is ignored here; vanilla sets the FALLING property on the returned state.
        return Fluids.WATER.defaultFluidState();
    }
}
