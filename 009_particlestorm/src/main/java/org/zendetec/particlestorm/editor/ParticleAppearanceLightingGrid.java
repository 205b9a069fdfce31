/*
 * Editor grid for the lighting component, which has no editable fields. It shows one info row, and
 * both createDefault and build return the shared ParticleAppearanceLighting.INSTANCE.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.data.component.ParticleAppearanceLighting;

final class ParticleAppearanceLightingGrid extends ComponentGrid {

    ParticleAppearanceLightingGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(ParticleAppearanceLighting.ID);
        info("fields", "(none)");
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleAppearanceLighting.ID, ParticleAppearanceLighting.INSTANCE);
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(ParticleAppearanceLighting.ID, ParticleAppearanceLighting.INSTANCE);
    }
}
