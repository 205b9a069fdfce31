/*
 * Edits a particle effect's named curves in the editor's toolbox panel. Each curve is copied into
 * a mutable CurveDraft whenever screen.effect is a different object from the one last loaded
 * (ensureLoaded, called from render and mouseClicked). rebuildRows then shows either the curve
 * list or one curve's fields, with a PreviewRow graph for the curve. Row callbacks that change a
 * draft call markDirty; the click, release and key handlers then call flushDirty, which runs apply
 * to build every draft into a ParticleCurve, swap in a new effect holding them and respawn the
 * selected emitter. Rows are rebuilt lazily through rowsDirty, and pendingRebuild holds a graph's
 * rebuild request until the mouse is released.
 */
package org.zendetec.particlestorm.editor;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.curve.CurveNode;
import org.zendetec.particlestorm.data.curve.CurveNodes;
import org.zendetec.particlestorm.data.curve.CurveType;
import org.zendetec.particlestorm.data.curve.ParticleCurve;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/**
 * The curves tab. Edits the effect's curves as mutable drafts keyed by name and applies them
 * back to the screen's effect.
 */
final class CurvesTab extends EditorTab {

    /** A mutable, editor-only curve: a name, its interpolation type and raw MoLang source strings. */
    private static final class CurveDraft {

        /**
         * Key the draft is stored under in curves; renameCurve keeps the two in step, and apply
         * uses it as the built curve's name.
         */
        String name;

        /**
         * Decides which list is read: BEZIER_CHAIN reads nodes, every other type reads values.
         */
        CurveType type;

        /**
         * MoLang source passed to ComponentGrid.expOf at build time; new curves start with
         * v.particle_age, and the preview graph ignores it.
         */
        String input;

        /**
         * MoLang source for the horizontal range, built the same way as input; new curves start
         * with v.particle_lifetime.
         */
        String horizontalRange;

        /** Control points for the non-Bezier types, as MoLang source strings. */
        final List<String> values = new ArrayList<>();

        /**
         * Anchor nodes for {@link CurveType#BEZIER_CHAIN}, as {@code {time, value, slope}} strings.
         * An edit of the non-Bezier values clears them, so normalize() rebuilds them from the
         * edited values.
         */
        final List<String[]> nodes = new ArrayList<>();

        /**
         * Index of the node picked in the graph, or -1 for none; it indexes nodes for Bezier
         * chains and values otherwise, and addEditorRows checks it against the list size before
         * use.
         */
        int selected = -1;

        CurveDraft(String name, CurveType type, String input, String horizontalRange) {
            this.name = name;
            this.type = type;
            this.input = input;
            this.horizontalRange = horizontalRange;
        }

        /**
         * Rebuilds values from the value column of each node, in list order, so a later switch
         * away from BEZIER_CHAIN keeps the edited values.
         */
        void syncValuesFromNodes() {
            values.clear();

            for (String[] node : nodes) {
                values.add(node[1]);
            }
        }

        /**
         * Fills the list the current type reads when that list is empty and the other is not; a
         * list that already has entries is left alone, so the two are never merged. For example,
         * values 0, 1, 0 become nodes at times 0.0, 0.5 and 1.0.
         */
        void normalize() {
            if (type == CurveType.BEZIER_CHAIN) {
                if (nodes.isEmpty() && !values.isEmpty()) {
                    // With a single value the divisor would be zero, so that one node is placed at
                    // time 0.
                    for (int i = 0; i < values.size(); i++) {
                        // Values turned into nodes get times spread evenly over 0-1, with slope 1.
                        nodes.add(new String[] {Float.toString(values.size() > 1 ? (float) i / (values.size() - 1) : 0F), values.get(i), "1.0"});
                    }
                }
            } else if (values.isEmpty() && !nodes.isEmpty()) {
                // Only the value text of each node is taken; times and slopes are dropped.
                for (String[] node : nodes) {
                    values.add(node[1]);
                }
            }
        }

        /**
         * Runs normalize first so the list the type reads is filled. Bezier chains become a
         * time-keyed map of parsed nodes (Either.left); other types become a list of MoLang
         * expressions (Either.right).
         */
        ParticleCurve build() {
            normalize();

            CurveNodes builtNodes;

            if (type == CurveType.BEZIER_CHAIN) {
                // LinkedHashMap keeps the nodes in list order.
                Map<String, CurveNode> map = new LinkedHashMap<>();

                for (String[] node : nodes) {
                    // Re-printing the parsed time makes equal times share one key, so "0.5" and "
                    // 0.50" both become "0.5" and the later node replaces the earlier one.
                    String key = Float.toString(Float.parseFloat(node[0].trim()));

                    // A time, value or slope that cannot be parsed, such as a MoLang expression,
                    // throws a NumberFormatException, which apply() shows as the error.
                    map.put(key, new CurveNode(Float.parseFloat(node[1].trim()), Float.parseFloat(node[2].trim())));
                }

                builtNodes = new CurveNodes(Either.left(map));
            } else {
                List<FloatMolangExp> list = new ArrayList<>();

                for (String value : values) {
                    // Values stay as source text here and each is turned into an expression,
                    // unlike the Bezier branch, which needs plain numbers.
                    list.add(ComponentGrid.expOf(value));
                }

                builtNodes = new CurveNodes(Either.right(list));
            }

            // Invalid MoLang may throw here too. apply() catches it as a RuntimeException and
            // shows the message.
            return new ParticleCurve(type, ComponentGrid.expOf(input),
                    ComponentGrid.expOf(horizontalRange), builtNodes);
        }
    }

    /**
     * Drafts by curve name in insertion order, which is the order of the list buttons and of the
     * map apply builds.
     */
    private final Map<String, CurveDraft> curves = new LinkedHashMap<>();

    /**
     * Rows currently shown; rebuildRows replaces them all, and render and every input handler walk
     * them in order.
     */
    private final List<ComponentGrid.Row> rows = new ArrayList<>();

