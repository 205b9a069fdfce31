package org.dorveza.mod.common.block.natural;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A pointed block that grows in segments toward its tip direction: body segments, then a tip.
 */
public class TaperedTwoPartBlock extends Block {
    /**
     * Created with no filter, so all six directions are allowed.
     */
    public static final DirectionProperty TIP_DIRECTION = DirectionProperty.create("tip_direction");
    public static final EnumProperty<TaperedTwoPart> PART = EnumProperty.create("part", TaperedTwoPart.class);

    public TaperedTwoPartBlock(Properties properties) {
        super(properties);
        // A fresh block is a one-block spike pointing up. Both properties must be added in
        // createBlockStateDefinition, or setValue throws here.
        registerDefaultState(stateDefinition.any().setValue(TIP_DIRECTION, Direction.UP).setValue(PART, TaperedTwoPart.TIP_SINGLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TIP_DIRECTION, PART);
    }

    public enum TaperedTwoPart implements StringRepresentable {
        /** A body segment below the tip. */
        BASE("base"),
        /** A tip with no body: the whole spike is one block. */
        TIP_SINGLE("tip_single"),
        /** A tip sitting on a body segment. */
        TIP_MERGE("tip_merge");

        private final String name;

        TaperedTwoPart(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            // These names are stored in saves and blockstate files, so renaming one breaks
            // existing worlds and models.
            return name;
        }
    }
}
