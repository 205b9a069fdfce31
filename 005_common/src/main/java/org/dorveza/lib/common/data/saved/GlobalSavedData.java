/*
 * Stores every registered IGlobalData in one SavedData entry named "global_data", each under its
 * own key. The instances sit in a static list shared by all saves: get either loads them from
 * existing data or clears them for a new save, save writes each one, and isDirty always reports
 * true.
 */
package org.dorveza.lib.common.data.saved;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Holds every registered {@link IGlobalData} in the overworld's saved data.
 */
public class GlobalSavedData extends SavedData {
    public static final String NAME = "global_data";
    /**
     * Static, so only instances registered before get runs are decoded or cleared for that save.
     */
    private static final List<IGlobalData> DATA = new ArrayList<>();

    public static void register(IGlobalData data) {
        DATA.add(data);
    }

    public static GlobalSavedData get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(GlobalSavedData::load, GlobalSavedData::create, NAME);
    }

    private static GlobalSavedData create() {
        DATA.forEach(IGlobalData::clear);
        return new GlobalSavedData();
    }

    private static GlobalSavedData load(CompoundTag nbt) {
        DATA.forEach(data -> data.decode(nbt.getCompound(data.serializeKey())));
        return new GlobalSavedData();
    }

    @Override
    public CompoundTag save(CompoundTag nbt) {
        for (IGlobalData data : DATA) {
            CompoundTag tag = new CompoundTag();
            data.encode(tag);
            nbt.put(data.serializeKey(), tag);
        }
        return nbt;
    }

    /** The data changes outside this holder, so it is written on every save. */
    @Override
    public boolean isDirty() {
        return true;
    }
}
