/*
 * Edits emitter lifetime events as five string-backed lists that rebuildRows turns into form rows.
 * Two are plain event-id lists; the other three hold two-cell rows whose first cell is a time or
 * distance and whose second cell is a comma-joined event list. Every add or remove button changes
 * a list, then calls rebuildRows and markChanged, so the rows are regenerated from the lists. load
 * fills the lists from a component and rebuilds; build parses the lists back into maps and typed
 * looping entries.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.EmitterLifetimeEvents;

/** Grid for minecraft:emitter_lifetime_events. */
final class EmitterLifetimeEventsGrid extends EventListGrid {

    /** Event-id lists (creation then expiration). */
    private final List<String> creation = new ArrayList<>();
    private final List<String> expiration = new ArrayList<>();
    /** {@code [time, "a, b"]} for timed maps. */
    private final List<String[]> timeline = new ArrayList<>();
    /**
     * Same two-cell shape as timeline, keyed by travel distance instead of time.
     */
    private final List<String[]> travel = new ArrayList<>();
    /** {@code [distance, events]}. */
    private final List<String[]> looping = new ArrayList<>();

    EmitterLifetimeEventsGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(EmitterLifetimeEvents.ID);
        rebuildRows();
    }

    @Override
    protected void rebuildRows() {
        resetRows();
        addEventRefRows("emitter_lifetime_events", "creation_event", creation);
        addEventRefRows("emitter_lifetime_events", "expiration_event", expiration);

        // The loop index is copied into an effectively final local so the lambdas can capture it.
        // Every removal rebuilds all rows, so each captured index matches the list position its
        // row was built for.
        for (int i = 0; i < timeline.size(); i++) {
            int idx = i;
            // The label is a supplier that reads the current first cell each time it is called, so
            // editing a time also changes the label, for example "timeline[2.5]".
            vector(() -> "timeline[" + timeline.get(idx)[0] + "]", 2, timeline.get(idx),
                    cell -> { timeline.set(idx, cell); markChanged(); });
            button("\u00D7 " + EventGridSupport.localized("emitter_lifetime_events", "timeline_remove"), top -> { timeline.remove(idx); rebuildRows(); markChanged(); });
        }
        addEventButton("+ " + EventGridSupport.localized("emitter_lifetime_events", "timeline_add"),
                ev -> { timeline.add(new String[] { EventGridSupport.nextTime(timeline), addItem(ev) }); rebuildRows(); markChanged(); });

        for (int i = 0; i < travel.size(); i++) {
            int idx = i;
            vector(() -> "travel_distance[" + travel.get(idx)[0] + "]", 2, travel.get(idx),
                    cell -> { travel.set(idx, cell); markChanged(); });
            button("\u00D7 " + EventGridSupport.localized("emitter_lifetime_events", "travel_remove"), top -> { travel.remove(idx); rebuildRows(); markChanged(); });
        }
        addEventButton("+ " + EventGridSupport.localized("emitter_lifetime_events", "travel_add"),
                ev -> { travel.add(new String[] { EventGridSupport.nextTime(travel), addItem(ev) }); rebuildRows(); markChanged(); });

        for (int i = 0; i < looping.size(); i++) {
            int idx = i;
            vector(() -> "looping_travel_distance[" + looping.get(idx)[0] + "]", 2, looping.get(idx),
                    cell -> { looping.set(idx, cell); markChanged(); });
            button("\u00D7 " + EventGridSupport.localized("emitter_lifetime_events", "looping_remove"), top -> { looping.remove(idx); rebuildRows(); markChanged(); });
        }
        addEventButton("+ " + EventGridSupport.localized("emitter_lifetime_events", "looping_add"),
                ev -> { looping.add(new String[] { EventGridSupport.nextTime(looping), addItem(ev) }); rebuildRows(); markChanged(); });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(EmitterLifetimeEvents.ID,
                new EmitterLifetimeEvents(List.of(), List.of(), Map.of(), Map.of(), List.of()));
    }

    @Override
    public BuiltComponent build() {
        Map<String, List<String>> timelineEvents = new LinkedHashMap<>();
        // Keys are trimmed. Two rows with the same trimmed time collapse into one entry: the later
        // row's events replace the earlier row's, while the LinkedHashMap keeps the first row's
        // position.
        for (String[] r : timeline) timelineEvents.put(r[0].trim(), EventGridSupport.splitEvents(r[1]));

        Map<String, List<String>> travelEvents = new LinkedHashMap<>();
        for (String[] r : travel) travelEvents.put(r[0].trim(), EventGridSupport.splitEvents(r[1]));

        List<EmitterLifetimeEvents.LoopingTravelDistanceEvent> loopingEvents = new ArrayList<>();
        for (String[] r : looping) {
            // Float.parseFloat throws NumberFormatException when a distance cell is not a number,
            // so build fails instead of skipping that row.
            loopingEvents.add(new EmitterLifetimeEvents.LoopingTravelDistanceEvent(
                    Float.parseFloat(r[0].trim()), EventGridSupport.splitEvents(r[1])));
        }
        return new BuiltComponent(EmitterLifetimeEvents.ID, new EmitterLifetimeEvents(
                List.copyOf(creation), List.copyOf(expiration), timelineEvents, travelEvents, loopingEvents));
    }

    @Override
    public void load(IComponent component) {
        EmitterLifetimeEvents in = (EmitterLifetimeEvents) component;
        creation.clear();
        creation.addAll(in.creationEvent);
        expiration.clear();
        expiration.addAll(in.expirationEvent);
        timeline.clear();
        in.timeline.forEach((k, v) -> timeline.add(new String[] { k, EventGridSupport.joinEvents(v) }));
        travel.clear();
        in.travelDistanceEvents.forEach((k, v) -> travel.add(new String[] { k, EventGridSupport.joinEvents(v) }));
        looping.clear();
        for (EmitterLifetimeEvents.LoopingTravelDistanceEvent event : in.loopingTravelDistanceEvents) {
            // Distances are stored as text with String.valueOf, so 5.0f becomes "5.0", which build
            // parses back with Float.parseFloat.
            looping.add(new String[] { String.valueOf(event.distance()), EventGridSupport.joinEvents(event.effects()) });
        }
        // The rows are regenerated from the refilled lists; without this the form would keep rows
        // built from the old contents.
        rebuildRows();
    }
}