    /**
     * The draft whose editor rows are shown, or null to show the curve list.
     */
    @Nullable
    private CurveDraft editing;

    /**
     * Callbacks only set this flag; render rebuilds before drawing, because rebuilding inside a
     * row callback would change rows while the handler is still looping over it.
     */
    private boolean rowsDirty = true;

    /**
     * Set by PreviewRow; the tab's mouseReleased turns it into rowsDirty, so the graph row is not
     * replaced, losing its drag state, while a drag is still live.
     */
    private boolean pendingRebuild;

    /** True when the drafts have changed since the last apply. */
    private boolean dirty;

    /**
     * Effect object the drafts were copied from, compared by identity in ensureLoaded.
     */
    @Nullable
    private DefinedParticleEffect loadedFrom;

    /**
     * Pixels the rows are drawn shifted upward; changed by the scroll handler and rechecked
     * against the current maxScroll in render.
     */
    private int scroll;

    /**
     * Top of the tab's area from the latest render; mouseClicked and scroll use it for hit
     * testing.
     */
    private int contentTop;

    CurvesTab(EditorScreen screen, Font font) {
        super(screen, font);
    }

    @Override
    Component title() {
        return Component.m_237115_("particle_editor.tab.curves");
    }

    /**
     * A change of effect object discards all drafts, the open editor and any unapplied edit. A
     * null effect leaves the list empty.
     */
    private void ensureLoaded() {
        DefinedParticleEffect effect = screen.effect;

        if (effect == loadedFrom) {
            return;
        }

        loadedFrom = effect;
        curves.clear();
        editing = null;
        dirty = false;
        rowsDirty = true;

        if (effect == null) {
            return;
        }

        // Edits change only these drafts until apply builds a new effect from them.
        effect.curves.forEach((name, curve) -> curves.put(name, fromCurve(name, curve)));
    }

    /**
     * Both lists of the new draft are filled whatever the type, so switching type in the editor
     * keeps the data. A node map gives one node per entry, with its key as the time text and the
     * value copied into values; an expression list gives values as source text and evenly timed
     * nodes with slope 1.
     */
    private static CurveDraft fromCurve(String name, ParticleCurve curve) {
        CurveDraft draft = new CurveDraft(name, curve.type, expText(curve.input),
                expText(curve.horizontalRange));

        if (curve.nodes.either.left().isPresent()) {
            for (var entry : curve.nodes.either.left().get().entrySet()) {
                CurveNode node = entry.getValue();

                draft.nodes.add(new String[] {entry.getKey(), String.valueOf(node.value()), String.valueOf(node.slope())});
                draft.values.add(String.valueOf(node.value()));
            }
        } else {
            List<FloatMolangExp> list = curve.nodes.either.right().orElse(List.of());

            for (int i = 0; i < list.size(); i++) {
                String text = expText(list.get(i));

                draft.values.add(text);
                // Expression values become Bezier nodes at times spread evenly over 0-1. The value
                // text may be a MoLang expression, which the preview cannot parse.
                draft.nodes.add(new String[] {Float.toString(list.size() > 1 ? (float) i / (list.size() - 1) : 0F), text, "1.0"});
            }
        }

        return draft;
    }

    /**
     * Uses the expression's source text when there is any, and otherwise prints its constant; a
     * constant 0.5 with no source shows as "0.5".
     */
    private static String expText(FloatMolangExp exp) {
        return exp.getExpStr().isEmpty() ? String.valueOf(exp.getConstant()) : exp.getExpStr();
    }

