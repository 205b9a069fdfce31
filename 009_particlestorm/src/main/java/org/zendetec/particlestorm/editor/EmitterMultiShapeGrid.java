/*
 * Edits a list of shapes as repeated row groups, each shape guarded by a Molang condition string.
 * rebuildRows emits a condition text row and the ShapeFields rows for every entry, then the add
 * and remove buttons. build turns each entry into a condition dispatch in list order, and load
 * replaces the entries from a component. The list never drops below one entry: load adds one when
 * the component has none, and removal is offered only when there are two or more.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.ConditionDispatch;
import org.zendetec.particlestorm.data.component.EmitterMultiShape;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.molang.BoolMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

/** Grid for minecraft:emitter_multi_shape. */
final class EmitterMultiShapeGrid extends ComponentGrid {

    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        String condition = "true";
        ShapeFields shape;
    }

    EmitterMultiShapeGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(EmitterMultiShape.ID);
        entries.add(newEntry());
        rebuildRows();
    }

    private Entry newEntry() {
        Entry e = new Entry();
        // The prefix supplier looks up the entry's index when it is called, so labels follow the
        // entry's current position. ShapeFields receives rebuildRows as a callback.
        e.shape = new ShapeFields(this::rebuildRows, () -> "shape[" + entries.indexOf(e) + "].");
        return e;
    }

    private void rebuildRows() {
        resetRows();
        for (Entry e : entries) {
            String pfx = "shape[" + entries.indexOf(e) + "]";
            text(() -> pfx + ".condition", e.condition, s -> { e.condition = s; markChanged(); });
            e.shape.addRows(this);
        }

        button("+ " + EventGridSupport.localized("emitter_multi_shape", "shape_add"),
                () -> { this.entries.add(newEntry()); rebuildRows(); markChanged(); });
        if (entries.size() > 1) {
            // Removal always drops the last entry.
            button("- " + EventGridSupport.localized("emitter_multi_shape", "shape_remove"),
                    () -> { this.entries.remove(entries.size() - 1); rebuildRows(); markChanged(); });
        }
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(EmitterMultiShape.ID, new EmitterMultiShape(
                List.of(new ConditionDispatch<>(BoolMolangExp.TRUE,
                        new EmitterShape.Point(FloatMolangExp3.ZERO,
                                EmitterShape.Direction.OUTWARDS)))));
    }

    @Override
    public BuiltComponent build() {
        List<ConditionDispatch<EmitterShape>> out = new ArrayList<>();
        for (Entry e : entries) {
            // Conditions are kept as text and converted with boolOf only when building.
            out.add(new ConditionDispatch<>(EventGridSupport.boolOf(e.condition), e.shape.build()));
        }
        return new BuiltComponent(EmitterMultiShape.ID, new EmitterMultiShape(out));
    }

    @Override
    public void load(IComponent component) {
        EmitterMultiShape in = (EmitterMultiShape) component;
        entries.clear();
        for (ConditionDispatch<EmitterShape> dispatch : in.shapes()) {
            Entry e = newEntry();
            // The entry is filled before it is added to the list. This works because the prefix
            // supplier reads the entry's index only later, once the entry is in the list.
            e.condition = EventGridSupport.boolText(dispatch.condition());
            e.shape.load(dispatch.value());
            entries.add(e);
        }
        if (entries.isEmpty()) entries.add(newEntry());
        rebuildRows();
    }
}
