// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: a mod's config spec, and the config types.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final ForgeConfigSpec spec;

    /** Only the spec is kept: nothing reads the type or the mod id here. */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.spec = spec;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public enum Type { COMMON, CLIENT }
}
