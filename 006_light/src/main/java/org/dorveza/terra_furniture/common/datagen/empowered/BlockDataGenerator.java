/*
 * Datagen contract. For a block, a generator reports its TFBlockType template and adds its tags
 * through a BlockTagsProvider, with a HashSet of tag keys passed in alongside.
 */
package org.dorveza.terra_furniture.common.datagen.empowered;

import java.util.HashSet;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.BlockTagsProvider;

import org.dorveza.terra_furniture.common.block.func.set.TFBlockType;

public interface BlockDataGenerator<T> {
    TFBlockType<? extends T> getTemplateType(T block);

    void addBlockTags(T block, BlockTagsProvider blockTagsProvider, HashSet<TagKey<Block>> tagKeys);
}
