package org.dorveza.mod.common;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.dorveza.lib.common.data.saved.GlobalSavedData;
import org.dorveza.mod.common.wind.WindState;

@Mod.EventBusSubscriber(modid = CommonMod.MOD_ID)
public class CommonEvents {
    /** The global data lives in the overworld's storage and loads with it. */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Client levels fire Load too; only the server overworld owns the data. Calling get here
        // loads or creates it before any tick uses it.
        if (event.getLevel() instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
            GlobalSavedData.get(level);
        }
    }

    /** The wind is global, so only the overworld's tick moves it. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Level ticks fire at START and at END; checking END moves the wind once per tick.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
            WindState.INSTANCE.tick(level);
        }
    }
}
