/*
 * Subscribes to the datatip mod event bus so Forge calls gatherData during data generation; that
 * handler adds no providers.
 */
package com.welnofen.datatip.datagen;

import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Entry point for the datatip datagen module.
 */
@Mod.EventBusSubscriber(modid = "datatip", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DatatipDataGen {

    /**
     * Kept static because the class-level subscriber registration finds handlers without making an
     * instance.
     */
    @SubscribeEvent
    static void gatherData(GatherDataEvent event) {
    }
}
