/*
 * Generates crimson eyeball decorations in one of two forms, chosen by the config's embedded flag:
 * a 3x3 patch sunk two layers into the floor below the origin, or a solid cube of 2 to 5 blocks
 * standing on the origin. Both forms first check the ground under the footprint against the
 * OCEAN_FLOOR_WG heightmap. Each draws its block states once from the config's providers, so one
 * placement uses a single eyeball, pupil and vein state throughout. The standing form then stamps
 * a pupil on one random side face, may draw veins outward and scatter vein blocks around the base,
 * and may flood the interior of larger cubes with fluid.
 */
package org.dorveza.mod.common.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

public class CrimsonEyeballFeature extends Feature<CrimsonEyeballFeature.Config> {
    /**
     * Relative weights for standing eyeball sizes 2..5 (index i -> size i + 2).
     */
    private static final int[] SIZE_WEIGHTS = {4, 3, 2, 1};
    /**
     * Side of the embedded patch; 3 also selects the medium pupil table in pickPupil.
     */
    private static final int EMBEDDED_SIZE = 3;
    /**
     * Depth of the embedded patch below the origin; only the top layer can show pupil.
     */
    private static final int EMBEDDED_LAYERS = 2;
    /**
     * Smallest standing size that may receive interior fluid; since randomSize never exceeds 5,
     * this means sizes 4 and 5.
     */
    private static final int GIANT_SIZE = 4;
    /**
     * Upper bound on how far the base vein scatter reaches past each side; wrapBase lowers it to 2
     * for size-2 eyeballs.
     */
    private static final int MAX_WRAP_DEPTH = 3;

    // Pupil quadrants, shared to keep the shape definitions below readable.
    private static final int[][] PUPIL_QUAD_NW = {{0, 0}, {1, 0}, {0, 1}, {1, 1}};
    /**
     * Each quadrant is a 2x2 square at one corner of a 3x3 grid, and all four overlap at the
     * center cell (1, 1).
     */
    private static final int[][] PUPIL_QUAD_NE = {{1, 0}, {2, 0}, {1, 1}, {2, 1}};
    private static final int[][] PUPIL_QUAD_SW = {{0, 1}, {1, 1}, {0, 2}, {1, 2}};
    private static final int[][] PUPIL_QUAD_SE = {{1, 1}, {2, 1}, {1, 2}, {2, 2}};

    // Pupil shapes per eyeball size, as lists of (column, row) offsets on the face.
    private static final int[][][] PUPIL_SHAPES_SMALL = {
            {{0, 0}},
            {{0, 0}},
            {{0, 0}},
            {{0, 0}, {1, 0}},
            {{0, 0}, {0, 1}},
    };
    /**
     * Eleven shapes for a 3x3 face: a center dot, two-cell bars through or beside the center, and
     * the four corner quadrants, with every coordinate within 0..2.
     */
    private static final int[][][] PUPIL_SHAPES_MEDIUM = {
            {{1, 1}},
            {{0, 1}, {1, 1}},
            {{1, 1}, {2, 1}},
            {{1, 0}, {1, 1}},
            {{1, 1}, {1, 2}},
            {{0, 1}, {0, 2}},
            {{2, 1}, {2, 2}},
            PUPIL_QUAD_NW,
            PUPIL_QUAD_NE,
            PUPIL_QUAD_SW,
            PUPIL_QUAD_SE,
    };
    /**
     * On a 4x4 face the quadrant mostly limits the random shift in placePupil: NW (max column 1)
     * shifts by 0..2 columns, while NE (max column 2) shifts by 0..1.
     */
    private static final int[][][] PUPIL_SHAPES_LARGE = {PUPIL_QUAD_NW, PUPIL_QUAD_NE, PUPIL_QUAD_SW, PUPIL_QUAD_SE};
    /**
     * A single full 3x3 pupil, used for size 5 and any other size not matched in pickPupil.
     */
    private static final int[][][] PUPIL_SHAPES_GIANT = {
            {{0, 0}, {1, 0}, {2, 0}, {0, 1}, {1, 1}, {2, 1}, {0, 2}, {1, 2}, {2, 2}},
    };

