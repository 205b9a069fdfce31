// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: plain, shapes as lists of boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final VoxelShape BLOCK = box(0D, 0D, 0D, 1D, 1D, 1D);

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    /** or: the union of the shapes */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        // Boxes are only concatenated, overlaps kept; Minecraft joins them into one voxel shape.
        List<AABB> boxes = new ArrayList<>(first.boxes);
        for (VoxelShape other : others) {
            boxes.addAll(other.boxes);
        }
        return new VoxelShape(List.copyOf(boxes));
    }
}
