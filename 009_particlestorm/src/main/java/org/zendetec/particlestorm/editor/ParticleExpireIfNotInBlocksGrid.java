/*
 * Edits particle_expire_if_not_in_blocks the same way as the in-blocks grid: one comma-separated
 * text field, parsed into an id set on build and refilled from the component's ids on load.
 */
package org.zendetec.particlestorm.editor;

import java.util.HashSet;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleExpireIfNotInBlocks;

/// Mirror of [ParticleExpireIfInBlocksGrid].
final class ParticleExpireIfNotInBlocksGrid extends ComponentGrid {

    private String blocks = "";

    private final TextRow blocksRow;

    ParticleExpireIfNotInBlocksGrid(final EditorScreen screen, final Font font) {
        super(screen, font);
        this.setComponentId(ParticleExpireIfNotInBlocks.ID);

        this.blocksRow = this.text("blocks", "", value -> {
            this.blocks = value;
            this.markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleExpireIfNotInBlocks.ID, new ParticleExpireIfNotInBlocks(new HashSet<>()));
    }

    @Override
    public BuiltComponent build() {
        // Shares parseIds with the in-blocks grid, so blank parts and duplicate ids are dropped in
        // the same way.
        return new BuiltComponent(ParticleExpireIfNotInBlocks.ID, new ParticleExpireIfNotInBlocks(ParticleExpireIfInBlocksGrid.parseIds(this.blocks)));
    }

    @Override
    public void load(final IComponent component) {
        this.blocks = String.join(", ", ((ParticleExpireIfNotInBlocks) component).ids);
        // load does not call markChanged; only edits typed into the field do.
        this.blocksRow.setValue(this.blocks);
    }
}
