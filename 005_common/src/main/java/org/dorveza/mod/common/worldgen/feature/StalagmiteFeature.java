/*
 * Finds a free cell backed by a sturdy face near the origin, stacks tapered two-part blocks from
 * it toward the configured tip direction and, if that succeeds, tries extra one- or two-block
 * spikes at nearby offsets. baseAt and canPlaceAt choose each starting cell. placeSpike counts
 * consecutive empty cells before writing, so a spike grows shorter rather than replacing anything
 * in its way. All spikes from one placement share a single block state drawn at the main base.
 */
package org.dorveza.mod.common.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

import org.dorveza.mod.common.block.natural.TaperedTwoPartBlock;

/**
 * Places a spike of two-part blocks growing from a sturdy face in the tip direction. Up to
 * {@code extra_spikes} short spikes are then tried at random spots within {@code radius}
 * horizontally of the main spike.
 */
public class StalagmiteFeature extends Feature<StalagmiteFeature.Config> {
    public StalagmiteFeature(Codec<Config> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<Config> context) {
        Config config = context.config();
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        // Spikes grow toward this direction, and their support sits on the opposite side.
        Direction direction = config.tipDirection();

        BlockPos base = baseAt(level, context.origin(), direction);
        if (base == null) {
            return false;
        }

        // One state serves the main spike and every extra. It must carry TaperedTwoPartBlock's
        // TIP_DIRECTION and PART properties, because placeSpike sets both.
        BlockState block = config.block().getState(random, base);
        // When the main spike cannot be placed, no extras are tried and the feature reports
        // failure.
        if (!placeSpike(level, base, direction, config.height().sample(random), block)) {
            return false;
        }

        int extra = config.extraSpikes();
        int radius = config.radius();
        // A radius of 0 disables extras. Offsets are uniform in -radius..radius on each axis, and
        // drawing (0, 0) uses up an attempt, so fewer than extra_spikes may appear; radius 2 gives
        // 25 offsets, one of them (0, 0).
        for (int i = 0; i < extra && radius > 0; i++) {
            int dx = random.nextInt(radius * 2 + 1) - radius;
            int dz = random.nextInt(radius * 2 + 1) - radius;
            if (dx == 0 && dz == 0) {
                continue;
            }

            // Searched at the main base's height after its own adjustment, so each extra can still
            // shift one cell along the tip axis; a spot with no valid cell is skipped.
            BlockPos side = baseAt(level, base.offset(dx, 0, dz), direction);
            if (side == null) {
                continue;
            }

            // Extras are one or two blocks tall, and their result is ignored.
            placeSpike(level, side, direction, 1 + random.nextInt(2), block);
        }

        return true;
    }

    /**
     * Tries the given cell, then one step toward the tip, then one step back toward the support,
     * returning the first that passes canPlaceAt or null if none does; for an upward tip that
     * order is the cell itself, the one above, then the one below.
     */
    private static BlockPos baseAt(WorldGenLevel level, BlockPos pos, Direction direction) {
        if (canPlaceAt(level, pos, direction)) {
            return pos;
        }

        BlockPos forward = pos.relative(direction);
        if (canPlaceAt(level, forward, direction)) {
            return forward;
        }

        BlockPos backward = pos.relative(direction.getOpposite());
        return canPlaceAt(level, backward, direction) ? backward : null;
    }

    /**
     * A cell qualifies when it is empty and its neighbor on the support side has a sturdy face
     * pointing toward the tip; for UP, the block below must have a sturdy top face.
     */
    private static boolean canPlaceAt(WorldGenLevel level, BlockPos pos, Direction direction) {
        if (!level.isEmptyBlock(pos)) {
            return false;
        }

        BlockPos support = pos.relative(direction.getOpposite());
        return level.getBlockState(support).isFaceSturdy(level, support, direction);
    }

    /**
     * Works in two passes: the first counts empty cells from the base toward the tip until it
     * meets an occupied cell or reaches height, and the second writes exactly that many blocks.
     */
    private static boolean placeSpike(WorldGenLevel level, BlockPos base, Direction direction, int height, BlockState block) {
        if (height <= 0) {
            return false;
        }

        BlockPos.MutableBlockPos pos = base.mutable();
        int allowed = 0;
        for (int i = 0; i < height && level.isEmptyBlock(pos); i++) {
            allowed++;
            pos.move(direction);
        }

        if (allowed <= 0) {
            return false;
        }

        // Every block but the last is a BASE part; the last is TIP_SINGLE for a one-block spike
        // and TIP_MERGE otherwise. Example: height 3 with only two empty cells writes BASE, then
        // TIP_MERGE.
        BlockState body = block.setValue(TaperedTwoPartBlock.TIP_DIRECTION, direction)
                .setValue(TaperedTwoPartBlock.PART, TaperedTwoPartBlock.TaperedTwoPart.BASE);
        BlockState tip = body.setValue(TaperedTwoPartBlock.PART,
                allowed == 1 ? TaperedTwoPartBlock.TaperedTwoPart.TIP_SINGLE : TaperedTwoPartBlock.TaperedTwoPart.TIP_MERGE);

        pos.set(base);
        for (int i = 0; i < allowed; i++) {
            // UPDATE_CLIENTS sends each change to clients without notifying neighbors.
            level.setBlock(pos, i == allowed - 1 ? tip : body, Block.UPDATE_CLIENTS);
            pos.move(direction);
        }
        return true;
    }

    /**
     * tip_direction defaults to UP. height is limited to 1..16 by its codec and defaults to a
     * constant 2. extra_spikes and radius must be non-negative and default to 1 and 2.
     */
    public record Config(BlockStateProvider block,
                         Direction tipDirection,
                         IntProvider height,
                         int extraSpikes,
                         int radius) implements FeatureConfiguration {
        public static final Codec<Config> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(BlockStateProvider.CODEC.fieldOf("block").forGetter(Config::block),
                        Direction.CODEC.optionalFieldOf("tip_direction", Direction.UP).forGetter(Config::tipDirection),
                        IntProvider.codec(1, 16).optionalFieldOf("height", ConstantInt.of(2)).forGetter(Config::height),
                        ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("extra_spikes", 1).forGetter(Config::extraSpikes),
                        ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("radius", 2).forGetter(Config::radius))
                .apply(instance, Config::new));
    }
}
