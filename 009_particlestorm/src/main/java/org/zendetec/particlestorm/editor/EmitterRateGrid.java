/*
 * Edits one of three emitter rate variants chosen by a select row: instant (particle count),
 * steady (spawn rate and cap) or manual (cap only). The selected index is stored in subtype, which
 * drives the component id, the rows addFields shows and the variant build constructs. Steady and
 * manual share maxParticles, so a cap entered under one carries over when switching to the other.
 */
package org.zendetec.particlestorm.editor;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.EmitterRate;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/** Grid for the polymorphic minecraft:emitter_rate_* codecs. */
final class EmitterRateGrid extends ComponentGrid {

    /**
     * The order must match INSTANT, STEADY and MANUAL, because the select index becomes subtype
     * directly.
     */
    private static final List<ResourceLocation> IDS = List.of(EmitterRate.Instant.ID, EmitterRate.Steady.ID, EmitterRate.Manual.ID);
    private static final int INSTANT = 0, STEADY = 1, MANUAL = 2;

    private int subtype;

    /** Instant particle count. */
    private FloatMolangExp numParticles = FloatMolangExp.ofConstant(10f);

    /** Steady fields. */
    private FloatMolangExp spawnRate = FloatMolangExp.ONE;

    /** Steady + Manual cap. */
    private FloatMolangExp maxParticles = FloatMolangExp.ofConstant(50f);

    EmitterRateGrid(EditorScreen screen, Font font) {
        super(screen, font);
        // A fresh grid starts as instant, matching subtype's default of 0 and createDefault's
        // count of 10.
        setComponentId(EmitterRate.Instant.ID);
        addSubtypeRow();
        addFields();
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(EmitterRate.Instant.ID, new EmitterRate.Instant(FloatMolangExp.ofConstant(10f)));
    }

    @Override
    public BuiltComponent build() {
        return switch (subtype) {
            case STEADY -> new BuiltComponent(EmitterRate.Steady.ID, new EmitterRate.Steady(spawnRate, maxParticles));
            case MANUAL -> new BuiltComponent(EmitterRate.Manual.ID, new EmitterRate.Manual(maxParticles));
            default -> new BuiltComponent(EmitterRate.Instant.ID, new EmitterRate.Instant(numParticles));
        };
    }

    @Override
    public void load(IComponent component) {
        // Anything that is neither steady nor manual is treated as instant. Only the loaded
        // variant's fields are replaced; for example, loading a manual component with a cap of 20
        // keeps the previous numParticles.
        subtype = component instanceof EmitterRate.Steady ? STEADY : component instanceof EmitterRate.Manual ? MANUAL : INSTANT;
        if (component instanceof EmitterRate.Instant i) {
            numParticles = i.getNumParticles();
        } else if (component instanceof EmitterRate.Steady s) {
            spawnRate = s.getSpawnRate();
            maxParticles = s.getMaxParticles();
        } else if (component instanceof EmitterRate.Manual m) {
            maxParticles = m.getMaxParticles();
        }
        setComponentId(subtype == STEADY ? EmitterRate.Steady.ID : subtype == MANUAL ? EmitterRate.Manual.ID : EmitterRate.Instant.ID);
        rebuildRows();
    }

    private void addSubtypeRow() {
        select("type", variantOptionLabels(IDS, "emitter_rate"), subtype, i -> {
            subtype = i;
            setComponentId(subtype == STEADY ? EmitterRate.Steady.ID : subtype == MANUAL ? EmitterRate.Manual.ID : EmitterRate.Instant.ID);
            // Rebuilding is needed because addFields shows rows only for the current subtype;
            // without it, the old variant's fields would stay visible.
            rebuildRows();
            markChanged();
        });
    }

    private void rebuildRows() {
        resetRows();
        addSubtypeRow();
        addFields();
    }

    private void addFields() {
        switch (subtype) {
            case STEADY -> {
                text("spawn_rate", expText(spawnRate), s -> { spawnRate = expOf(s); markChanged(); });
                text("max_particles", expText(maxParticles), s -> { maxParticles = expOf(s); markChanged(); });
            }
            // Manual reuses maxParticles, so its row shows the cap last set under steady.
            case MANUAL -> text("max_particles", expText(maxParticles), s -> { maxParticles = expOf(s); markChanged(); });
            default -> text("num_particles", expText(numParticles), s -> { numParticles = expOf(s); markChanged(); });
        }
    }
}
