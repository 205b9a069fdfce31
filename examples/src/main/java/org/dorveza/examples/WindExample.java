/*
 * Sets the config values before CommonMod is constructed, then posts Forge events the way a server
 * would: a Load for the overworld, then a START and an END level tick for each tick. Both
 * ServerLevels share one map as their data folder. WindState.INSTANCE is cleared between them, so
 * the reload begins from the saved tag and not from the ticked values.
 */
package org.dorveza.examples;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

import org.dorveza.lib.common.data.saved.GlobalSavedData;
import org.dorveza.mod.common.CommonConfigs;
import org.dorveza.mod.common.CommonEvents;
import org.dorveza.mod.common.CommonMod;
import org.dorveza.mod.common.wind.WindState;

/**
 * 005_common wind: boots the config with the given values, loads the overworld, ticks it, saves the wind with the
 * world and loads it into a fresh overworld over the same data folder.
 * Arguments: ticks seed [doWind] [windyChance].
 */
public class WindExample {
    public static void main(String[] args) {
        // ticks and seed are required: a missing one throws ArrayIndexOutOfBoundsException, and a
        // bad number throws NumberFormatException.
        int ticks = Integer.parseInt(args[0]);
        long seed = Long.parseLong(args[1]);
        // With no third argument wind is on, and any text but "true" turns it off.
        CommonConfigs.DO_WIND.set(args.length < 3 || Boolean.parseBoolean(args[2]));
        if (args.length > 3) {
            CommonConfigs.WIND_WINDY_CHANCE.set(Double.parseDouble(args[3]));
        }
        new CommonMod();
        MinecraftForge.EVENT_BUS.register(CommonEvents.class);

        Map<String, CompoundTag> dataFolder = new HashMap<>();
        ServerLevel overworld = new ServerLevel(Level.OVERWORLD, seed, new DimensionDataStorage(dataFolder));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        WindState wind = WindState.INSTANCE;
        // Aims at about ten samples: 2400 ticks print every 240th tick. Below 20 ticks this gives
        // 1, so every tick prints.
        int every = Math.max(1, ticks / 10);
        for (int tick = 1; tick <= ticks; tick++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld));
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld));
            if (tick % every == 0) {
                System.out.printf("tick %6d  speed %7.4f m/s  instant %7.4f  tier %-6s  angle %7.2f deg  windy day %s%n", tick, wind.speed(),
                        wind.instantSpeed(tick), wind.tier(), Math.toDegrees(wind.angle()), wind.isWindyDay());
            }
        }

        // Writes into dataFolder, where the wind data lands under GlobalSavedData.NAME.
        overworld.getDataStorage().save();
        CompoundTag saved = dataFolder.get(GlobalSavedData.NAME);
        System.out.println("saved " + saved);
        wind.clear();
        ServerLevel reloaded = new ServerLevel(Level.OVERWORLD, seed, new DimensionDataStorage(dataFolder));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(reloaded));
        // Saving the loaded data into a new tag gives a value to compare with what was saved.
        CompoundTag loaded = GlobalSavedData.get(reloaded).save(new CompoundTag());
        System.out.println("loaded " + loaded);
        System.out.println("loaded state matches the saved one: " + loaded.equals(saved));
    }
}
