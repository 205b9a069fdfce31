/*
 * Places CrimsonEyeballFeature on a 25 by 25 stone floor at y 0, using test-only eye, pupil and
 * vein blocks plus water, and checks the shapes built. One test covers the embedded form, a 3 by 3
 * face sunk two layers into the floor, and its refusal on uneven ground. The other covers the
 * standing cube: its size, the face carrying the pupil, the water pool inside and the veins around
 * it all follow from the seeded draws.
 */
package org.dorveza.mod.common.worldgen.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

import org.junit.jupiter.api.Test;

class CrimsonEyeballFeatureTest {
    private static final Block EYE = new Block(BlockBehaviour.Properties.of());
    private static final Block PUPIL = new Block(BlockBehaviour.Properties.of());
    /**
     * Veins are replaceable and have no collision, unlike the eye and pupil blocks.
     */
    private static final Block VEIN = new Block(BlockBehaviour.Properties.of().noCollission().replaceable());
    private final ServerLevel level = new ServerLevel(Level.OVERWORLD, 0L);

    /**
     * The floor covers x and z from -12 to 12 at y 0; every placement starts at (0, 1, 0), just
     * above it.
     */
    CrimsonEyeballFeatureTest() {
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * A fresh random per call means the same seed repeats the same draws, which the refusal check
     * relies on.
     */
    private boolean place(long seed, boolean embedded, float veinChance, float waterChance) {
        CrimsonEyeballFeature.Config config = new CrimsonEyeballFeature.Config(BlockStateProvider.simple(EYE), BlockStateProvider.simple(PUPIL),
                BlockStateProvider.simple(VEIN), BlockStateProvider.simple(Blocks.WATER), embedded, veinChance, waterChance);
        return new CrimsonEyeballFeature(CrimsonEyeballFeature.Config.CODEC)
                .place(new FeaturePlaceContext<>(level, RandomSource.create(seed), new BlockPos(0, 1, 0), config));
    }

    private Block at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    @Test
    void embeddedFaceSinksTwoLayersIntoTheFloor() {
        // Embedded: y 0 mixes pupil and eye across the 3 by 3 face, y -1 is all eye, and y 1 stays
        // air.
        assertTrue(place(3L, true, 0.7F, 0.25F));
        int pupils = 0;
        for (int dx = 0; dx < 3; dx++) {
            for (int dz = 0; dz < 3; dz++) {
                pupils += at(dx, 0, dz) == PUPIL ? 1 : 0;
                assertTrue(at(dx, 0, dz) == PUPIL || at(dx, 0, dz) == EYE);
                assertEquals(EYE, at(dx, -1, dz));
                assertEquals(Blocks.AIR, at(dx, 1, dz));
            }
        }
        assertTrue(pupils >= 1 && pupils <= 4);

        // Two stones stacked on column (2, 2) make the ground too uneven for the face.
        level.setBlock(new BlockPos(2, 1, 2), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(2, 2, 2), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // (0, -1, 0) held eye from the first placement. Resetting it to stone and finding stone
        // afterwards shows the refused call wrote nothing.
        level.setBlock(new BlockPos(0, -1, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(place(3L, true, 0.7F, 0.25F)); // column (2, 2) stands 2 above the origin
        assertEquals(Blocks.STONE, at(0, -1, 0));
    }

    @Test
    void standingCubeShowsItsPupilOnOneSideAndHoldsWaterWhenLarge() {
        // The test relies on the feature's first draw being nextInt(10). It skips seeds whose
        // first draw is below 7 and derives the size from the same draw: 7 or 8 gives a cube of 4,
        // and 9 gives 5.
        long seed = 0L;
        while (RandomSource.create(seed).nextInt(10) < 7) {
            seed++;
        }
        int size = RandomSource.create(seed).nextInt(10) < 9 ? 4 : 5;
        // Vein and water chances of 1 mean the pool and at least one vein are expected.
        assertTrue(place(seed, false, 1F, 1F));

        int pupils = 0;
        // The flags stand for the faces z = 0, z = size - 1, x = 0 and x = size - 1. A flag stays
        // true only while every pupil found lies on that face.
        boolean[] onFace = {true, true, true, true};
        List<Predicate<int[]>> faces = List.of(c -> c[2] == 0, c -> c[2] == size - 1, c -> c[0] == 0, c -> c[0] == size - 1);
        for (int dx = 0; dx < size; dx++) {
            for (int dy = 0; dy < size; dy++) {
                for (int dz = 0; dz < size; dz++) {
                    Block block = at(dx, 1 + dy, dz);
                    // A column is inside when it touches none of the four vertical faces. Only its
                    // bottom layer is checked, and it must be water; every block outside must be
                    // eye or pupil.
                    boolean inside = dx > 0 && dx < size - 1 && dz > 0 && dz < size - 1;
                    if (inside && dy == 0) {
                        assertEquals(Blocks.WATER, block);
                    } else if (!inside) {
                        assertTrue(block == EYE || block == PUPIL);
                    }
                    if (block == PUPIL) {
                        pupils++;
                        for (int f = 0; f < 4; f++) {
                            onFace[f] &= faces.get(f).test(new int[]{dx, dy, dz});
                        }
                    }
                }
            }
        }
        // Size 4 carries 4 pupils and size 5 carries 9, and all of them share at least one face.
        assertEquals(size == 4 ? 4 : 9, pupils);
        assertTrue(onFace[0] || onFace[1] || onFace[2] || onFace[3]);
        // Veins are looked for only at y 1, across the whole floor area.
        int veins = 0;
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                veins += at(x, 1, z) == VEIN ? 1 : 0;
            }
        }
        assertTrue(veins > 0);
    }
}
