/*
 * Edits the three local-space flags (position, rotation, velocity) as toggle rows. Each toggle
 * callback sets its boolean and calls markChanged. build packs the three booleans into a
 * component, and load copies them back into the fields and the stored rows.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.EmitterLocalSpace;

/** Grid for minecraft:emitter_local_space. */
final class EmitterLocalSpaceGrid extends ComponentGrid {

    private boolean position;
    private boolean rotation;
    private boolean velocity;

    private final ToggleRow positionRow;
    private final ToggleRow rotationRow;
    private final ToggleRow velocityRow;

    EmitterLocalSpaceGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(EmitterLocalSpace.ID);
        // The toggles start at false to match the field defaults and createDefault, so a fresh
        // grid builds the same component as the default.
        positionRow = toggle("position", false, v -> { this.position = v; markChanged(); });
        rotationRow = toggle("rotation", false, v -> { this.rotation = v; markChanged(); });
        velocityRow = toggle("velocity", false, v -> { this.velocity = v; markChanged(); });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(EmitterLocalSpace.ID, new EmitterLocalSpace(false, false, false));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(EmitterLocalSpace.ID, new EmitterLocalSpace(position, rotation, velocity));
    }

    @Override
    public void load(IComponent component) {
        EmitterLocalSpace in = (EmitterLocalSpace) component;
        this.position = in.position();
        this.rotation = in.rotation();
        this.velocity = in.velocity();
        // The rows are updated separately because setting the fields alone would leave the toggles
        // showing the old values.
        positionRow.setValue(position);
        rotationRow.setValue(rotation);
        velocityRow.setValue(velocity);
    }
}
