/*
 * Places StalagmiteFeature columns of a test-only TaperedTwoPartBlock in the z 0 plane and checks
 * each segment's tip direction and part. One test grows spikes up and down: a spike re-anchors
 * onto the face behind its start and stops at an obstacle. The other shows the feature refusing
 * without a sturdy face, on top of another spike, or with height 0, and leaving the air untouched.
 */
package org.dorveza.mod.common.worldgen.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

import org.dorveza.mod.common.block.natural.TaperedTwoPartBlock;
import org.dorveza.mod.common.block.natural.TaperedTwoPartBlock.TaperedTwoPart;
import org.junit.jupiter.api.Test;

class StalagmiteFeatureTest {
    private static final TaperedTwoPartBlock SPIKE = new TaperedTwoPartBlock(BlockBehaviour.Properties.of().noOcclusion());
    private final ServerLevel level = new ServerLevel(Level.OVERWORLD, 0L);

    private boolean place(int x, int y, Direction direction, int height) {
        // ConstantInt fixes the requested height, so every call asks for exactly the given number
        // of segments.
        StalagmiteFeature.Config config = new StalagmiteFeature.Config(BlockStateProvider.simple(SPIKE), direction, ConstantInt.of(height), 0, 0);
        return new StalagmiteFeature(StalagmiteFeature.Config.CODEC)
                .place(new FeaturePlaceContext<>(level, RandomSource.create(1L), new BlockPos(x, y, 0), config));
    }

    private void stone(int x, int y) {
        level.setBlock(new BlockPos(x, y, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    private void assertPart(int x, int y, Direction direction, TaperedTwoPart part) {
        BlockState state = level.getBlockState(new BlockPos(x, y, 0));
        assertEquals(direction, state.getValue(TaperedTwoPartBlock.TIP_DIRECTION));
        assertEquals(part, state.getValue(TaperedTwoPartBlock.PART));
    }

    @Test
    void spikeGrowsBaseSegmentsToItsTip() {
        stone(0, 0);
        // Height 3 on a floor gives two BASE segments, then TIP_MERGE at the top, with air above.
        assertTrue(place(0, 1, Direction.UP, 3));
        assertPart(0, 1, Direction.UP, TaperedTwoPart.BASE);
        assertPart(0, 2, Direction.UP, TaperedTwoPart.BASE);
        assertPart(0, 3, Direction.UP, TaperedTwoPart.TIP_MERGE);
        assertTrue(level.isEmptyBlock(new BlockPos(0, 4, 0)));

        // A floor at y 0 and a block at y 3 leave room for only two segments, although height 5 is
        // asked for.
        stone(2, 0);
        stone(2, 3);
        assertTrue(place(2, 2, Direction.UP, 5)); // steps back onto the floor, then stops under the block at y 3
        assertPart(2, 1, Direction.UP, TaperedTwoPart.BASE);
        assertPart(2, 2, Direction.UP, TaperedTwoPart.TIP_MERGE);

        // DOWN hangs from the stone at y 5; height 1 yields a lone TIP_SINGLE.
        stone(4, 5);
        assertTrue(place(4, 4, Direction.DOWN, 1));
        assertPart(4, 4, Direction.DOWN, TaperedTwoPart.TIP_SINGLE);
    }

    @Test
    void refusesWithoutASturdyFace() {
        // Open air gives no face to grow from.
        assertFalse(place(0, 1, Direction.UP, 2));
        // A spike below is not accepted as a base.
        level.setBlock(new BlockPos(0, 0, 0), SPIKE.defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(place(0, 1, Direction.UP, 2));
        stone(2, 0);
        // Height 0 is refused even with stone below.
        assertFalse(place(2, 1, Direction.UP, 0));
        // None of the refused calls placed a segment anywhere in x 0..2, y 1..3.
        for (int x = 0; x <= 2; x++) {
            for (int y = 1; y <= 3; y++) {
                assertTrue(level.isEmptyBlock(new BlockPos(x, y, 0)));
            }
        }
    }
}
