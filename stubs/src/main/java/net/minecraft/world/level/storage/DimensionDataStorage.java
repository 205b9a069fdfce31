// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: plain, saved data by name over a map that plays the data folder.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> dataFolder;

    public DimensionDataStorage(Map<String, CompoundTag> dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> dataFolder.containsKey(n) ? load.apply(dataFolder.get(n)) : create.get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                dataFolder.put(name, data.save(new CompoundTag()));
                data.setDirty(false);
            }
        });
    }
}
