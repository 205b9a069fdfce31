/*
 * Filters placement positions by height. Each incoming position passes on unchanged when its y
 * lies within the two inclusive bounds, and is dropped otherwise, so the feature is skipped at
 * that spot. The filter uses no randomness and ignores x and z.
 */
package org.dorveza.mod.common.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

import org.dorveza.mod.common.init.ModFeatures;

public class YRangeFilter extends PlacementModifier {
    /**
     * Both keys are required in data files. If min exceeds max, no y can pass the test, so every
     * position is dropped.
     */
    public static final MapCodec<YRangeFilter> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.INT.fieldOf("min_inclusive").forGetter(YRangeFilter::minInclusive),
            Codec.INT.fieldOf("max_inclusive").forGetter(YRangeFilter::maxInclusive)
    ).apply(instance, YRangeFilter::new));

    private final int minInclusive;
    private final int maxInclusive;

    public YRangeFilter(int minInclusive, int maxInclusive) {
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
    }

    public static YRangeFilter of(int minInclusive, int maxInclusive) {
        return new YRangeFilter(minInclusive, maxInclusive);
    }

    public int minInclusive() {
        return minInclusive;
    }

    public int maxInclusive() {
        return maxInclusive;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        int y = pos.getY();
        // Both ends are inclusive: with bounds 0 and 40, y 40 passes, while y 41 and y -1 yield an
        // empty stream.
        return (this.minInclusive <= y && y <= this.maxInclusive) ? Stream.of(pos) : Stream.empty();
    }

    @Override
    public PlacementModifierType<?> type() {
        return ModFeatures.Y_RANGE_FILTER_PLACEMENT_MODIFIER.get();
    }
}
