// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: plain, the in-memory Level with its saved data storage.
package net.minecraft.server.level;

import java.util.HashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(ResourceKey<Level> dimension, long seed) {
        this(dimension, seed, new DimensionDataStorage(new HashMap<>()));
    }

    public ServerLevel(ResourceKey<Level> dimension, long seed, DimensionDataStorage dataStorage) {
        super(dimension, seed);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
