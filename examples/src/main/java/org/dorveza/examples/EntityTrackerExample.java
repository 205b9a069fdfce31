package org.dorveza.examples;

import java.util.List;

import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import zenvovia.makertechno.entity_tracker.EntityTracker;
import zenvovia.makertechno.entity_tracker.config.TClientConfig;

/**
 * 012_entitytracker: the arguments are the bind list as a player writes it in the client config file
 * ("entity id|pointer|icon"); loads it, fires the config load and prints the refused entries and the collected set.
 */
public class EntityTrackerExample {
    public static void main(String[] args) {
        // The mod is constructed first, as in the test, before the list is loaded and the load
        // event posted.
        new EntityTracker();
        List<String> written = List.of(args);
        TClientConfig.ENTITY_BIND_CURSOR.load(written);
        List<? extends String> kept = TClientConfig.ENTITY_BIND_CURSOR.get();
        // An entry counts as refused only if no equal string was kept. A duplicate of a kept entry
        // is never reported.
        written.stream().filter(entry -> !kept.contains(entry)).forEach(entry -> System.out.println("refused:   " + entry));
        System.out.println("bind list: " + kept);
        // entityBindCursors is rebuilt only when this event reaches the config's load handler.
        // Reading it before the post would show the previous set.
        FMLJavaModLoadingContext.get().getModEventBus().post(
                new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.CLIENT, TClientConfig.SPEC, EntityTracker.MOD_ID)));
        TClientConfig.entityBindCursors.forEach(pair -> System.out.println("collected: " + pair.getFirst() + " -> " + pair.getSecond()));
    }
}
