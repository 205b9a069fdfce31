/*
 * Decodes the two custom placement modifiers from JSON through the vanilla modifier codec and
 * checks the positions they emit. The registers must be attached to a bus first, so the type ids
 * in the JSON resolve. depth_band is expected to keep x and z and draw y from an offset below the
 * heightmap. y_range_filter is expected to pass a position only when its y lies inside inclusive
 * bounds.
 */
package org.dorveza.mod.common.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraftforge.eventbus.EventBus;

import org.dorveza.mod.common.init.ModFeatures;
import org.junit.jupiter.api.Test;

class PlacementTest {
    @Test
    void depthBandOffsetsFromTheSurfaceAndYRangeKeepsInclusiveBounds() {
        ModFeatures.register(new EventBus());
        ServerLevel level = new ServerLevel(Level.OVERWORLD, 0L);
        level.setBlock(new BlockPos(3, 63, 5), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        PlacementContext context = new PlacementContext(level);
        RandomSource random = RandomSource.create(7L);
        List<PlacementModifier> modifiers = PlacementModifier.CODEC.listOf().parse(JsonOps.INSTANCE, JsonParser.parseString("""
                [{"type": "confluence:depth_band", "heightmap": "WORLD_SURFACE_WG", "min_inclusive": -10, "max_inclusive": -2},
                 {"type": "confluence:y_range_filter", "min_inclusive": 0, "max_inclusive": 10}]""")).getOrThrow();

        PlacementModifier band = modifiers.get(0);
        assertSame(ModFeatures.DEPTH_BAND_PLACEMENT_MODIFIER.get(), band.type());
        Set<Integer> ys = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // The input y of 200 plays no part; the output y depends only on the heightmap at x 3,
            // z 5.
            List<BlockPos> out = band.getPositions(context, random, new BlockPos(3, 200, 5)).toList();
            assertEquals(1, out.size());
            assertEquals(new BlockPos(3, out.get(0).getY(), 5), out.get(0));
            ys.add(out.get(0).getY());
        }
        // The single stone at y 63 puts WORLD_SURFACE_WG at 64, so offsets -10..-2 give exactly y
        // 54..62. The 200 seeded draws hit all nine values.
        assertEquals(IntStream.rangeClosed(54, 62).boxed().collect(Collectors.toSet()), ys);

        PlacementModifier filter = modifiers.get(1);
        // y from -1 to 11 covers both bounds and one value outside each.
        for (int y = -1; y <= 11; y++) {
            BlockPos pos = new BlockPos(1, y, 2);
            assertEquals(y >= 0 && y <= 10 ? List.of(pos) : List.of(), filter.getPositions(context, random, pos).toList());
        }
        // Bounds given in the wrong order, min 5 and max 4, reject every y, including 5.
        assertEquals(0, YRangeFilter.of(5, 4).getPositions(context, random, new BlockPos(0, 5, 0)).count());
        // Encoding writes back the registered type id, so the codec round trips through the
        // registry.
        assertEquals("confluence:y_range_filter", PlacementModifier.CODEC.encodeStart(JsonOps.INSTANCE, filter).getOrThrow()
                .getAsJsonObject().get("type").getAsString());
    }
}
