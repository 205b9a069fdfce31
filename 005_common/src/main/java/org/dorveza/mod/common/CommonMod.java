/*
 * Mod entry point that, on construction, registers the common config, hooks feature registration
 * onto the mod event bus and adds the wind state to the global saved data.
 */
package org.dorveza.mod.common;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.dorveza.lib.common.data.saved.GlobalSavedData;
import org.dorveza.mod.common.init.ModFeatures;
import org.dorveza.mod.common.wind.WindState;

@Mod(CommonMod.MOD_ID)
public class CommonMod {
    public static final String MOD_ID = "confluence";

    public CommonMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CommonConfigs.SPEC);
        ModFeatures.register(FMLJavaModLoadingContext.get().getModEventBus());
        // Registered during mod construction, before any level loads, so the overworld's first get
        // decodes or clears it.
        GlobalSavedData.register(WindState.INSTANCE);
    }
}
