/*
 * Drives CommonEvents through a bare event bus to check two things: the wind moves only on
 * overworld ticks, and its state travels through the overworld's saved data. WindState is a shared
 * singleton, so the test clears it first and registers it with GlobalSavedData. It then loads,
 * ticks, saves and reloads levels in that order.
 */
package org.dorveza.mod.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

import org.dorveza.lib.common.data.saved.GlobalSavedData;
import org.dorveza.mod.common.wind.WindState;
import org.junit.jupiter.api.Test;

class CommonEventsTest {
    /**
     * Snapshot of the wind as NBT, which is how fields with no getter, such as windTimer, are
     * read.
     */
    private static CompoundTag wind() {
        CompoundTag nbt = new CompoundTag();
        WindState.INSTANCE.encode(nbt);
        return nbt;
    }

    /**
     * Posting both phases covers whichever phase CommonEvents listens to.
     */
    private static void tick(IEventBus bus, Level level) {
        bus.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        bus.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
    }

    @Test
    void overworldEndTicksMoveTheWindAndTheOverworldSaveCarriesIt() {
        WindState.INSTANCE.clear();
        GlobalSavedData.register(WindState.INSTANCE); // as CommonMod does
        IEventBus bus = new EventBus();
        bus.register(CommonEvents.class);
        // A nether tick must leave the cleared timer at 0.
        tick(bus, new ServerLevel(Level.NETHER, 1L));
        assertEquals(0, wind().getInt("windTimer"));

        // The map is the data folder the storage writes into, so the test can read back exactly
        // what save produced.
        Map<String, CompoundTag> dataFolder = new HashMap<>();
        ServerLevel overworld = new ServerLevel(Level.OVERWORLD, 1L, new DimensionDataStorage(dataFolder));
        bus.post(new LevelEvent.Load(overworld));
        tick(bus, overworld);
        // The first overworld tick starts from a cleared timer of 0 and sets a fresh one. So the
        // count is taken after it: 99 more ticks lower it by exactly 99.
        int timer = wind().getInt("windTimer");
        for (int i = 0; i < 99; i++) {
            tick(bus, overworld);
        }
        assertEquals(timer - 99, wind().getInt("windTimer"));

        overworld.getDataStorage().save();
        CompoundTag saved = wind();
        // The wind sits under the confluence:wind key inside the GlobalSavedData.NAME compound and
        // equals what encode writes.
        assertEquals(saved, dataFolder.get(GlobalSavedData.NAME).getCompound("confluence:wind"));
        WindState.INSTANCE.clear();
        bus.post(new LevelEvent.Load(new ServerLevel(Level.OVERWORLD, 1L, new DimensionDataStorage(dataFolder))));
        assertEquals(saved, wind());
        // An overworld whose storage holds nothing resets the wind to speed 0 and timer 0 instead
        // of keeping the previous values.
        bus.post(new LevelEvent.Load(new ServerLevel(Level.OVERWORLD, 1L)));
        assertEquals(0F, WindState.INSTANCE.speed());
        assertEquals(0, wind().getInt("windTimer"));
    }
}
