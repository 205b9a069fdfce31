package org.dorveza.lib.common.data.saved;

import net.minecraft.nbt.CompoundTag;

/**
 * Data kept once per save. {@link GlobalSavedData} writes each registered instance under its
 * {@link #serializeKey()}, decodes it when the save is loaded and clears it for a new save.
 */
public interface IGlobalData {
    void encode(CompoundTag nbt);

    void decode(CompoundTag nbt);

    /**
     * Must differ for each registered data, or one entry overwrites another's tag.
     */
    String serializeKey();

    void clear();
}
