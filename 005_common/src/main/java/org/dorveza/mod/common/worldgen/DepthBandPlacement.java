/*
 * Places a feature at a random height relative to a heightmap surface. For each incoming position
 * it reads the surface height of that column, adds a value drawn uniformly between the two
 * inclusive bounds, and emits exactly one position at the resulting height, keeping x and z. The
 * codec lets data files set the heightmap and both bounds.
 */
package org.dorveza.mod.common.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

import org.dorveza.mod.common.init.ModFeatures;

public class DepthBandPlacement extends PlacementModifier {
    /**
     * The field names here are the keys read from and written to data files, and all three are
     * required.
     */
    public static final MapCodec<DepthBandPlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Heightmap.Types.CODEC.fieldOf("heightmap").forGetter(DepthBandPlacement::heightmap),
            Codec.INT.fieldOf("min_inclusive").forGetter(DepthBandPlacement::minInclusive),
            Codec.INT.fieldOf("max_inclusive").forGetter(DepthBandPlacement::maxInclusive)
    ).apply(instance, DepthBandPlacement::new));

    private final Heightmap.Types heightmap;
    private final int minInclusive;
    private final int maxInclusive;

    public DepthBandPlacement(Heightmap.Types heightmap, int minInclusive, int maxInclusive) {
        this.heightmap = heightmap;
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
    }

    public static DepthBandPlacement of(Heightmap.Types heightmap, int minInclusive, int maxInclusive) {
        return new DepthBandPlacement(heightmap, minInclusive, maxInclusive);
    }

    public Heightmap.Types heightmap() {
        return heightmap;
    }

    public int minInclusive() {
        return minInclusive;
    }

    public int maxInclusive() {
        return maxInclusive;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        // Only the column is taken from the incoming position; its own y is replaced by the
        // surface height plus the offset.
        int surface = context.getHeight(this.heightmap, pos.getX(), pos.getZ());
        // Offsets may be negative to reach below the surface: a surface of 64 with bounds -3 and
        // -1 gives y 61, 62 or 63, each equally likely.
        int y = surface + UniformInt.of(this.minInclusive, this.maxInclusive).sample(random);
        return Stream.of(pos.atY(y));
    }

    @Override
    public PlacementModifierType<?> type() {
        return ModFeatures.DEPTH_BAND_PLACEMENT_MODIFIER.get();
    }
}
