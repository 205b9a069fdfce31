/*
 * Edits the two Molang expressions of an emitter initialization component as text rows. Each row
 * callback parses its string with molangOf into a field and calls markChanged. build wraps the
 * current fields, and load copies a component's expressions into the fields and pushes their text
 * back into the stored rows.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.EmitterInitialization;
import org.zendetec.particlestorm.data.molang.MolangExp;

/** Grid for minecraft:emitter_initialization. */
final class EmitterInitializationGrid extends ComponentGrid {

    private MolangExp creation = MolangExp.EMPTY;
    private MolangExp perUpdate = MolangExp.EMPTY;

    /**
     * The rows are kept so load can overwrite their text in place instead of rebuilding the grid.
     */
    private final TextRow creationRow;
    private final TextRow perUpdateRow;

    EmitterInitializationGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(EmitterInitialization.ID);
        creationRow = text("creation_expression", expText(this.creation), s -> {
            this.creation = molangOf(s);
            markChanged();
        });
        perUpdateRow = text("per_update_expression", expText(this.perUpdate), s -> {
            this.perUpdate = molangOf(s);
            markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(EmitterInitialization.ID,
                new EmitterInitialization(MolangExp.EMPTY, MolangExp.EMPTY));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(EmitterInitialization.ID,
                new EmitterInitialization(creation, perUpdate));
    }

    @Override
    public void load(IComponent component) {
        // The cast throws ClassCastException for any other component type, so callers must pass
        // the matching component.
        EmitterInitialization in = (EmitterInitialization) component;
        this.creation = in.creationExpression();
        this.perUpdate = in.perUpdateExpression();
        creationRow.setValue(expText(creation));
        perUpdateRow.setValue(expText(perUpdate));
    }
}
