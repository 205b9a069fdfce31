/*
 * Edits a particle motion collision component and keeps every value as editor text until build()
 * parses it. The event list can grow and shrink, so rebuildRows() clears the rows with resetRows
 * and recreates them all from the fields. The constructor, load() and the add and remove actions
 * each call it. Each row callback writes into its field and calls markChanged, so the fields are
 * always the source that a rebuild and build() read.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleMotionCollision;
import org.zendetec.particlestorm.data.molang.BoolMolangExp;

final class ParticleMotionCollisionGrid extends EventListGrid {
    private String enabled = "true";
    private String collisionDrag = "0";
    private String restitution = "0";
    private String radius = "0";
    private boolean expireOnContact;
    /**
     * Each entry is a two-element array holding the event name and the minimum speed as text. This
     * layout matches what load(), the add button and build() use.
     */
    private final List<String[]> events = new ArrayList<>();

    ParticleMotionCollisionGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(ParticleMotionCollision.ID);
        rebuildRows();
    }

    @Override
    protected void rebuildRows() {
        resetRows();
        text("enabled", enabled, text -> {enabled = text; markChanged();});
        text("collision_drag", collisionDrag, text -> {collisionDrag = text; markChanged();});
        text("coefficient_of_restitution", restitution, text -> {restitution = text; markChanged();});
        text("collision_radius", radius, text -> {radius = text; markChanged();});
        toggle("expire_on_contact", expireOnContact, value -> {expireOnContact = value; markChanged();});
        // Each event gets a two-part vector row plus a remove button. The loop index is copied
        // into a final local so each lambda keeps its own position.
        for (int i = 0; i < events.size(); i++) {
            final int index = i;
            vector(() -> "events[" + (index + 1) + "]", 2, events.get(index), parts -> {
                events.set(index, parts);
                markChanged();
            });
            button("\u00d7 " + EventGridSupport.localized("particle_motion_collision", "event_remove"), top -> {
                // Removal shifts later entries down, so the rows are rebuilt to give every
                // callback a fresh index. For example, removing index 0 of three events makes the
                // old index 1 the new first entry, labelled events[1].
                events.remove(index);
                rebuildRows();
                markChanged();
            });
        }
        addEventButton("+ " + EventGridSupport.localized("particle_motion_collision", "event_add"), pick -> {
            // A new event takes its name from the picked item and starts with a minimum speed of
            // "2.0".
            events.add(new String[] {addItem(pick), "2.0"});
            rebuildRows();
            markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleMotionCollision.ID, new ParticleMotionCollision(BoolMolangExp.TRUE, 0F, 0F,
                0F, false, List.of()));
    }

    /**
     * The number fields are trimmed before Float.parseFloat, so " 0.5 " builds, while empty or
     * non-numeric text throws NumberFormatException. The enabled text goes through boolOf instead.
     */
    @Override
    public BuiltComponent build() {
        List<ParticleMotionCollision.Event> list = new ArrayList<>();
        for (String[] entry : events) {
            list.add(new ParticleMotionCollision.Event(entry[0].trim(), Float.parseFloat(entry[1].trim())));
        }
        return new BuiltComponent(ParticleMotionCollision.ID, new ParticleMotionCollision(
                EventGridSupport.boolOf(enabled), Float.parseFloat(collisionDrag.trim()),
                Float.parseFloat(restitution.trim()), Float.parseFloat(radius.trim()), expireOnContact, list));
    }

    @Override
    public void load(IComponent component) {
        ParticleMotionCollision collision = (ParticleMotionCollision) component;
        enabled = EventGridSupport.boolText(collision.enabled());
        collisionDrag = String.valueOf(collision.collisionDrag());
        restitution = String.valueOf(collision.coefficientOfRestitution());
        radius = String.valueOf(collision.collisionRadius());
        expireOnContact = collision.expireOnContact();
        // The list is cleared first so loading replaces the events instead of appending to them,
        // and then the rows are rebuilt to match.
        events.clear();
        for (ParticleMotionCollision.Event event : collision.events()) {
            events.add(new String[] {event.event(), String.valueOf(event.minSpeed())});
        }
        rebuildRows();
    }
}
