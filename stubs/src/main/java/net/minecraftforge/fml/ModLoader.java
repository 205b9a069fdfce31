// Stand-in for Forge's net.minecraftforge.fml.ModLoader: posts a mod-bus event to every mod (here: the one shared mod bus).
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    public static ModLoader get() {
        return INSTANCE;
    }

    public <T extends Event & IModBusEvent> void postEvent(T event) {
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
    }
}