    /**
     * Clears dirty before building, so a failing build is reported once and is not retried on
     * every later input until another edit. On success the new effect shares description,
     * components and events with the old one; on any RuntimeException screen.effect is left
     * unchanged and the message becomes screen.error.
     */
    private void apply() {
        dirty = false;

        DefinedParticleEffect effect = screen.effect;

        if (effect == null) {
            return;
        }

        try {
            Map<String, ParticleCurve> built = new LinkedHashMap<>();

            for (CurveDraft draft : this.curves.values()) {
                built.put(draft.name, draft.build());
            }

            screen.effect = new DefinedParticleEffect(effect.description, built, effect.components, effect.events);
            // Pointing loadedFrom at the new effect stops the next ensureLoaded from reloading,
            // and so discarding, the drafts that produced it.
            loadedFrom = screen.effect;
            screen.error = null;
            // Clearing the scene and then spawning the selected particle restarts the preview with
            // the rebuilt effect; with no particle selected the scene stays empty.
            screen.manager.clearScene();

            if (screen.selectedParticle != null) {
                screen.spawnEmitter(screen.selectedParticle);
            }
        } catch (RuntimeException e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // failing.
            screen.error = Component.m_237113_(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Only records the change; the effect is written by flushDirty, called from the input
     * handlers.
     */
    private void markDirty() {
        dirty = true;
    }

    /**
     * Runs after an input event, so several edits made by one event build the effect once.
     */
    private void flushDirty() {
        if (dirty) {
            apply();
        }
    }

    /**
     * Loads drafts if needed and rebuilds rows if flagged, then stacks the rows from contentTop
     * within the toolbox width and the screen height minus 2.
     */
    @Override
    void render(GuiGraphics guiGraphics, int contentTop, int mouseX, int mouseY) {
        ensureLoaded();
        this.contentTop = contentTop;

        if (rowsDirty) {
            rebuildRows();
        }

        int width = screen.toolboxWidth();
        int viewBottom = screen.f_96544_ - 2;

        int contentHeight = 0;

        for (ComponentGrid.Row row : rows) {
            contentHeight += row.height();
        }

        // Overflow is content height minus visible height, the view counting as at least 1 pixel;
        // for example, 400 pixels of rows in a 300 pixel view give 100, and rows shorter than the
        // view give 0.
        int maxScroll = Math.max(0, contentHeight - Math.max(1, viewBottom - contentTop));
        scroll = Mth.m_14045_(scroll, 0, maxScroll);

        guiGraphics.m_280588_(0, contentTop, width, viewBottom);

        try {
            // Rows start 2 pixels below contentTop and move up by scroll.
            int y = contentTop + 2 - scroll;

            for (ComponentGrid.Row row : rows) {
                row.render(guiGraphics, y, mouseX, mouseY);
                y += row.height();
            }

            // Open dropdown menus are drawn in a second pass after all rows, so rows further down
            // cannot paint over a menu.
            for (ComponentGrid.Row row : rows) {
                if (row instanceof ComponentGrid.SelectRow select && select.dropdownOpen()) {
                    select.renderMenu(guiGraphics, mouseX, mouseY);
                }
            }
        } finally {
            // In a finally so the call made before the try stays matched even if a row throws.
            guiGraphics.m_280618_();
        }
    }

    /**
     * Clears the flag before adding rows; with editing null it lists the curves, otherwise it lays
     * out the chosen draft's editor.
     */
    private void rebuildRows() {
        rowsDirty = false;
        rows.clear();

        if (editing == null) {
            addListRows();
        } else {
            addEditorRows(editing);
        }
    }

    private void addListRows() {
        // Creates a LINEAR curve named by the trimmed text; a blank name or one already in use is
        // ignored without an error.
        rows.add(new ComponentGrid.TextRow(screen, font, () -> curveLabel("new"), "", text -> {
            String name = text.trim();

            if (!name.isEmpty() && !curves.containsKey(name)) {
                CurveDraft created = new CurveDraft(name, CurveType.LINEAR,
                        "v.particle_age", "v.particle_lifetime");

                // New curves start as a 0 - 1 - 0 shape.
                created.values.add("0");
                created.values.add("1");
                created.values.add("0");
                curves.put(name, created);

                rowsDirty = true;

                markDirty();
            }
        }));

        // One button per draft, labeled with name and type; clicking opens the editor and changes
        // no draft.
        for (CurveDraft draft : curves.values()) {
            rows.add(new ComponentGrid.ButtonRow(screen, font,
                    draft.name + " (" + curveTypeLabel(draft.type) + ")", () -> {
                        editing = draft;
                        rowsDirty = true;
                    }));
        }
    }

    /**
     * Lays out back, name, type, input, horizontal range, the graph, then either the selected
     * node's fields or a hint, and a remove button. The node rows hold the selection index from
     * build time, so any change to draft.selected or to the list lengths must set rowsDirty before
     * these rows are used again.
     */
    private void addEditorRows(CurveDraft draft) {
        rows.add(new ComponentGrid.ButtonRow(screen, font,
                "< " + Component.m_237115_("particle_editor.event.back").getString(), () -> {
                    editing = null;
                    rowsDirty = true;
                }));

        rows.add(new ComponentGrid.TextRow(screen, font, () -> curveLabel("name"), draft.name,
                text -> renameCurve(draft, text)));
        rows.add(new ComponentGrid.SelectRow(screen, font, () -> curveLabel("type"),
                Arrays.stream(CurveType.values()).map(CurvesTab::curveTypeLabel).toList(), draft.type.ordinal(), index -> {
                    // Only the type changes; normalize then fills the list the new type reads if
                    // it is empty, so LINEAR values 0, 1, 0 switched to BEZIER_CHAIN with no nodes
                    // gain three evenly timed nodes.
                    draft.type = CurveType.values()[index];
                    draft.normalize();
                    rowsDirty = true;

                    markDirty();
                }));
        rows.add(new ComponentGrid.TextRow(screen, font, () -> curveLabel("input"), draft.input, text -> {
            draft.input = text;

            markDirty();
        }));
        rows.add(new ComponentGrid.TextRow(screen, font, () -> curveLabel("horizontal_range"),
                draft.horizontalRange, text -> {
                    draft.horizontalRange = text;

                    markDirty();
                }));
        // The graph row holds this same draft and edits it in place.
        rows.add(new PreviewRow(this, draft));

        // Copied into a local so the callbacks below keep the index they were built for.
        int selected = draft.selected;

        if (draft.type == CurveType.BEZIER_CHAIN) {
            // Node rows appear only for a valid index; -1 or an index past the end shows none.
            if (selected >= 0 && selected < draft.nodes.size()) {
                rows.add(new ComponentGrid.VectorRow(screen, font,
                        () -> curveLabel("node") + " " + (selected + 1), 3, draft.nodes.get(selected), parts -> {
                            // The vector row hands back time, value and slope text; values is
                            // resynced so the other types keep the edited values.
                            draft.nodes.set(selected, parts);
                            draft.syncValuesFromNodes();

                            markDirty();
                        }));
                rows.add(new ComponentGrid.ButtonRow(screen, font,
                        "- " + curveLabel("node_remove"), () -> {
                            draft.nodes.remove(selected);
                            // Selection stays at the same index or moves to the new last node;
                            // removing the only node leaves -1, so the hint returns.
                            draft.selected = Math.min(selected, draft.nodes.size() - 1);
                            draft.syncValuesFromNodes();
                            rowsDirty = true;

                            markDirty();
                        }));
            }
        } else if (selected >= 0 && selected < draft.values.size()) {
            rows.add(new ComponentGrid.TextRow(screen, font, () -> curveLabel("node_value"),
                    draft.values.get(selected), text -> {
                        // Editing a value drops the Bezier nodes, which normalize regenerates with
                        // even times if the type becomes BEZIER_CHAIN.
                        draft.values.set(selected, text);
                        draft.nodes.clear();

                        markDirty();
                    }));
            rows.add(new ComponentGrid.ButtonRow(screen, font,
                    "- " + curveLabel("node_remove"), () -> {
                        draft.values.remove(selected);
                        draft.nodes.clear();
                        draft.selected = Math.min(selected, draft.values.size() - 1);
                        // The Bezier nodes were dropped with the edit, so removing the final value
                        // leaves the curve empty.
                        draft.normalize();
                        rowsDirty = true;

                        markDirty();
                    }));
        }

        // The hint appears only when nothing is selected; a selected index that is out of range
        // shows neither node rows nor the hint.
        if (draft.selected < 0) {
            rows.add(new ComponentGrid.InfoRow(screen, font, () -> "", curveLabel("hint")));
        }

        // Drops the draft under its current name and returns to the list; the next flush builds
        // the effect without it.
        rows.add(new ComponentGrid.ButtonRow(screen, font, "- " + curveLabel("remove"), () -> {
            curves.remove(draft.name);

            editing = null;
            rowsDirty = true;

            markDirty();
        }));
    }

    /**
     * Ignores blank names and renames to the same name; a name already used by another curve sets
     * screen.error and keeps the old name.
     */
    private void renameCurve(CurveDraft draft, String text) {
        String name = text.trim();

        if (name.isEmpty() || name.equals(draft.name)) {
            return;
        }

        if (curves.containsKey(name)) {
            screen.error = Component.m_237113_("Duplicate curve name: " + name);

            return;
        }

        // The map is rebuilt so the renamed draft keeps its position; a remove followed by a put
        // would move it to the end of the list.
        Map<String, CurveDraft> renamed = new LinkedHashMap<>();

        for (Map.Entry<String, CurveDraft> entry : curves.entrySet()) {
            renamed.put(entry.getValue() == draft ? name : entry.getKey(), entry.getValue());
        }

        curves.clear();
        curves.putAll(renamed);

        // The draft's own name must match its key, since apply and the remove button read
        // draft.name.
        draft.name = name;
        rowsDirty = true;

        markDirty();
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        ensureLoaded();

        if (mouseX < 0 || mouseX >= screen.toolboxWidth() || mouseY < contentTop
                || mouseY >= screen.f_96544_ - 2) {
            closeEditing();

            return false;
        }

        // The first row that accepts the click wins; later rows are not asked.
        for (ComponentGrid.Row row : rows) {
            if (row.mouseClicked(mouseX, mouseY)) {
                flushDirty();

                return true;
            }
        }

        closeEditing();

        return false;
    }

    /**
     * Stops at the first row that accepts the drag and never flushes, so drag edits build the
     * effect only on release.
     */
    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        for (ComponentGrid.Row row : rows) {
            if (row.mouseDragged(mouseX, mouseY)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every row hears the release, not just the first, so a graph drag ends wherever the pointer
     * is. A deferred rebuild is then flagged and pending edits are applied.
     */
    @Override
    boolean mouseReleased(double mouseX, double mouseY) {
        boolean handled = false;

        for (ComponentGrid.Row row : rows) {
            if (row.mouseReleased(mouseX, mouseY)) {
                handled = true;
            }
        }

        if (pendingRebuild) {
            pendingRebuild = false;

            rowsDirty = true;
        }

        flushDirty();

        return handled;
    }

    /**
     * Stops at the first row that handles the key, then flushes, so a change made by that key is
     * applied in the same event.
     */
    @Override
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        boolean handled = false;

        for (ComponentGrid.Row row : rows) {
            if (row.keyPressed(keyCode, scanCode, modifiers)) {
                handled = true;

                break;
            }
        }

        flushDirty();

        return handled;
    }

    /**
     * Does not flush; a draft change caused by typing waits for the next handler that calls
     * flushDirty.
     */
    @Override
    boolean charTyped(char codePoint, int modifiers) {
        for (ComponentGrid.Row row : rows) {
            if (row.charTyped(codePoint, modifiers)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Events outside the panel return false. Rows get the scroll first; otherwise the panel moves
     * 12 pixels per unit of scrollY, with positive values moving the rows down.
     */
    @Override
    boolean scroll(double mouseX, double mouseY, double scrollY) {
        if (mouseX < 0 || mouseX >= screen.toolboxWidth() || mouseY < contentTop
                || mouseY >= screen.f_96544_ - 2) {
            return false;
        }

        for (ComponentGrid.Row row : rows) {
            if (row.scroll(mouseX, mouseY, scrollY)) {
                return true;
            }
        }

        int contentHeight = 0;

        for (ComponentGrid.Row row : rows) {
            contentHeight += row.height();
        }

        int maxScroll = Math.max(0, contentHeight - Math.max(1, screen.f_96544_ - 2 - contentTop));
        // For example, scrollY 1 from scroll 30 gives 18 before the Mth.m_14045_ call with 0 and
        // maxScroll, the same overflow render computes.
        scroll = Mth.m_14045_(scroll - (int) (scrollY * 12), 0, maxScroll);

        return true;
    }

    @Override
    boolean isCapturingInput() {
        for (ComponentGrid.Row row : rows) {
            if (row.isCapturingInput()) {
                return true;
            }
        }

        return false;
    }

    @Override
    void closeEditing() {
        // Ends editing in every row, not only one with focus.
        for (ComponentGrid.Row row : rows) {
            row.closeEditing();
        }
    }

    @Override
    void onEffectReplaced() {
        loadedFrom = null;

        curves.clear();

        editing = null;
        rowsDirty = true;
        dirty = false;

        closeEditing();
    }

    /**
     * Translated label per curve type, keyed by the text type.m_7912_ returns.
     */
    private static String curveTypeLabel(CurveType type) {
        return Component.m_237115_("particle_editor.curve_type." + type.m_7912_()).getString();
    }

    /**
     * Samples the curve as an editor-only preview: the {@code input}/{@code horizontal_range} MoLang
     * expressions are ignored and only the normalized {@code t} in {@code [0, 1]} is plotted.
     */
    private static float sample(CurveDraft draft, float t) {
        // normalize runs here, so a draft whose active list is empty is filled before it is
        // plotted.
        draft.normalize();

        if (draft.type == CurveType.BEZIER_CHAIN) {
            if (draft.nodes.isEmpty()) {
                return Float.NaN;
            }

            // Any unparsable time or value makes the sample NaN, so the graph draws nothing; an
            // unparsable slope counts as 1.
            List<float[]> parsed = new ArrayList<>(); // {time, value, slope}

            for (String[] node : draft.nodes) {
                float time = parseFloat(node[0], Float.NaN);
                float value = parseFloat(node[1], Float.NaN);
                float slope = parseFloat(node[2], 1F);

                if (Float.isNaN(time) || Float.isNaN(value)) {
                    return Float.NaN;
                }

                parsed.add(new float[] {time, value, slope});
            }

            // Sorted by time because the list keeps insertion order, and the search below needs
            // ascending times.
            parsed.sort(Comparator.comparingDouble(point -> point[0]));

            // Before the first node the previous point is time 0, value 0, slope 0; past the last
            // node the next point is time 1, value 0, slope 0, so the curve runs to zero outside
            // its nodes.
            float prevTime = 0F;
            float prevValue = 0F;
            float prevSlope = 0F;
            float nextTime = 1F;
            float nextValue = 0F;
            float nextSlope = 0F;
            boolean found = false;

            // The next point is the first node with time strictly after t; the previous point is
            // the last node at or before t.
            for (float[] node : parsed) {
                if (node[0] > t) {
                    nextTime = node[0];
                    nextValue = node[1];
                    nextSlope = node[2];
                    found = true;

                    break;
                }

                prevTime = node[0];
                prevValue = node[1];
                prevSlope = node[2];
            }

            if (!found) {
                nextValue = 0F;
                nextSlope = 0F;
            }

            // A zero span occurs at or past a last node at time 1; the previous value is returned
            // rather than dividing by zero.
            float span = nextTime - prevTime;

            if (span <= 0F) {
                return prevValue;
            }

            // Each slope becomes an inner control point a third of the slope away in value. For
            // example, nodes at (0, 0) and (1, 1), both with slope 1, give controls 0, 1/3, 2/3
            // and 1, a straight line, so t = 0.5 yields 0.5.
            return cubicBezier((t - prevTime) / span, prevValue, prevValue + prevSlope / 3F,
                    nextValue - nextSlope / 3F, nextValue);
        }

        // Non-Bezier types need every value to be a plain number; one MoLang expression makes the
        // whole sample NaN.
        List<Float> values = new ArrayList<>();

        for (String text : draft.values) {
            float value = parseFloat(text, Float.NaN);

            if (Float.isNaN(value)) {
                return Float.NaN;
            }

            values.add(value);
        }

        // No values plot nothing, and one value is a flat line.
        if (values.isEmpty()) {
            return Float.NaN;
        } else if (values.size() == 1) {
            return values.get(0);
        }

        return switch (draft.type) {
            // Values are equally spaced over 0-1, and index is capped at size minus 2 so t = 1
            // uses the last segment with frac 1. For values 0, 1, 0 at t = 0.75: scaled 1.5, index
            // 1, frac 0.5, result 0.5.
            case LINEAR -> {
                float scaled = t * (values.size() - 1);
                int index = Math.min((int) scaled, values.size() - 2);
                float frac = scaled - index;

                yield values.get(index) + (values.get(index + 1) - values.get(index)) * frac;
            }

            // The first and last values serve only as tangent guides, so a segment needs at least
            // four values; fewer return the first value.
            case CATMULL_ROM -> {
                int segments = values.size() - 3;

                if (segments <= 0) {
                    yield values.get(0);
                }

                // t is remapped so 0 and 1 land on the second and second-to-last values. With four
                // values, segments is 1: t = 0 gives u = 1/3, scaled 1, index 1, frac 0, the
                // second value; t = 1 gives scaled 2, the third value.
                float u = (1F + t * segments) / (segments + 2F);
                float scaled = u * (values.size() - 1);
                int index = Math.min(Math.max((int) scaled, 0), values.size() - 2);
                float frac = scaled - index;

                // Neighbour indices are held to the ends of the list.
                float p0 = values.get(Math.max(index - 1, 0));
                float p1 = values.get(index);
                float p2 = values.get(Math.min(index + 1, values.size() - 1));
                float p3 = values.get(Math.min(index + 2, values.size() - 1));

                yield catmullRom(p0, p1, p2, p3, frac);
            }

            // Every other type runs De Casteljau's reduction over all values as one Bezier of
            // degree size minus 1; 0, 1, 0 at t = 0.5 reduces to 0.5, 0.5 and then to 0.5.
            default -> {
                List<Float> current = new ArrayList<>(values);

                while (current.size() > 1) {
                    List<Float> next = new ArrayList<>(current.size() - 1);

                    for (int i = 0; i < current.size() - 1; i++) {
                        next.add(current.get(i) + (current.get(i + 1) - current.get(i)) * t);
                    }

                    current = next;
                }

                yield current.get(0);
            }
        };
    }

    /**
     * Cubic Bernstein form of a Bezier with control values v0 to v3 at parameter t.
     */
    private static float cubicBezier(float t, float v0, float v1, float v2, float v3) {
        float u = 1F - t;

        return u * u * u * v0 + 3F * u * u * t * v1 + 3F * u * t * t * v2 + t * t * t * v3;
    }

    /**
     * Uniform Catmull-Rom that gives p1 at t = 0 and p2 at t = 1, with p0 and p3 shaping the
     * tangents.
     */
    private static float catmullRom(float p0, float p1, float p2, float p3, float t) {
        float t2 = t * t;
        float t3 = t2 * t;

        return 0.5F * ((2F * p1) + (-p0 + p2) * t
                + (2F * p0 - 5F * p1 + 4F * p2 - p3) * t2
                + (-p0 + 3F * p1 - 3F * p2 + p3) * t3);
    }

    /**
     * Draws the draft's sampled curve, its nodes and, for Bezier chains, slope handles, and edits
     * the draft directly on click and drag. The graph rectangle is set in render and read by every
     * hit test, so input follows the last drawn layout.
     */
    private static final class PreviewRow extends ComponentGrid.Row {

        private final CurvesTab tab;

        private final CurveDraft draft;

        /**
         * Graph rectangle in screen pixels, written by render; the plot area is one pixel inside
         * each edge, hence the width minus 2 and height minus 2 in every mapping.
         */
        private int graphX;

        private int graphY;

        private int graphWidth;

        private int graphHeight;

        /** The node being dragged, or {@code -1}. */
        private int dragNode = -1;

        /** Whether the current drag edits a Bezier node's slope instead of its position. */
        private boolean draggingSlope;

        /** Screen-pixel length of a Bezier slope handle. */
        private static final int HANDLE_LENGTH = 18;

        PreviewRow(CurvesTab tab, CurveDraft draft) {
            super(() -> "");

            this.tab = tab;
            this.draft = draft;
        }

        @Override
        int height() {
            // 60 pixels of graph plus margin; render places the graph 2 pixels below the row top.
            return 72;
        }

        /**
         * Lays out the graph for this frame, samples the curve once per inner pixel column, then
         * draws the node anchors and any Bezier handles.
         */
        @Override
        void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
            graphX = 2;
            graphY = top + 2;
            graphWidth = tab.screen.toolboxWidth() - 4;
            graphHeight = 60;

            int x = graphX;
            int y = graphY;
            int w = graphWidth;
            int h = graphHeight;

            // Background and border.
            guiGraphics.m_280509_(x, y, x + w, y + h, 0xFF101018);
            guiGraphics.m_280637_(x, y, w, h, 0xFF4A4A58);

            // Light grid so distance and amplitude are readable at a glance.
            for (int i = 1; i < 4; i++) {
                int gridX = x + w * i / 4;
                guiGraphics.m_280509_(gridX, y + 1, gridX + 1, y + h - 1, 0x30FFFFFF);
            }

            int mid = y + h / 2;
            guiGraphics.m_280509_(x + 1, mid, x + w - 1, mid + 1, 0x30FFFFFF);

            // The polyline. Gaps (NaN) break it so a bad node is visible rather than spiked.
            int samples = Math.max(2, w - 2);
            // MIN_VALUE marks that there is no previous point, so the next sample starts a new
            // piece with a single dot.
            int previousY = Integer.MIN_VALUE;

            for (int i = 0; i < samples; i++) {
                // t runs from 0 at the first inner column to 1 at the last; a 100 pixel wide graph
                // takes 98 samples, 1/97 apart.
                float t = i / (float) (samples - 1);
                float value = sample(draft, t);
                int px = x + 1 + i;

                if (Float.isNaN(value)) {
                    previousY = Integer.MIN_VALUE;

                    continue;
                }

                // The value goes through Mth.m_14036_ with 0 and 1, then 0 maps to the bottom
                // inner row and 1 to the top; with height 60, value 0.5 lands on row y + 30.
                int py = y + h - 1 - Math.round(Mth.m_14036_(value, 0F, 1F) * (h - 2));

                if (previousY == Integer.MIN_VALUE) {
                    guiGraphics.m_280509_(px, py, px + 1, py + 1, 0xFF9CDCFE);
                } else {
                    // Filling the span between consecutive samples keeps steep parts of the curve
                    // connected rather than leaving loose dots.
                    int from = Math.min(previousY, py);
                    int to = Math.max(previousY, py);

                    guiGraphics.m_280509_(px, from, px + 1, to + 1, 0xFF9CDCFE);
                }

                previousY = py;
            }

            // Fills the list the type reads before counting nodes, matching what sample plotted.
            draft.normalize();

            // Node anchors, plus slope handles for Bezier chains.
            int count = nodeCount();

            for (int i = 0; i < count; i++) {
                int px = nodeScreenX(i);
                int py = nodeScreenY(i);

                // Nodes whose time or value does not parse are skipped.
                if (px == Integer.MIN_VALUE) {
                    continue;
                }

                boolean selected = i == draft.selected;

                // The draggable Bezier handle, drawn as a short segment at this node's slope.
                if (draft.type == CurveType.BEZIER_CHAIN) {
                    int ex = handleEndX(i);
                    int ey = handleEndY(i);

                    if (ex != Integer.MIN_VALUE) {
                        drawLine(guiGraphics, px, py, ex, ey,
                                selected ? 0xFFDCDC9C : 0x80DCDC9C);
                        guiGraphics.m_280509_(ex - 1, ey - 1, ex + 2, ey + 2,
                                selected ? 0xFFFFFFFF : 0xFF9C9C6C);
                    }
                }

                // Anchor: selected nodes get a white outline.
                guiGraphics.m_280509_(px - 2, py - 2, px + 3, py + 3,
                        selected ? 0xFFFFFFFF : 0xFF7F7F7F);
                guiGraphics.m_280509_(px - 1, py - 1, px + 2, py + 2, 0xFFB5CEA8);
            }
        }

        /**
         * Plots one pixel per step along the longer axis so the line has no gaps; equal endpoints
         * draw a single pixel.
         */
        private void drawLine(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int color) {
            int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));

            for (int i = 0; i <= steps; i++) {
                float f = steps == 0 ? 0F : i / (float) steps;
                int px = x1 + Math.round((x2 - x1) * f);
                int py = y1 + Math.round((y2 - y1) * f);

                guiGraphics.m_280509_(px, py, px + 1, py + 1, color);
            }
        }

        /**
         * The handle's x end, at or to the right of the node, since HANDLE_LENGTH divided by a
         * positive length is added.
         */
        private int handleEndX(int index) {
            int px = nodeScreenX(index);

            if (px == Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }

            // The slope is in data units (value per time, see slopeAt), so it is scaled by the
            // graph's height over its width to point along the drawn curve, towards the cursor
            // that dragged it. Dividing by sqrt(1 + slope²) keeps the handle at HANDLE_LENGTH
            // pixels whatever its slope.
            float slope = parseFloat(draft.nodes.get(index)[2], 1F) * (graphHeight - 2) / Math.max(1, graphWidth - 2);
            float length = (float) Math.sqrt(1F + slope * slope);

            return px + Math.round(HANDLE_LENGTH / length);
        }

        /**
         * Screen y grows downward, so a positive slope moves the end up. A slope that scales to 1
         * gives length √2, putting the end about 13 pixels right and 13 up.
         */
        private int handleEndY(int index) {
            int py = nodeScreenY(index);

            if (nodeScreenX(index) == Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }

            float slope = parseFloat(draft.nodes.get(index)[2], 1F) * (graphHeight - 2) / Math.max(1, graphWidth - 2);
            float length = (float) Math.sqrt(1F + slope * slope);

            return py - Math.round(HANDLE_LENGTH * slope / length);
        }

        /** Recovers the slope implied by dragging a handle to the given screen point. */
        private float slopeAt(int index, double mouseX, double mouseY) {
            // A node that cannot be placed keeps its current slope, or 1 if that does not parse.
            int px = nodeScreenX(index);
            int py = nodeScreenY(index);

            if (px == Integer.MIN_VALUE) {
                return parseFloat(draft.nodes.get(index)[2], 1F);
            }

            // Convert the handle's pixel direction into data units so slope 1 means value per time
            // rather than value per pixel.
            float dx = (float) ((mouseX - px) / Math.max(1, graphWidth - 2));
            float dy = (float) ((py - mouseY) / Math.max(1, graphHeight - 2));

            // A near-vertical drag would divide by almost zero, so it returns 50 with the sign of
            // dy, counting no vertical movement as upward.
            if (Math.abs(dx) < 0.0001F) {
                return Math.signum(dy == 0F ? 1F : dy) * 50F;
            }

            // A drag 0.2 across and 0.1 up in data units gives slope 0.5; the result then goes
            // through Mth.m_14036_ with -50 and 50, the same magnitude the vertical case returns.
            return Mth.m_14036_(dy / dx, -50F, 50F);
        }

        /** Returns the node whose slope handle lies under the given point, or {@code -1}. */
        private int handleAt(double mouseX, double mouseY) {
            // A handle counts as hit within 5 pixels of its end (squared distance 25); the lowest
            // index wins where handles overlap.
            for (int i = 0; i < draft.nodes.size(); i++) {
                int ex = handleEndX(i);
                int ey = handleEndY(i);

                if (ex == Integer.MIN_VALUE) {
                    continue;
                }

                int dx = (int) Math.round(mouseX) - ex;
                int dy = (int) Math.round(mouseY) - ey;

                if (dx * dx + dy * dy <= 25) {
                    return i;
                }
            }

            return -1;
        }

        private int nodeCount() {
            return draft.type == CurveType.BEZIER_CHAIN ? draft.nodes.size() : draft.values.size();
        }

        /** Returns the screen x of node {@code index}, or {@code MIN_VALUE} when not plottable. */
        private int nodeScreenX(int index) {
            if (draft.type == CurveType.BEZIER_CHAIN) {
                float time = parseFloat(draft.nodes.get(index)[0], Float.NaN);

                if (Float.isNaN(time)) {
                    return Integer.MIN_VALUE;
                }

                return graphX + 1 + Math.round(Mth.m_14036_(time, 0F, 1F) * (graphWidth - 2));
            }

            // Non-Bezier values sit at equal steps across the width, and a lone value sits in the
            // middle; three values sit at t 0, 0.5 and 1.
            int n = draft.values.size();
            float t = n <= 1 ? 0.5F : index / (float) (n - 1);

            return graphX + 1 + Math.round(t * (graphWidth - 2));
        }

        /** Returns the screen y of node {@code index}'s value, or {@code MIN_VALUE} when not plottable. */
        private int nodeScreenY(int index) {
            float value = draft.type == CurveType.BEZIER_CHAIN
                    ? parseFloat(draft.nodes.get(index)[1], Float.NaN)
                    : parseFloat(draft.values.get(index), Float.NaN);

            if (Float.isNaN(value)) {
                return Integer.MIN_VALUE;
            }

            return graphY + graphHeight - 1 - Math.round(Mth.m_14036_(value, 0F, 1F) * (graphHeight - 2));
        }

        /**
         * Covers the whole graph rectangle including its border.
         */
        private boolean inGraph(double mouseX, double mouseY) {
            return mouseX >= graphX && mouseX < graphX + graphWidth
                    && mouseY >= graphY && mouseY < graphY + graphHeight;
        }

        /**
         * Inverts the x mapping of nodeScreenX to get a time from a mouse x, then passes it
         * through Mth.m_14036_ with 0 and 1.
         */
        private float graphT(double mouseX) {
            return Mth.m_14036_((float) ((mouseX - graphX - 1) / (graphWidth - 2)), 0F, 1F);
        }

        /**
         * Inverts the plotting y mapping, so the bottom inner row gives 0 and the top inner row
         * gives 1.
         */
        private float graphValue(double mouseY) {
            return Mth.m_14036_((float) ((graphY + graphHeight - 1 - mouseY) / (graphHeight - 2)), 0F, 1F);
        }

        /** Returns the index of the node close to the given point, or {@code -1}. */
        private int nodeAt(double mouseX, double mouseY) {
            // Starts at 9 squared, so only nodes within 9 pixels count; the <= lets the later of
            // two equally close nodes win.
            int best = -1;
            int bestDistance = 9 * 9;

            for (int i = 0; i < nodeCount(); i++) {
                int px = nodeScreenX(i);
                int py = nodeScreenY(i);

                if (px == Integer.MIN_VALUE) {
                    continue;
                }

                int dx = (int) Math.round(mouseX) - px;
                int dy = (int) Math.round(mouseY) - py;
                int distance = dx * dx + dy * dy;

                if (distance <= bestDistance) {
                    bestDistance = distance;
                    best = i;
                }
            }

            return best;
        }

        /**
         * Returns the lowest and highest time for a dragged Bezier node: 0.001 past its nearest
         * earlier and later neighbours, within 0-1. A neighbour with the same time counts as
         * later; if the two limits cross, both become their midpoint, kept within 0-1.
         */
        private float[] timeBounds(int index) {
            float current = parseFloat(draft.nodes.get(index)[0], 0.5F);
            float lower = 0F;
            float upper = 1F;

            for (int i = 0; i < draft.nodes.size(); i++) {
                if (i == index) {
                    continue;
                }

                float time = parseFloat(draft.nodes.get(i)[0], Float.NaN);

                if (Float.isNaN(time)) {
                    continue;
                }

                if (time < current) {
                    lower = Math.max(lower, time + 0.001F);
                } else {
                    upper = Math.min(upper, time - 0.001F);
                }
            }

            if (lower > upper) {
                lower = upper = Math.max(0F, Math.min(1F, (lower + upper) * 0.5F));
            }

            return new float[] {lower, upper};
        }

        /**
         * Outside the graph the click is not taken. A click on a handle starts a slope drag, a
         * click on a node starts a move, and anywhere else inserts a node and selects it without
         * starting a drag; each path marks the tab dirty and requests a rebuild, which happens on
         * release.
         */
        @Override
        boolean mouseClicked(double mouseX, double mouseY) {
            if (!inGraph(mouseX, mouseY)) {
                return false;
            }

            // A click on a Bezier slope handle selects the node and starts a slope drag.
            if (draft.type == CurveType.BEZIER_CHAIN) {
                // Handles are tested before anchors so a handle lying over a node can still be
                // grabbed.
                int handle = handleAt(mouseX, mouseY);

                if (handle >= 0) {
                    draft.selected = handle;
                    dragNode = handle;
                    draggingSlope = true;
                    tab.pendingRebuild = true;

                    tab.markDirty();

                    return true;
                }
            }

            int hit = nodeAt(mouseX, mouseY);

            if (hit >= 0) {
                draft.selected = hit;
                dragNode = hit;
                draggingSlope = false;
                tab.pendingRebuild = true;

                tab.markDirty();

                return true;
            }

            // Empty graph: add a point at the slot nearest the click.
            float time = graphT(mouseX);
            float value = graphValue(mouseY);
            int index;

            if (draft.type == CurveType.BEZIER_CHAIN) {
                draft.normalize();
                // Appended at the clicked time and value with slope 1; list order does not matter,
                // since sample sorts by time and timeBounds compares times.
                draft.nodes.add(new String[] {Float.toString(time), Float.toString(value), "1.0"});
                draft.syncValuesFromNodes();

                index = draft.nodes.size() - 1;
            } else {
                draft.normalize();
                int n = draft.values.size();
                // Non-Bezier curves keep equal slots across the normalized domain.
                index = n <= 1 ? n : Math.max(1, Math.min(n - 1, Math.round(time * (n - 1))));

                // With values 0, 1, 0, a click at time 0.8 rounds 1.6 to 2 and inserts before the
                // last value. The index stays between 1 and n minus 1, so the first and last
                // values remain the ends; with 0 or 1 values the new one is appended.
                draft.values.add(index, Float.toString(value));
                draft.nodes.clear();
            }

            draft.selected = index;
            draggingSlope = false;

            tab.pendingRebuild = true;

            tab.markDirty();

            return true;
        }

        @Override
        boolean mouseDragged(double mouseX, double mouseY) {
            // Does nothing unless a click in this row started a drag on a node that still exists.
            if (dragNode < 0 || dragNode >= nodeCount()) {
                return false;
            }

            // A Bezier handle drag reshapes the slope rather than the anchor's position.
            if (draft.type == CurveType.BEZIER_CHAIN && draggingSlope) {
                String[] node = draft.nodes.get(dragNode);
                float slope = slopeAt(dragNode, mouseX, mouseY);

                // Only the slope text changes; time and value keep their exact strings.
                draft.nodes.set(dragNode, new String[] {node[0], node[1], Float.toString(slope)});

                tab.markDirty();

                return true;
            }

            float value = graphValue(mouseY);

            if (draft.type == CurveType.BEZIER_CHAIN) {
                // The moved anchor takes the pointer's value and a time from graphT passed through
                // Mth.m_14036_ with the bounds from timeBounds; its slope is kept.
                float[] bounds = timeBounds(dragNode);
                float time = Mth.m_14036_(graphT(mouseX), bounds[0], bounds[1]);
                String[] node = draft.nodes.get(dragNode);

                draft.nodes.set(dragNode, new String[] {Float.toString(time), Float.toString(value), node[2]});
                draft.syncValuesFromNodes();
            } else {
                // Non-Bezier nodes move only vertically, since their times come from their place
                // in the list.
                draft.values.set(dragNode, Float.toString(value));
                draft.nodes.clear();
            }

            tab.markDirty();

            return true;
        }

        @Override
        boolean mouseReleased(double mouseX, double mouseY) {
            // Ends any drag wherever the pointer is and, if one was active, asks the tab to
            // rebuild rows so the node fields show the final values.
            boolean wasDragging = dragNode >= 0;

            dragNode = -1;
            draggingSlope = false;

            if (wasDragging) {
                tab.pendingRebuild = true;
            }

            return wasDragging;
        }
    }

    /**
     * Trims surrounding spaces and returns the fallback for anything Float.parseFloat rejects,
     * such as MoLang text.
     */
    private static float parseFloat(String text, float fallback) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String curveLabel(String key) {
        // Translated label under the particle_editor.curve prefix.
        return Component.m_237115_("particle_editor.curve." + key).getString();
    }
}
