/*
 * Edits particle_lifetime_events: two event lists, plus a timeline of {time, events text} pairs.
 * Adding or removing a timeline entry rebuilds all rows from these lists, because each row's
 * callbacks capture a fixed index. build converts the timeline into a time-keyed map with parsed
 * event lists, and load fills the lists back from a component before rebuilding.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleLifeTimeEvents;

/// `particle_lifetime_events`: creation and expiration event lists, plus a `timeline` of events keyed by time.
final class ParticleLifeTimeEventsGrid extends EventListGrid {

    /**
     * These lists are handed to addEventRefRows and copied with List.copyOf in build, so the built
     * component holds its own lists.
     */
    private final List<String> creation = new ArrayList<>();
    private final List<String> expiration = new ArrayList<>();
    /// `{time, events}` pairs, in insertion order.
    private final List<String[]> timeline = new ArrayList<>();

    ParticleLifeTimeEventsGrid(final EditorScreen screen, final Font font) {
        super(screen, font);
        this.setComponentId(ParticleLifeTimeEvents.ID);
        // Builds the initial rows once the component id is set, with all lists still empty.
        this.rebuildRows();
    }

    @Override
    protected void rebuildRows() {
        this.resetRows();
        this.addEventRefRows("particle_lifetime_events", "creation_event", this.creation);
        this.addEventRefRows("particle_lifetime_events", "expiration_event", this.expiration);

        for (int i = 0; i < this.timeline.size(); i++) {
            final int index = i;
            // The label is a supplier, so it shows the entry's current time after edits; the
            // callback replaces the whole pair at its index.
            this.vector(() -> "timeline[" + this.timeline.get(index)[0] + "]", 2, this.timeline.get(index), value -> {
                this.timeline.set(index, value);
                this.markChanged();
            });
            this.button("× " + EventGridSupport.localized("particle_lifetime_events", "timeline_remove"), top -> {
                // Removing an entry shifts the later indices, so the rows are rebuilt at once to
                // give every callback its new index.
                this.timeline.remove(index);
                this.rebuildRows();
                this.markChanged();
            });
        }
        this.addEventButton("+ " + EventGridSupport.localized("particle_lifetime_events", "timeline_add"), pick -> {
            // The new entry's time comes from nextTime over the existing timeline, and its events
            // text from addItem with the picked item.
            this.timeline.add(new String[] { EventGridSupport.nextTime(this.timeline), this.addItem(pick) });
            this.rebuildRows();
            this.markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleLifeTimeEvents.ID, new ParticleLifeTimeEvents(List.of(), List.of(), Map.of()));
    }

    @Override
    public BuiltComponent build() {
        final Map<String, List<String>> timeline = new LinkedHashMap<>();
        for (final String[] entry : this.timeline) {
            // Times are trimmed before use as keys, so entries such as "1" and " 1" collapse into
            // one entry, with the later one winning.
            timeline.put(entry[0].trim(), EventGridSupport.splitEvents(entry[1]));
        }
        return new BuiltComponent(ParticleLifeTimeEvents.ID, new ParticleLifeTimeEvents(
                List.copyOf(this.creation),
                List.copyOf(this.expiration),
                timeline
        ));
    }

    @Override
    public void load(final IComponent component) {
        final var events = (ParticleLifeTimeEvents) component;
        this.creation.clear();
        this.creation.addAll(events.creationEvent);
        this.expiration.clear();
        this.expiration.addAll(events.expirationEvent);
        this.timeline.clear();
        // Each event list is joined into one text for editing; build splits it again with
        // splitEvents.
        events.timeline.forEach((time, list) -> this.timeline.add(new String[] { time, EventGridSupport.joinEvents(list) }));
        this.rebuildRows();
    }
}
