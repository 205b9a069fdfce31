// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: the height map types and the blocks each counts.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private static final Predicate<BlockState> NOT_AIR = state -> !state.isAir();
    private static final Predicate<BlockState> MATERIAL_MOTION_BLOCKING = BlockState::blocksMotion;

    /**
     * Only two types exist here; Minecraft also has WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING
     * and MOTION_BLOCKING_NO_LEAVES.
     */
    public enum Types implements StringRepresentable {
        WORLD_SURFACE_WG(NOT_AIR),
        OCEAN_FLOOR_WG(MATERIAL_MOTION_BLOCKING);

        public static final Codec<Types> CODEC = StringRepresentable.fromEnum(Types::values);
        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }

        @Override
        public String getSerializedName() {
            return name();
        }
    }
}
