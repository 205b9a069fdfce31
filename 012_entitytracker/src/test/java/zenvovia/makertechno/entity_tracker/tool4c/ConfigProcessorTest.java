/*
 * Tests which bind-entry strings pass the per-entry check. Also checks that a config load keeps
 * only passing entries before the event handler rebuilds TClientConfig.entityBindCursors.
 */
package zenvovia.makertechno.entity_tracker.tool4c;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import zenvovia.makertechno.entity_tracker.EntityTracker;
import zenvovia.makertechno.entity_tracker.config.TClientConfig;
import zenvovia.makertechno.entity_tracker.define.TCursor;
import zenvovia.makertechno.entity_tracker.define.TEntityIcon;
import zenvovia.makertechno.entity_tracker.define.TPointer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConfigProcessorTest {
    @Test
    void entryNeedsAKnownEntityPointerAndIcon() {
        // A path without a namespace, as in "pig" below, passes too; the entity must exist, the id
        // is lower case, pointer and icon are exact constant names, and there are exactly three
        // parts.
        assertTrue(ConfigProcessor.isValidEntityBindCursor("minecraft:creeper|ARROW|SKULL"));
        assertTrue(ConfigProcessor.isValidEntityBindCursor("pig|DOT|NONE"));
        assertFalse(ConfigProcessor.isValidEntityBindCursor("minecraft:dragon|ARROW|SKULL"));
        assertFalse(ConfigProcessor.isValidEntityBindCursor("Minecraft:Pig|ARROW|SKULL"));
        assertFalse(ConfigProcessor.isValidEntityBindCursor("minecraft:pig|LASER|SKULL"));
        assertFalse(ConfigProcessor.isValidEntityBindCursor("minecraft:pig|arrow|SKULL"));
        assertFalse(ConfigProcessor.isValidEntityBindCursor("minecraft:pig|ARROW|MOON"));
        assertFalse(ConfigProcessor.isValidEntityBindCursor("minecraft:pig|ARROW"));
        assertFalse(ConfigProcessor.isValidEntityBindCursor("minecraft:pig|ARROW|SKULL|STAR"));
        // Non-string and null elements are refused, not thrown on.
        assertFalse(ConfigProcessor.isValidEntityBindCursor(42));
        assertFalse(ConfigProcessor.isValidEntityBindCursor(null));
    }

    @Test
    void configLoadCollectsTheEntriesTheCheckKept() {
        // The mod is constructed first so that the Loading event posted below has a handler that
        // fills entityBindCursors.
        new EntityTracker();
        // The loaded list mixes valid entries with a two-part entry and an Integer; the expected
        // set below holds only the zombie and cow bindings.
        TClientConfig.ENTITY_BIND_CURSOR.load(List.of("minecraft:zombie|TRIANGLE|HEAD", "minecraft:ghast|ARROW|STAR",
                "minecraft:cow|DOT|STAR", "minecraft:cow|DOT", 7));
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.CLIENT, TClientConfig.SPEC, EntityTracker.MOD_ID)));
        assertEquals(Set.of(new Pair<>(EntityType.ZOMBIE, new TCursor(TPointer.TRIANGLE, TEntityIcon.HEAD)),
                new Pair<>(EntityType.COW, new TCursor(TPointer.DOT, TEntityIcon.STAR))), TClientConfig.entityBindCursors);

        // Of two pig entries, one names an unknown icon, and only one binding comes back.
        assertEquals(1, ConfigProcessor.collectEntityBindCursor(List.of("minecraft:pig|ARROW|NONE", "minecraft:pig|ARROW|MOON")).size());
        // Collection does not check the part count itself, so a two-part entry that reaches it
        // throws; the load check is what kept "minecraft:cow|DOT" out above.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ConfigProcessor.collectEntityBindCursor(List.of("minecraft:pig|ARROW")));
    }
}