    public CrimsonEyeballFeature(Codec<Config> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<Config> context) {
        Config config = context.config();
        // Only the standing branch reads vein, fluid and the two chances; the embedded branch uses
        // just the eyeball and pupil providers.
        return config.embedded() ? placeEmbedded(context) : placeStanding(context);
    }

    // ----- embedded variant: sunk into the floor below the origin -----

    private boolean placeEmbedded(FeaturePlaceContext<Config> context) {
        // Writes a 3x3 footprint extending toward +x and +z from the origin and fills the two
        // layers directly below origin.getY(), leaving the origin layer alone; no room check is
        // made, so whatever occupies those cells is replaced.
        Config config = context.config();
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();

        // Every footprint column must have its heightmap height within one block of the origin's
        // y, or nothing is placed and false is returned.
        if (!isFlatEnough(level, origin, EMBEDDED_SIZE, 1)) {
            return false;
        }

        BlockState eyeball = config.eyeball().getState(random, origin);
        BlockState pupil = config.pupil().getState(random, origin);
        // Shape columns map to dx and rows to dz, so the pupil lies flat on the upward-facing top
        // layer.
        int[][] shape = pickPupil(EMBEDDED_SIZE, random);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int dx = 0; dx < EMBEDDED_SIZE; dx++) {
            for (int dz = 0; dz < EMBEDDED_SIZE; dz++) {
                boolean isPupil = contains(shape, dx, dz);
                for (int dy = 0; dy < EMBEDDED_LAYERS; dy++) {
                    // dy 0 is the layer at y - 1, directly under the origin; dy 1 is y - 2.
                    pos.set(origin.getX() + dx, origin.getY() - 1 - dy, origin.getZ() + dz);
                    // The topmost layer faces outward; the layer beneath stays sunken into the floor.
                    level.setBlock(pos, (isPupil && dy == 0) ? pupil : eyeball, Block.UPDATE_ALL);
                }
            }
        }
        return true;
    }

    // ----- standing variant: a free-standing eyeball with pupil, veins and water -----

    private boolean placeStanding(FeaturePlaceContext<Config> context) {
        // Size is rolled first because all three checks depend on it, and every check runs before
        // the first block is set, so a rejected spot leaves the world untouched.
        Config config = context.config();
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos base = context.origin();

        int size = randomSize(random);
        // Sizes 2 and 3 allow a one-block height difference per column; sizes 4 and 5 allow two.
        if (!isFlatEnough(level, base, size, size <= 3 ? 1 : 2)) {
            return false;
        }
        if (!hasRoom(level, base, size)) {
            return false;
        }
        // Refuses to stand in fluid, such as on a seabed under water.
        if (!level.getFluidState(base).isEmpty()) {
            return false;
        }

        BlockState eyeball = config.eyeball().getState(random, base);
        BlockState pupil = config.pupil().getState(random, base);
        BlockState vein = config.vein().getState(random, base);

        // Fills the whole cube from the base layer up, replacing anything there; pupil, veins and
        // fluid then overwrite parts of it.
        for (int dx = 0; dx < size; dx++) {
            for (int dy = 0; dy < size; dy++) {
                for (int dz = 0; dz < size; dz++) {
                    level.setBlock(base.offset(dx, dy, dz), eyeball, Block.UPDATE_ALL);
                }
            }
        }

        // Only the four horizontal directions are drawn, so facePos's UP/DOWN fallback is not
        // reached from here.
        Direction facing = Direction.Plane.HORIZONTAL.getRandomDirection(random);
        placePupil(level, base, size, facing, pickPupil(size, random), random, pupil);

        // nextFloat lies in [0, 1), so a vein_chance of 0 never adds veins and 1 or more always
        // does; this single roll governs both the drawn veins and the base scatter.
        if (random.nextFloat() < config.veinChance()) {
            placeVeins(level, base, size, random, vein);
            wrapBase(level, base, size, random, vein);
        }

        // Smaller eyeballs skip the water roll entirely; as with veins, a water_chance of 1 or
        // more always fills.
        if (size >= GIANT_SIZE && random.nextFloat() < config.waterChance()) {
            BlockState fluid = config.fluid().getState(random, base);
            fillInteriorWater(level, base, size, random, fluid);
        }
        return true;
    }

    // ----- standing-variant helpers -----

    private static int randomSize(RandomSource random) {
        // Weighted roll over SIZE_WEIGHTS: the total is 10, so sizes 2..5 come out 40%, 30%, 20%
        // and 10% of the time. Example: roll 5 minus 4 leaves 1, then minus 3 gives -2, so index 1
        // returns size 3.
        int total = 0;
        for (int weight : SIZE_WEIGHTS) {
            total += weight;
        }
        int roll = random.nextInt(total);
        for (int i = 0; i < SIZE_WEIGHTS.length; i++) {
            roll -= SIZE_WEIGHTS[i];
            if (roll < 0) {
                return i + 2;
            }
        }
        // The loop always returns first because roll starts below the weight total; this line
        // would yield the largest size.
        return SIZE_WEIGHTS.length + 1;
    }

    /**
     * Picks uniformly by index, so repeated entries act as weights: in the small table the single
     * cell fills three of five slots, making it three times as likely as each two-cell bar.
     */
    private static int[][] pickPupil(int size, RandomSource random) {
        int[][][] shapes = switch (size) {
            case 2 -> PUPIL_SHAPES_SMALL;
            case 3 -> PUPIL_SHAPES_MEDIUM;
            case 4 -> PUPIL_SHAPES_LARGE;
            default -> PUPIL_SHAPES_GIANT;
        };
        return shapes[random.nextInt(shapes.length)];
    }

    /**
     * Compares the OCEAN_FLOOR_WG height of each footprint column with the origin's y and fails at
     * the first column off by more than tolerance; the test is two-sided, so ground that rises too
     * high fails just as ground that drops away does.
     */
    private static boolean isFlatEnough(WorldGenLevel level, BlockPos origin, int size, int tolerance) {
        for (int dx = 0; dx < size; dx++) {
            for (int dz = 0; dz < size; dz++) {
                int height = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG,
                        origin.getX() + dx, origin.getZ() + dz);
                if (Math.abs(height - origin.getY()) > tolerance) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts cells above the cube's bottom layer that are neither air nor replaceable, allowing up
     * to a fifth of that volume rounded down: size 2 allows 0 of 4, size 3 allows 3 of 18, size 4
     * allows 9 of 48 and size 5 allows 20 of 100; the bottom layer is not checked.
     */
    private static boolean hasRoom(WorldGenLevel level, BlockPos base, int size) {
        int blocked = 0;
        for (int dx = 0; dx < size; dx++) {
            for (int dy = 1; dy < size; dy++) {
                for (int dz = 0; dz < size; dz++) {
                    BlockState state = level.getBlockState(base.offset(dx, dy, dz));
                    if (!state.isAir() && !state.canBeReplaced()) {
                        blocked++;
                    }
                }
            }
        }
        return blocked <= size * size * (size - 1) / 5;
    }

    /**
     * Places the pupil shape on the chosen face, translated to a random in-bounds position.
     */
    private static void placePupil(WorldGenLevel level, BlockPos base, int size, Direction facing,
                                   int[][] shape, RandomSource random, BlockState pupil) {
        // The shape's largest column and row bound the random shift, so offsets run from 0 to size
        // - 1 - max and the shape stays on the face. Example: on size 3, a shape reaching column 2
        // gets nextInt(1), so offsetU is 0. Each table keeps its largest coordinate below the size
        // that uses it, since nextInt needs a positive bound.
        int maxU = 0;
        int maxV = 0;
        for (int[] cell : shape) {
            maxU = Math.max(maxU, cell[0]);
            maxV = Math.max(maxV, cell[1]);
        }
        int offsetU = random.nextInt(size - maxU);
        int offsetV = random.nextInt(size - maxV);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int[] cell : shape) {
            level.setBlock(facePos(pos, base, size, facing, cell[0] + offsetU, cell[1] + offsetV), pupil, Block.UPDATE_ALL);
        }
    }

    /**
     * u runs along x on the north (min z) and south (max z) faces and along z on the west (min x)
     * and east (max x) faces, while v is always height above the base; the caller's mutable
     * position is set and returned, so use it before the next call.
     */
    private static BlockPos facePos(BlockPos.MutableBlockPos pos, BlockPos base, int size, Direction face, int u, int v) {
        return switch (face) {
            case NORTH -> pos.set(base.getX() + u, base.getY() + v, base.getZ());
            case SOUTH -> pos.set(base.getX() + u, base.getY() + v, base.getZ() + size - 1);
            case WEST -> pos.set(base.getX(), base.getY() + v, base.getZ() + u);
            case EAST -> pos.set(base.getX() + size - 1, base.getY() + v, base.getZ() + u);
            default -> pos.set(base.getX() + u, base.getY() + v, base.getZ()); // UP / DOWN face: treat u as x
        };
    }

    /**
     * Draws two to four meandering veins along the ground, starting just beyond the eyeball's edge
     * around its center, each with a chance of a shorter fork.
     */
    private static void placeVeins(WorldGenLevel level, BlockPos base, int size, RandomSource random, BlockState vein) {
        // The center is the footprint's geometric middle in block coordinates; for size 4 that is
        // base + 2.0, the corner shared by the four middle cells.
        double centerX = base.getX() + size * 0.5;
        double centerZ = base.getZ() + size * 0.5;
        // Two to four arms, each with its own uniformly random heading.
        int arms = 2 + random.nextInt(3);
        for (int i = 0; i < arms; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Half a block past the footprint's edge along the axis nearest the angle, so each
            // start lands on the ring of cells just outside the footprint. For size 4 that is 2.5
            // blocks out from the corner where the four middle cells meet.
            double reach = (size * 0.5 + 0.5) / Math.max(Math.abs(Math.cos(angle)), Math.abs(Math.sin(angle)));
            // At 45 degrees the division stretches reach to about 3.54 for size 4, so both offsets
            // come to 2.5 and flooring puts the start on the outside corner cell at base + 4 on
            // each axis.
            int x = (int) Math.floor(centerX + Math.cos(angle) * reach);
            int z = (int) Math.floor(centerZ + Math.sin(angle) * reach);
            // The main length runs from 2 to size + 4 steps, so size 2 gives 2..6.
            int length = 2 + random.nextInt(3 + size);
            drawVein(level, base.getY(), x, z, angle, length, random, vein);

            // Forks are shorter and meander away from the main direction.
            if (random.nextBoolean()) {
                double branchAngle = angle + (random.nextBoolean() ? 0.7 : -0.7);
                // The fork starts from its arm's first cell, turned 0.7 radians to either side,
                // with half the arm's length but at least 2.
                drawVein(level, base.getY(), x, z, branchAngle, Math.max(2, length / 2), random, vein);
            }
        }
    }

    /**
     * Walks length unit steps, placing one vein block per step on the ground found near baseY; a
     * step with no ground places nothing but still advances. Steps are one block long and
     * positions are floored, so consecutive steps can land on the same cell and a vein may end up
     * with fewer blocks than steps.
     */
    private static void drawVein(WorldGenLevel level, int baseY, int startX, int startZ,
                                 double angle, int length, RandomSource random, BlockState vein) {
        double x = startX;
        double z = startZ;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int step = 0; step < length; step++) {
            int y = aboveGroundAt(level, (int) Math.floor(x), (int) Math.floor(z), baseY);
            if (y != Integer.MIN_VALUE) {
                pos.set((int) Math.floor(x), y, (int) Math.floor(z));
                level.setBlock(pos, vein, Block.UPDATE_ALL);
            }
            // Wobble the heading each step for a winding, vein-like gait.
            angle += (random.nextDouble() - 0.5) * 0.8;
            // The heading change above lies between -0.4 and +0.4 radians; each step then moves
            // one block along the new heading.
            x += Math.cos(angle);
            z += Math.sin(angle);
        }
    }

    /**
     * The y just above the first motion-blocking block found searching down from two above to four
     * below {@code baseY}, or {@link Integer#MIN_VALUE} if there is none. Probing downward keeps veins
     * following terrain that rises or falls along the vein path.
     */
    private static int aboveGroundAt(WorldGenLevel level, int x, int z, int baseY) {
        // Seven cells are probed, and returning y + 1 puts the vein on top of the hit block
        // instead of replacing it.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = baseY + 2; y >= baseY - 4; y--) {
            pos.set(x, y, z);
            if (level.getBlockState(pos).blocksMotion()) {
                return y + 1;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Scatters vein blocks on the ground around the eyeball's footprint, reaching a random depth
     * out from each of the four sides.
     */
    private static void wrapBase(WorldGenLevel level, BlockPos base, int size, RandomSource random, BlockState vein) {
        // Each side gets its own depth of 1 to maxDepth, so the scatter rectangle is usually
        // lopsided; west 3 and east 1 on size 4 give dx from -3 to 4.
        int maxDepth = size <= 2 ? 2 : MAX_WRAP_DEPTH;
        int north = 1 + random.nextInt(maxDepth);
        int south = 1 + random.nextInt(maxDepth);
        int west = 1 + random.nextInt(maxDepth);
        int east = 1 + random.nextInt(maxDepth);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -west; dx < size + east; dx++) {
            for (int dz = -north; dz < size + south; dz++) {
                boolean insideFootprint = dx >= 0 && dx < size && dz >= 0 && dz < size;
                // Outside cells are skipped when nextFloat exceeds 0.7, about 30% of the time;
                // because the || short-circuits, footprint cells consume no random value.
                if (insideFootprint || random.nextFloat() > 0.7F) {
                    continue;
                }
                // The target stays on the base's own layer rather than following terrain, and
                // whatever is there is replaced once the block below passes the check.
                pos.set(base.getX() + dx, base.getY(), base.getZ() + dz);
                // Only place veins over solid ground so they read as growing from the floor.
                if (level.getBlockState(pos.below()).blocksMotion()) {
                    level.setBlock(pos, vein, Block.UPDATE_ALL);
                }
            }
        }
    }

    /**
     * Replaces the eyeball's inner columns (one block in from each side) with fluid, from the
     * bottom layer up to a random height.
     */
    private static void fillInteriorWater(WorldGenLevel level, BlockPos base, int size, RandomSource random, BlockState fluid) {
        // Only sizes 4 and 5 reach this, so waterTop is 1..2 for size 4 and 1..3 for size 5. The
        // interior is the 2x2 or 3x3 block of columns from the base layer up, and this method
        // never writes the top layer or the four side walls.
        int waterTop = 1 + random.nextInt(size - 2);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = 1; dx < size - 1; dx++) {
            for (int dz = 1; dz < size - 1; dz++) {
                for (int dy = 0; dy < waterTop; dy++) {
                    pos.set(base.getX() + dx, base.getY() + dy, base.getZ() + dz);
                    level.setBlock(pos, fluid, Block.UPDATE_ALL);
                }
            }
        }
    }

    /**
     * A linear scan of (column, row) pairs; placeEmbedded passes dx as the column and dz as the
     * row.
     */
    private static boolean contains(int[][] shape, int x, int z) {
        for (int[] cell : shape) {
            if (cell[0] == x && cell[1] == z) {
                return true;
            }
        }
        return false;
    }

    /**
     * Eyeball, pupil and vein are required; fluid defaults to plain water, embedded to false,
     * vein_chance to 0.7 and water_chance to 0.25. The chances are unbounded floats compared with
     * nextFloat, so values outside 0..1 act as never or always.
     */
    public record Config(BlockStateProvider eyeball,
                         BlockStateProvider pupil,
                         BlockStateProvider vein,
                         BlockStateProvider fluid,
                         boolean embedded,
                         float veinChance,
                         float waterChance) implements FeatureConfiguration {
        public static final Codec<Config> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(BlockStateProvider.CODEC.fieldOf("eyeball").forGetter(Config::eyeball),
                        BlockStateProvider.CODEC.fieldOf("pupil").forGetter(Config::pupil),
                        BlockStateProvider.CODEC.fieldOf("vein").forGetter(Config::vein),
                        BlockStateProvider.CODEC.optionalFieldOf("fluid", BlockStateProvider.simple(Blocks.WATER)).forGetter(Config::fluid),
                        Codec.BOOL.optionalFieldOf("embedded", false).forGetter(Config::embedded),
                        Codec.FLOAT.optionalFieldOf("vein_chance", 0.7F).forGetter(Config::veinChance),
                        Codec.FLOAT.optionalFieldOf("water_chance", 0.25F).forGetter(Config::waterChance))
                .apply(instance, Config::new));
    }
}
