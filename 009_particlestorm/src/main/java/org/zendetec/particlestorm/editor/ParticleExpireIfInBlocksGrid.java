/*
 * Edits particle_expire_if_in_blocks as a single comma-separated text field: typing updates
 * blocks, build parses it into a set of ids, and load writes the component's ids back into the
 * field, joined with ", ".
 */
package org.zendetec.particlestorm.editor;

import java.util.HashSet;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleExpireIfInBlocks;

/// `particle_expire_if_in_blocks`: a comma-separated block id list, both built and loaded.
final class ParticleExpireIfInBlocksGrid extends ComponentGrid {

    private String blocks = "";

    /**
     * Kept so that load can push text into the field the constructor created.
     */
    private final TextRow blocksRow;

    ParticleExpireIfInBlocksGrid(final EditorScreen screen, final Font font) {
        super(screen, font);
        this.setComponentId(ParticleExpireIfInBlocks.ID);

        this.blocksRow = this.text("blocks", "", value -> {
            this.blocks = value;
            this.markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleExpireIfInBlocks.ID, new ParticleExpireIfInBlocks(new HashSet<>()));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(ParticleExpireIfInBlocks.ID, new ParticleExpireIfInBlocks(parseIds(this.blocks)));
    }

    @Override
    public void load(final IComponent component) {
        this.blocks = String.join(", ", ((ParticleExpireIfInBlocks) component).ids);
        this.blocksRow.setValue(this.blocks);
    }

    /**
     * Splits on commas, trims each part and skips blank parts; e.g. " a, ,b,a" gives {a, b}, and
     * empty text gives an empty set. ParticleExpireIfNotInBlocksGrid uses it as well.
     */
    static HashSet<String> parseIds(final String text) {
        final HashSet<String> ids = new HashSet<>();
        for (final String part : text.split(",")) {
            final String id = part.trim();
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }
}
