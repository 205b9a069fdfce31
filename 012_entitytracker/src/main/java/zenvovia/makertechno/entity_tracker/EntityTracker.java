/*
 * Acts as the mod's entry point: it registers a client config spec and puts
 * TClientConfig.onConfigLoad on the mod event bus, so that handler receives config load events
 * posted there.
 */
package zenvovia.makertechno.entity_tracker;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import zenvovia.makertechno.entity_tracker.config.TClientConfig;

@Mod(EntityTracker.MOD_ID)
public class EntityTracker {
    public static final String MOD_ID = "entity_tracker";

    public EntityTracker() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, TClientConfig.SPEC);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(TClientConfig::onConfigLoad);
    }
}
