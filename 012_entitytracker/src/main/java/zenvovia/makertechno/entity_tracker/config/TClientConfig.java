/*
 * Declares a client config holding one list of "entity|pointer|icon" bind entries, each checked by
 * ConfigProcessor on load. When this spec loads, the handler turns the kept list into
 * entityBindCursors, which stays empty until then.
 */
package zenvovia.makertechno.entity_tracker.config;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import zenvovia.makertechno.entity_tracker.define.TCursor;
import zenvovia.makertechno.entity_tracker.tool4c.ConfigProcessor;

/**
 * 客户端设置
 */
public final class TClientConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ENTITY_BIND_CURSOR = BUILDER
            .comment("Entity pointers: entity id|pointer|icon")
            .defineList("entityBindCursor", List.of("minecraft:zombie|ARROW|SKULL"), ConfigProcessor::isValidEntityBindCursor);

    /**
     * Built after every entry is defined on BUILDER; an entry defined after this line would not be
     * part of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * 读取设置后收集的实体指针
     */
    public static Set<Pair<EntityType<?>, TCursor>> entityBindCursors = Set.of();

    public static void onConfigLoad(ModConfigEvent event) {
        // The event also arrives for the mod's other configs; comparing spec identity keeps their
        // loads from rebuilding this set.
        if (event.getConfig().getSpec() == SPEC) {
            entityBindCursors = ConfigProcessor.collectEntityBindCursor(ENTITY_BIND_CURSOR.get());
        }
    }
}
