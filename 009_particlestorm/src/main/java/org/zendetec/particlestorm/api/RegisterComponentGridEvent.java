package org.zendetec.particlestorm.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.editor.ComponentGrid;
import org.zendetec.particlestorm.editor.ComponentGrids;
import org.zendetec.particlestorm.editor.EditorScreen;

/**
 * ParticleStorm registers its built-in component grids before posting;
 * mods add their own via {@link #register}. One Entry can be reached through
 * several variant ids, all backed by the same grid.
 */
public class RegisterComponentGridEvent extends Event {
    public record Entry(
            ResourceLocation defaultId,
            String label,
            List<ResourceLocation> variants,
            boolean required,
            BiFunction<EditorScreen, Font, ? extends ComponentGrid> factory
    ) {
    }

    /**
     * Keyed by every variant id, so one Entry appears under several keys; insertion order decides
     * the order of entries().
     */
    private static final Map<ResourceLocation, Entry> BY_ID = new LinkedHashMap<>();
    private static List<Entry> ENTRIES = List.of();

    public void register(Entry entry) {
        for (ResourceLocation v : entry.variants()) {
            // The first registration of a variant id wins; a later entry claiming the same id is
            // silently ignored for that id only.
            BY_ID.putIfAbsent(v, entry);
        }
    }

    public void register(ResourceLocation defaultId, String label,
                         List<ResourceLocation> variants, boolean required,
                         BiFunction<EditorScreen, Font, ? extends ComponentGrid> factory) {
        // The variants list is copied, so later changes to the caller's list do not affect
        // lookups.
        register(new Entry(defaultId, label, List.copyOf(variants), required, factory));
    }

    public void register(ResourceLocation id,
                         BiFunction<EditorScreen, Font, ? extends ComponentGrid> factory) {
        // Registers a single-variant, non-required entry whose label comes from the id.
        register(id, id.m_135815_(), List.of(id), false, factory);
    }

    /** Registers built-ins first (the first registration of an id wins), fires the event, freezes the list. */
    public static void postEvent() {
        // Clearing makes repeated posts start fresh instead of keeping stale entries from a
        // previous run.
        BY_ID.clear();
        RegisterComponentGridEvent event = new RegisterComponentGridEvent();
        ComponentGrids.registerBuiltins(event);
        MinecraftForge.EVENT_BUS.post(event);

        // Dedupe across variants of the same entry, preserving registration order.
        List<Entry> ordered = new java.util.ArrayList<>();
        for (Entry e : BY_ID.values()) {
            // Record equality compares all components, so an entry reached through several
            // variants is kept once, at its first position.
            if (!ordered.contains(e)) ordered.add(e);
        }
        ENTRIES = List.copyOf(ordered);
    }

    @Nullable
    public static Entry entryFor(ResourceLocation type) {
        // Returns null for ids never registered, including before postEvent has run.
        return BY_ID.get(type);
    }

    public static List<Entry> entries() {
        // Empty until postEvent has completed.
        return Collections.unmodifiableList(ENTRIES);
    }
}
