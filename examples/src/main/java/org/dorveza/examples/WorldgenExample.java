/*
 * Sets up the mod and the blocks the JSON files name, then decodes the feature and the placement
 * list. Both are parsed before either error is checked, so one run reports every bad file.
 * Placement starts from a single origin position and is chained through the modifiers as lazy
 * streams, and the feature is placed at each position the chain yields. A snapshot of the area
 * taken after the floor and ceiling are laid is compared with one taken after placement, so only
 * the feature's changes are printed.
 */
package org.dorveza.examples;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

import org.dorveza.mod.common.CommonMod;
import org.dorveza.mod.common.block.natural.TaperedTwoPartBlock;

/**
 * 005_common worldgen: decodes a configured feature and a list of placement modifiers from JSON files through the
 * registered codecs, runs the placement from (0, 0, 0) of a flat level (stone floor at y 0, stone ceiling at y 10),
 * places the feature at each position and prints the blocks that changed.
 * Arguments: feature.json placement.json [seed].
 */
public class WorldgenExample {
    /**
     * Half-width of the area: x and z run from -16 to 16, 33 columns each.
     */
    private static final int R = 16;

    public static void main(String[] args) throws IOException {
        new CommonMod();
        // The part has no block registry: the host registers the blocks the sample files name.
        register("stalagmite", new TaperedTwoPartBlock(BlockBehaviour.Properties.of().noOcclusion()));
        // Ids go under CommonMod.MOD_ID, so the files refer to these blocks in that namespace.
        register("crimson_eyeball", new Block(BlockBehaviour.Properties.of()));
        register("crimson_pupil", new Block(BlockBehaviour.Properties.of()));
        // Vein blocks have no collision and can be replaced.
        register("crimson_vein", new Block(BlockBehaviour.Properties.of().noCollission().replaceable()));

        DataResult<ConfiguredFeature<?, ?>> feature = ConfiguredFeature.DIRECT_CODEC.parse(JsonOps.INSTANCE, read(args[0]));
        DataResult<List<PlacementModifier>> placement = PlacementModifier.CODEC.listOf().parse(JsonOps.INSTANCE, read(args[1]));
        // On any decode error, each failing file's message is printed and no level is built.
        if (feature.isError() || placement.isError()) {
            feature.error().ifPresent(e -> System.out.println(args[0] + ": " + e.message()));
            placement.error().ifPresent(e -> System.out.println(args[1] + ": " + e.message()));
            return;
        }

        ServerLevel level = new ServerLevel(Level.OVERWORLD, 0L);
        for (int x = -R; x <= R; x++) {
            for (int z = -R; z <= R; z++) {
                level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(new BlockPos(x, 10, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Taken after the floor and ceiling so that they do not show in the diff.
        BlockState[][][] before = snapshot(level);

        // The seed defaults to 1, so the same files give the same output on every run.
        RandomSource random = RandomSource.create(args.length > 2 ? Long.parseLong(args[2]) : 1L);
        PlacementContext context = new PlacementContext(level);
        Stream<BlockPos> positions = Stream.of(new BlockPos(0, 0, 0));
        for (PlacementModifier modifier : placement.result().get()) {
            // Each modifier maps every position to the positions it yields: one yielding 3
            // followed by one yielding 2 per input gives 6. The streams are lazy, so no modifier
            // runs until forEach pulls positions. From the second modifier on, their calls
            // interleave with feature placements and share random with them.
            positions = positions.flatMap(pos -> modifier.getPositions(context, random, pos));
        }
        // Prints what place returns for each position.
        positions.forEach(pos -> System.out.println("placed at " + pos + ": " + feature.result().get().place(level, random, pos)));

        BlockState[][][] after = snapshot(level);
        for (int x = 0; x < after.length; x++) {
            for (int y = 0; y < after[x].length; y++) {
                for (int z = 0; z < after[x][y].length; z++) {
                    if (!after[x][y][z].equals(before[x][y][z])) {
                        // Indexes are shifted back to world coordinates: x index 0 is -16 and y
                        // index 0 is -1.
                        System.out.printf("%4d %3d %4d  %s -> %s%n", x - R, y - 1, z - R, before[x][y][z], after[x][y][z]);
                    }
                }
            }
        }
    }

    private static void register(String id, Block block) {
        Registry.register(BuiltInRegistries.BLOCK, new ResourceLocation(CommonMod.MOD_ID, id), block);
    }

    private static JsonElement read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(Path.of(file)));
    }

    /** The blocks of x and z in -R..R, y in -1..20. */
    private static BlockState[][][] snapshot(Level level) {
        // 33 by 22 by 33. The y indexes 0..21 cover -1..20, so the ceiling at 10 and one layer
        // below the floor are inside.
        BlockState[][][] states = new BlockState[2 * R + 1][22][2 * R + 1];
        for (int x = 0; x < states.length; x++) {
            for (int y = 0; y < 22; y++) {
                // The z bound uses states.length, which equals the z size only because the area is
                // square.
                for (int z = 0; z < states.length; z++) {
                    states[x][y][z] = level.getBlockState(new BlockPos(x - R, y - 1, z - R));
                }
            }
        }
        return states;
    }
}
