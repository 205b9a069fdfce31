/*
 * Builds a vertical stack of rows for editing one particle component and routes drawing and input
 * to them. Subclasses add rows through the factory methods, each of which appends to one shared
 * list whose order fixes both the layout and which row sees an event first. render lays rows out
 * top to bottom by adding up each row's height, then paints any open select menu in a second pass
 * so it lies over the rows below. Most input methods stop at the first row that reports the event
 * consumed; mouseReleased informs every row, and a consumed click closes editing on all other
 * rows. Number fields pass between text and values through expText and expOf.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp2;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;
import org.zendetec.particlestorm.data.molang.MolangExp;

/// A grid of editable rows for one particle component: each row shows a dim field label above
/// its value, and one row at a time can be edited.
public abstract class ComponentGrid {
    /**
     * Height of a one-line row; hit tests and hover bands use it as the row's vertical extent, and
     * VectorRow adds LINE_HEIGHT for each extra line.
     */
    static final int ROW_HEIGHT = 24;
    /**
     * Offsets measured from a row's top edge: LABEL_Y for the label text, VALUE_Y and VALUE_X for
     * the value text.
     */
    static final int LABEL_Y = 2;
    static final int VALUE_Y = 13;
    static final int VALUE_X = 12;
    // Left edge of every row's hover band and edit box.
    static final int ROW_X = 2;

    protected final EditorScreen screen;
    protected final Font font;
    /**
     * Kept in insertion order; render stacks rows in this order and the input methods offer events
     * in this order.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * While null, fieldLabel returns the bare field name.
     */
    @Nullable
    private ResourceLocation componentId;
    /**
     * Set by markChanged and read then cleared by consumeChanged.
     */
    private boolean changed;

    protected ComponentGrid(EditorScreen screen, Font font) {
        this.screen = screen;
        this.font = font;
    }

    /**
     * Labels made from a String are suppliers that call fieldLabel on every read, so a new id
     * shows on the next render without rebuilding rows.
     */
    void setComponentId(@Nullable ResourceLocation componentId) {
        this.componentId = componentId;
    }

    /// Label for a component field: the translation of
    /// `particle_editor.<namespace>.<path>.<field>` when the component has an id, and the plain
    /// field name otherwise.
    protected String fieldLabel(String field) {
        // Read into a local once so the null check and the key building use the same value.
        var id = componentId;
        if (id == null) {
            return field;
        }
        // The key is rebuilt on each call from the id's parts and the field name.
        return Component.m_237115_(
                "particle_editor." + id.m_135827_() + "." + id.m_135815_() + "." + field).getString();
    }

    /// The component this grid edits with every field at its default.
    public abstract BuiltComponent createDefault();

    /// The id paired with the component the current field values describe.
    public abstract BuiltComponent build();

    /// Sync from a loaded component.
    public void load(IComponent component) {
    }

    /// Whether another component can be added.
    public boolean canAdd() {
        // Grids that limit how many components may be added override this.
        return true;
    }

    /// The scene gizmo steerable by this grid's fields, or `null`.
    @Nullable
    SceneGizmo sceneGizmo() {
        return null;
    }

    /**
     * The label is wrapped in a supplier that calls fieldLabel at each render, not resolved once
     * here.
     */
    TextRow text(String label, String value, Consumer<String> commit) {
        var row = new TextRow(screen, font, () -> fieldLabel(label), value, commit);
        rows.add(row);
        return row;
    }

    /**
     * A supplied label is shown as it is, without passing through fieldLabel.
     */
    TextRow text(Supplier<String> label, String value, Consumer<String> commit) {
        var row = new TextRow(screen, font, label, value, commit);
        rows.add(row);
        return row;
    }

    /**
     * Each part is shown through expText; on commit all three strings are parsed by expOf, so
     * {"1", "", "q.x"} yields constant 1, ZERO and the expression q.x.
     */
    VectorRow vector(String label, FloatMolangExp3 value, Consumer<FloatMolangExp3> commit) {
        var row = new VectorRow(screen, font, () -> fieldLabel(label), 3,
                new String[]{expText(value.exp1()), expText(value.exp2()), expText(value.exp3())},
                parts -> commit.accept(new FloatMolangExp3(
                        expOf(parts[0]), expOf(parts[1]), expOf(parts[2]))));
        rows.add(row);
        return row;
    }

    VectorRow vector(Supplier<String> label, FloatMolangExp3 value, Consumer<FloatMolangExp3> commit) {
        var row = new VectorRow(screen, font, label, 3,
                new String[]{expText(value.exp1()), expText(value.exp2()), expText(value.exp3())},
                parts -> commit.accept(new FloatMolangExp3(
                        expOf(parts[0]), expOf(parts[1]), expOf(parts[2]))));
        rows.add(row);
        return row;
    }

    /**
     * Same as the three-part vector but with two lines, feeding a FloatMolangExp2.
     */
    VectorRow pair(String label, FloatMolangExp2 value, Consumer<FloatMolangExp2> commit) {
        var row = new VectorRow(screen, font, () -> fieldLabel(label), 2,
                new String[]{expText(value.exp1()), expText(value.exp2())},
                parts -> commit.accept(new FloatMolangExp2(expOf(parts[0]), expOf(parts[1]))));
        rows.add(row);
        return row;
    }

    /**
     * Raw-string form: the commit callback receives all count strings, not parsed values; the row
     * clones the array, so edits never write into the caller's array.
     */
    VectorRow vector(String label, int count, String[] values, Consumer<String[]> commit) {
        var row = new VectorRow(screen, font, () -> fieldLabel(label), count, values, commit);
        rows.add(row);
        return row;
    }

    VectorRow vector(Supplier<String> label, int count, String[] values, Consumer<String[]> commit) {
        var row = new VectorRow(screen, font, label, count, values, commit);
        rows.add(row);
        return row;
    }

    /**
     * The row is not returned, so its caller cannot reach it later.
     */
    void button(String label, Runnable action) {
        var row = new ButtonRow(screen, font, label, action);
        rows.add(row);
    }

    /**
     * The action receives the row's top y at the time of the click, taken from the last render.
     */
    ButtonRow button(String label, IntConsumer action) {
        var row = new ButtonRow(screen, font, label, action);
        rows.add(row);
        return row;
    }

    /**
     * Adds a custom Row subclass; it is laid out and given input like any built-in row.
     */
    void addRow(Row row) {
        rows.add(row);
    }

    /**
     * selected must be a valid index into options, because SelectRow.render calls
     * options.get(selected).
     */
    SelectRow select(String label, List<String> options, int selected, IntConsumer commit) {
        var row = new SelectRow(screen, font, () -> fieldLabel(label), options, selected, commit);
        rows.add(row);
        return row;
    }

    SelectRow select(Supplier<String> label, List<String> options, int selected, IntConsumer commit) {
        var row = new SelectRow(screen, font, label, options, selected, commit);
        rows.add(row);
        return row;
    }

    /**
     * The row flips its own value on click and reports the new value through commit.
     */
    ToggleRow toggle(String label, boolean value, Consumer<Boolean> commit) {
        var row = new ToggleRow(screen, font, () -> fieldLabel(label), value, commit);
        rows.add(row);
        return row;
    }

    ToggleRow toggle(Supplier<String> label, boolean value, Consumer<Boolean> commit) {
        var row = new ToggleRow(screen, font, label, value, commit);
        rows.add(row);
        return row;
    }

    /**
     * A display-only row; its value is fixed at creation.
     */
    InfoRow info(String label, String value) {
        var row = new InfoRow(screen, font, () -> fieldLabel(label), value);
        rows.add(row);
        return row;
    }

    InfoRow info(Supplier<String> label, String value) {
        var row = new InfoRow(screen, font, label, value);
        rows.add(row);
        return row;
    }

    /**
     * Rows are dropped without closeEditing being called, so a VectorRow line still being edited
     * is not committed.
     */
    protected void resetRows() {
        rows.clear();
    }

    /**
     * Final shorthand for subclasses that need no handle to the row they add.
     */
    protected final void textRow(String label, String value, Consumer<String> commit) {
        text(label, value, commit);
    }

    protected final void textRow(Supplier<String> label, String value, Consumer<String> commit) {
        text(label, value, commit);
    }

    protected final void vectorRow(String label, FloatMolangExp3 value, Consumer<FloatMolangExp3> commit) {
        vector(label, value, commit);
    }

    protected final void vectorRow(Supplier<String> label, FloatMolangExp3 value, Consumer<FloatMolangExp3> commit) {
        vector(label, value, commit);
    }

    protected final void pairRow(String label, FloatMolangExp2 value, Consumer<FloatMolangExp2> commit) {
        pair(label, value, commit);
    }

    protected final void selectRow(String label, List<String> options, int selected, IntConsumer commit) {
        select(label, options, selected, commit);
    }

    protected final void toggleRow(String label, boolean value, Consumer<Boolean> commit) {
        toggle(label, value, commit);
    }

    protected final void infoRow(String label, String value) {
        info(label, value);
    }

    protected final void infoRow(Supplier<String> label, String value) {
        info(label, value);
    }

    protected final void buttonRow(String label, Runnable action) {
        button(label, action);
    }

    /**
     * Total of every row's height; e.g. two plain rows and one three-line vector give 24 + 24 + 52
     * = 100.
     */
    int height() {
        int height = 0;
        for (var row : rows) {
            height += row.height();
        }
        return height;
    }

    protected void markChanged() {
        changed = true;
    }

    /**
     * Returns the flag and resets it, so each change is reported to one caller only once.
     */
    boolean consumeChanged() {
        var value = changed;
        changed = false;
        return value;
    }

    /**
     * Each row is drawn at y and y then grows by that row's height, matching height().
     */
    void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
        int y = top;
        for (var row : rows) {
            row.render(guiGraphics, y, mouseX, mouseY);
            y += row.height();
        }
        // Menus are drawn after all rows so that rows below a select cannot paint over its open
        // list.
        for (var row : rows) {
            if (row instanceof SelectRow select && select.dropdownOpen()) {
                select.renderMenu(guiGraphics, mouseX, mouseY);
            }
        }
    }

    /**
     * The first row that consumes the click wins, so an earlier row takes precedence over a later
     * one at the same spot.
     */
    boolean mouseClicked(double mouseX, double mouseY) {
        for (var row : rows) {
            if (row.mouseClicked(mouseX, mouseY)) {
                // Other rows close their editing here: a VectorRow commits its open line, a
                // TextRow drops its text and a SelectRow shuts its menu.
                closeOtherRows(row);
                return true;
            }
        }
        // A click no row took closes all editing, the same way closeOtherRows does.
        closeEditing();
        return false;
    }

    private void closeOtherRows(Row target) {
        for (var row : rows) {
            if (row != target) {
                row.closeEditing();
            }
        }
    }

    /**
     * Only a row with an open edit box can report a drag consumed.
     */
    boolean mouseDragged(double mouseX, double mouseY) {
        for (var row : rows) {
            if (row.mouseDragged(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Not short-circuited: every row's open box receives the release, and the result is true if
     * any of them consumed it.
     */
    boolean mouseReleased(double mouseX, double mouseY) {
        boolean consumed = false;
        for (var row : rows) {
            if (row.mouseReleased(mouseX, mouseY)) {
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * Rows without an open box return false, so keys reach the row that is editing; if none is,
     * the key goes unconsumed.
     */
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (var row : rows) {
            if (row.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a row with an open edit box can consume a character.
     */
    boolean charTyped(char codePoint, int modifiers) {
        for (var row : rows) {
            if (row.charTyped(codePoint, modifiers)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while any text box is open or any dropdown menu is showing.
     */
    boolean isCapturingInput() {
        for (var row : rows) {
            if (row.isCapturingInput()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only SelectRow rows can have a menu open.
     */
    boolean hasOpenMenus() {
        for (var row : rows) {
            if (row instanceof SelectRow select && select.dropdownOpen()) {
                return true;
            }
        }
        return false;
    }

    void closeEditing() {
        for (var row : rows) {
            row.closeEditing();
        }
    }

    /**
     * Only a SelectRow whose dropdown contains the pointer takes the scroll.
     */
    boolean scroll(double mouseX, double mouseY, double scrollY) {
        for (var row : rows) {
            if (row.scroll(mouseX, mouseY, scrollY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the pointer is on an item of an open menu, as reported by the dropdown's
     * hitTest.
     */
    boolean isOverOpenMenu(double mouseX, double mouseY) {
        for (var row : rows) {
            if (row instanceof SelectRow select && select.dropdownOpen() &&
                    select.hitMenu(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Text drawn in place of an empty value.
     */
    static String emptyText() {
        return Component.m_237115_("particle_editor.empty").getString();
    }

    /// The box text for a value: constants show as plain numbers (`3.14`), expressions show
    /// their source.
    protected static String expText(MolangExp exp) {
        // A constant has empty source text and is shown via String.valueOf, so 2 displays as
        // "2.0"; anything else shows its source string.
        if (exp instanceof FloatMolangExp floatExp && floatExp.getExpStr().isEmpty()) {
            return String.valueOf(floatExp.getConstant());
        }
        return exp.getExpStr();
    }

    /// A value-box string back to a number field: blank is 0, plain numbers become constants,
    /// anything else is MoLang source.
    protected static FloatMolangExp expOf(String text) {
        // Blank text gives ZERO; text that Float.parseFloat accepts, such as " 1.5 " or "1e3",
        // becomes a constant; any other text is kept as expression source.
        var trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return FloatMolangExp.ZERO;
        }
        try {
            return FloatMolangExp.ofConstant(Float.parseFloat(trimmed));
        } catch (NumberFormatException ignored) {
            return FloatMolangExp.ofExpression(trimmed);
        }
    }

    /// A value-box string back to a MoLang expression (blank is empty).
    protected static MolangExp molangOf(String text) {
        // Blank text maps to MolangExp.EMPTY rather than an expression built from an empty string.
        var trimmed = text.trim();
        return trimmed.isEmpty() ? MolangExp.EMPTY : new MolangExp(trimmed);
    }

    /// A plain float out of a value-box string, throwing [NumberFormatException] on
    /// non-numeric text.
    protected static float floatOf(String text) {
        // Callers must catch NumberFormatException; surrounding whitespace is removed first.
        return Float.parseFloat(text.trim());
    }

    /**
     * The key joins the group and the value with dots under a fixed prefix.
     */
    protected static String optionLabel(String group, String value) {
        return Component.m_237115_(
                "particle_editor.minecraft." + group + "." + value).getString();
    }

    /**
     * Labels keep the order of values, so an index chosen in a SelectRow indexes straight back
     * into values.
     */
    protected static List<String> localizedOptions(String group, List<String> values) {
        return values.stream().map(value -> optionLabel(group, value)).toList();
    }

    /**
     * Only the part of each id taken by m_135815_ enters the key, so ids that share that part get
     * the same label.
     */
    protected static List<String> variantOptionLabels(List<ResourceLocation> ids, String group) {
        return ids.stream().map(id -> optionLabel(group, id.m_135815_())).toList();
    }

    /**
     * Pairs a component with the id under which it is stored.
     */
    public record BuiltComponent(ResourceLocation id, IComponent component) {
    }

    /**
     * Base row: each default input handler returns false, meaning the event was not consumed.
     */
    abstract static class Row {
        final Supplier<String> label;

        Row(Supplier<String> label) {
            this.label = label;
        }

        /**
         * Multi-line rows override this; ComponentGrid.height and render depend on it.
         */
        int height() {
            return ROW_HEIGHT;
        }

        abstract void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY);

        abstract boolean mouseClicked(double mouseX, double mouseY);

        boolean mouseDragged(double mouseX, double mouseY) {
            return false;
        }

        boolean mouseReleased(double mouseX, double mouseY) {
            return false;
        }

        boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            return false;
        }

        boolean charTyped(char codePoint, int modifiers) {
            return false;
        }

        boolean isCapturingInput() {
            return false;
        }

        /**
         * Default is a no-op for rows that have no editing state.
         */
        void closeEditing() {
        }

        boolean scroll(double mouseX, double mouseY, double scrollY) {
            return false;
        }
    }

    /// One field row: a dim label above the value, drawn with MoLang syntax coloring. Click
    /// opens a [MolangEditBox] over the row; Enter commits through [#commit], Escape cancels.
    static final class TextRow extends Row {
        /**
         * Screen is read on every render and click for the current toolbox width.
         */
        private final EditorScreen screen;
        private final Font font;
        private final Consumer<String> commit;
        @Nullable
        private MolangEditBox box;
        private String value;
        /**
         * Set by render and used by mouseClicked and open, so hit tests follow the last drawn
         * position.
         */
        private int top;

        TextRow(EditorScreen screen, Font font, Supplier<String> label, String value,
                Consumer<String> commit) {
            super(label);
            this.screen = screen;
            this.font = font;
            this.value = value;
            this.commit = commit;
        }

        void setValue(String value) {
            this.value = value;
        }

        @Override
        void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
            // Recorded so that later clicks test against where the row was last drawn.
            this.top = top;
            int width = screen.toolboxWidth();

            // While editing, only the box is drawn; the label and hover band are hidden.
            if (box != null) {
                box.m_88315_(guiGraphics, mouseX, mouseY, 0.0F);
                return;
            }

            // The hover band runs from x 2 up to four pixels short of the toolbox width.
            boolean hover = mouseX >= ROW_X && mouseX < width - 4 && mouseY >= top && mouseY < top + ROW_HEIGHT;
            if (hover) {
                guiGraphics.m_280509_(ROW_X, top, width - 4, top + ROW_HEIGHT, 0x20ffffff);
            }

            // The field label above the value.
            guiGraphics.m_280056_(font, label.get(), 6, top + LABEL_Y, 0x999999, false);

            // Space for the value text; e.g. a toolbox width of 200 gives 200 - 10 - 12 = 178,
            // never below 10.
            int valueWidth = Math.max(10, width - 10 - VALUE_X);
            if (value.isEmpty()) {
                guiGraphics.m_280056_(font, emptyText(),
                        VALUE_X, top + VALUE_Y, 0x777777, false);
            } else {
                // The tooltip is set only when the pointer is over the row and the text is wider
                // than its space.
                if (hover && font.m_92895_(value) > valueWidth) {
                    // Clipped value: the tooltip shows the full string.
                    screen.highlightedTooltip = value;
                }
                MolangSyntax.draw(guiGraphics, font, value, VALUE_X, top + VALUE_Y, valueWidth);
            }
        }

        @Override
        boolean mouseClicked(double mouseX, double mouseY) {
            // While editing, a click outside the box returns false; the grid then closes this row,
            // which drops the typed text.
            if (box != null) {
                if (box.m_5953_(mouseX, mouseY)) {
                    box.m_6375_(mouseX, mouseY, 0);
                    return true;
                }
                return false;
            }
            int width = screen.toolboxWidth();
            // Same band as the hover test: x from ROW_X to width - 4, y over the row's height.
            if (mouseX < ROW_X || mouseX >= width - 4 || mouseY < top || mouseY >= top + ROW_HEIGHT) {
                return false;
            }
            open();
            return true;
        }

        /**
         * The box sits 2 pixels above the value text, 11 below the row top, and spans the toolbox
         * width less 4, at least 20.
         */
        private void open() {
            box = new MolangEditBox(font, ROW_X, top + VALUE_Y - 2,
                    Math.max(20, screen.toolboxWidth() - 4), 13, Component.m_237113_(label.get()));
            box.setMaxLength(512);
            box.setValue(value);
            box.m_93692_(true);
        }

        @Override
        boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            if (box == null) {
                return false;
            }
            // Escape closes the box without calling commit, leaving value unchanged.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                box = null;
                return true;
            }
            // Enter passes the trimmed text to commit even when it equals the old value, then
            // shows it as the row's value.
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                var text = box.getValue().trim();
                box = null;
                commit.accept(text);
                value = text;
                return true;
            }
            // Any other key goes to the box, and the box's answer becomes the row's answer.
            return box.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        boolean charTyped(char codePoint, int modifiers) {
            return box != null && box.m_5534_(codePoint, modifiers);
        }

        @Override
        boolean mouseDragged(double mouseX, double mouseY) {
            return box != null && box.m_7979_(mouseX, mouseY, 0, 0.0, 0.0);
        }

        @Override
        boolean mouseReleased(double mouseX, double mouseY) {
            return box != null && box.m_6348_(mouseX, mouseY, 0);
        }

        @Override
        boolean isCapturingInput() {
            return box != null;
        }

        /**
         * Closing discards the typed text; only Enter commits.
         */
        @Override
        void closeEditing() {
            box = null;
        }
    }

    /// A `count`-component value row, one line per component. Click opens a component's
    /// [MolangEditBox]: Enter commits it, Escape cancels it, closing the row commits it.
    static final class VectorRow extends Row {
        /**
         * Vertical spacing between component lines.
         */
        private static final int LINE_HEIGHT = 14;
        /**
         * The first line starts 11 pixels below the row top, so the label keeps the space above
         * it.
         */
        private static final int FIRST_LINE_Y = VALUE_Y - 2;
        private static final int BOX_HEIGHT = 13;

        private final EditorScreen screen;
        private final Font font;
        private final int count;
        private final String[] values;
        private final Consumer<String[]> commit;
        @Nullable
        private MolangEditBox box;
        /**
         * Index of the line being edited, or -1 while no box is open.
         */
        private int editingLine = -1;
        private int top;

        VectorRow(EditorScreen screen, Font font, Supplier<String> label, int count,
                  String[] values, Consumer<String[]> commit) {
            super(label);
            this.screen = screen;
            this.font = font;
            this.count = count;
            // A private copy, updated in place as lines are committed.
            this.values = values.clone();
            this.commit = commit;
        }

        @Override
        int height() {
            // One base row plus one LINE_HEIGHT for each line beyond the first; count 3 gives 24 +
            // 2 * 14 = 52.
            return ROW_HEIGHT + (count - 1) * LINE_HEIGHT;
        }

        /**
         * Only rows with three lines accept this; for any other count the call does nothing.
         */
        void setValue(FloatMolangExp3 value) {
            if (count == 3) {
                values[0] = expText(value.exp1());
                values[1] = expText(value.exp2());
                values[2] = expText(value.exp3());
            }
        }

        @Override
        void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
            this.top = top;
            int width = screen.toolboxWidth();
            guiGraphics.m_280056_(font, label.get(), 6, top + LABEL_Y, 0x999999, false);

            for (int i = 0; i < count; i++) {
                int lineY = top + FIRST_LINE_Y + i * LINE_HEIGHT;
                // The open box is moved and resized every frame, so it follows the row when rows
                // above change height or the toolbox width changes.
                if (editingLine == i && box != null) {
                    box.m_252865_(ROW_X);
                    box.m_253211_(lineY);
                    box.m_93674_(Math.max(20, width - 4));
                    box.m_88315_(guiGraphics, mouseX, mouseY, 0.0F);
                    continue;
                }
                // Each line has its own hover band, so only the line under the pointer is
                // highlighted.
                boolean hover = mouseX >= ROW_X && mouseX < width - 4 && mouseY >= lineY && mouseY < lineY + LINE_HEIGHT;
                if (hover) {
                    guiGraphics.m_280509_(ROW_X, lineY, width - 4, lineY + LINE_HEIGHT, 0x20ffffff);
                }
                int valueWidth = Math.max(10, width - 10 - VALUE_X);
                // Text is drawn 3 pixels below its line's top.
                if (values[i].isEmpty()) {
                    guiGraphics.m_280056_(font, emptyText(),
                            VALUE_X, lineY + 3, 0x777777, false);
                } else if (hover && font.m_92895_(values[i]) > valueWidth) {
                    screen.highlightedTooltip = values[i];
                    MolangSyntax.draw(guiGraphics, font, values[i], VALUE_X, lineY + 3, valueWidth);
                } else {
                    MolangSyntax.draw(guiGraphics, font, values[i], VALUE_X, lineY + 3, valueWidth);
                }
            }
        }

        @Override
        boolean mouseClicked(double mouseX, double mouseY) {
            // While a box is open, clicks outside it return false, which makes the grid close this
            // row and commit the line.
            if (box != null) {
                if (box.m_5953_(mouseX, mouseY)) {
                    box.m_6375_(mouseX, mouseY, 0);
                    return true;
                }
                return false;
            }
            int width = screen.toolboxWidth();
            // The whole multi-line band counts as a hit, including the label strip.
            if (mouseX < ROW_X || mouseX >= width - 4 || mouseY < top || mouseY >= top + height()) {
                return false;
            }
            int line = (int) ((mouseY - (top + FIRST_LINE_Y)) / LINE_HEIGHT);
            if (line < 0 || line >= count) {
                return false;
            }
            open(line);
            return true;
        }

        /**
         * The box takes the line's current text and records which line it edits.
         */
        private void open(int line) {
            box = new MolangEditBox(font, ROW_X,
                    top + FIRST_LINE_Y + line * LINE_HEIGHT, Math.max(20, screen.toolboxWidth() - 4),
                    BOX_HEIGHT, Component.m_237113_(label.get()));
            box.setMaxLength(512);
            box.setValue(values[line]);
            box.m_93692_(true);
            editingLine = line;
        }

        @Override
        boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            if (box == null) {
                return false;
            }
            // Escape discards the edit without calling commit.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                box = null;
                editingLine = -1;
                return true;
            }
            // Enter commits the line and closes the box.
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                commitLine();
                return true;
            }
            return box.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        boolean charTyped(char codePoint, int modifiers) {
            return box != null && box.m_5534_(codePoint, modifiers);
        }

        @Override
        boolean mouseDragged(double mouseX, double mouseY) {
            return box != null && box.m_7979_(mouseX, mouseY, 0, 0.0, 0.0);
        }

        @Override
        boolean mouseReleased(double mouseX, double mouseY) {
            return box != null && box.m_6348_(mouseX, mouseY, 0);
        }

        @Override
        boolean isCapturingInput() {
            return box != null;
        }

        /**
         * Unlike TextRow, closing an open line commits it.
         */
        @Override
        void closeEditing() {
            if (box != null) {
                commitLine();
            }
        }

        /**
         * The box and index are cleared before any commit, so the row already reads as not editing
         * while the callback runs.
         */
        private void commitLine() {
            var current = box;
            int line = editingLine;
            box = null;
            editingLine = -1;
            if (current == null || line < 0) {
                return;
            }
            var newValue = current.getValue().trim();
            // Unchanged text, after trimming, closes the box without calling commit.
            if (newValue.equals(values[line])) {
                return;
            }
            values[line] = newValue;
            // The callback gets a copy, so it may keep the array without seeing later edits.
            commit.accept(values.clone());
        }
    }

    /// A row whose value picks one listed option from a [DropdownWidget], opened by a click
    /// anywhere on the row and laid out below it.
    static final class SelectRow extends Row {
        private final EditorScreen screen;
        private final Font font;
        private final List<String> options;
        private final IntConsumer commit;
        private final DropdownWidget dropdown;
        private int selected;
        private int top;

        SelectRow(EditorScreen screen, Font font, Supplier<String> label, List<String> options,
                  int selected, IntConsumer commit) {
            super(label);
            this.screen = screen;
            this.font = font;
            // A copy of the options, so the shown labels stay fixed for this row.
            this.options = List.copyOf(options);
            this.selected = selected;
            this.commit = commit;
            // The dropdown's width is set once here from the toolbox width at construction; later
            // the row only moves it.
            this.dropdown = new DropdownWidget(2, 0, Math.max(20, screen.toolboxWidth() - 4), 12);
        }

        boolean dropdownOpen() {
            return dropdown.isOpen();
        }

        boolean hitMenu(double mouseX, double mouseY) {
            return dropdown.hitTest(mouseX, mouseY) >= 0;
        }

        @Override
        void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
            this.top = top;
            int width = screen.toolboxWidth();
            boolean hover = mouseX >= ROW_X && mouseX < width - 4 && mouseY >= top && mouseY < top + ROW_HEIGHT;
            if (hover) {
                guiGraphics.m_280509_(ROW_X, top, width - 4, top + ROW_HEIGHT, 0x20ffffff);
            }
            guiGraphics.m_280056_(font, label.get(), 6, top + LABEL_Y, 0x999999, false);

            // The current value, then the dropdown arrow near the row's right edge.
            String value = options.get(selected);
            guiGraphics.m_280056_(font, screen.truncatedFor(value, Math.max(10, width - 10 - VALUE_X), hover),
                    VALUE_X, top + VALUE_Y, 0xffffff, false);
            // The arrow sits 13 pixels in from the toolbox's right edge.
            screen.renderDropdownArrow(guiGraphics, width - 13, top + VALUE_Y + 2);
        }

        /// Paints the open menu &mdash; called after every row has rendered, so the list draws
        /// over the rows below it.
        void renderMenu(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            // Items, selection and position are set again each frame, with the list placed just
            // below the row.
            dropdown.setItems(options);
            dropdown.setSelectedIndex(selected);
            dropdown.setPosition(2, top + ROW_HEIGHT);
            dropdown.render(guiGraphics, font, mouseX, mouseY, screen.f_96544_);
        }

        @Override
        boolean mouseClicked(double mouseX, double mouseY) {
            // While the menu is open, every click that reaches this row is consumed; a hit on an
            // item commits that index before selected is updated.
            if (dropdown.isOpen()) {
                int index = dropdown.hitTest(mouseX, mouseY);
                dropdown.close();
                if (index >= 0) {
                    commit.accept(index);
                    selected = index;
                }
                return true; // The menu consumed the click; index < 0 is a plain dismissal.
            }
            int width = screen.toolboxWidth();
            if (mouseX < ROW_X || mouseX >= width - 4 || mouseY < top || mouseY >= top + ROW_HEIGHT) {
                return false;
            }
            // Positioned before toggling so the menu opens under the row's last drawn top.
            dropdown.setPosition(2, top + ROW_HEIGHT);
            dropdown.toggle();
            return true;
        }

        @Override
        boolean isCapturingInput() {
            // An open menu counts as captured input for the grid.
            return dropdown.isOpen();
        }

        @Override
        void closeEditing() {
            dropdown.close();
        }

        @Override
        boolean scroll(double mouseX, double mouseY, double scrollY) {
            // Scrolls the list only while the pointer is inside the dropdown.
            if (dropdown.contains(mouseX, mouseY)) {
                dropdown.scroll(scrollY);
                return true;
            }
            return false;
        }
    }

    /// A full-width button row.
    static final class ButtonRow extends Row {
        private final EditorScreen screen;
        private final Font font;
        @Nullable
        private final Runnable action;
        @Nullable
        private final IntConsumer topAction;
        /**
         * Set at render and passed to topAction on click.
         */
        private int top;

        ButtonRow(EditorScreen screen, Font font, String label, Runnable action) {
            super(() -> label);
            this.screen = screen;
            this.font = font;
            this.action = action;
            this.topAction = null;
        }

        ButtonRow(EditorScreen screen, Font font, String label, IntConsumer topAction) {
            super(() -> label);
            this.screen = screen;
            this.font = font;
            this.action = null;
            this.topAction = topAction;
        }

        @Override
        void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
            this.top = top;
            int width = screen.toolboxWidth();
            boolean hover = mouseX >= ROW_X && mouseX < width - 4 && mouseY >= top && mouseY < top + ROW_HEIGHT;
            if (hover) {
                // Hover uses its own tint, unlike the white band of the field rows.
                guiGraphics.m_280509_(ROW_X, top, width - 4, top + ROW_HEIGHT, 0x203a6fd8);
            }
            // The label is drawn 4 pixels lower than field labels, since the row has no value
            // line, and is cut to fit width - 12.
            guiGraphics.m_280056_(font, screen.truncatedFor(label.get(), width - 12, hover),
                    6, top + LABEL_Y + 4, 0x9cd0ff, false);
        }

        @Override
        boolean mouseClicked(double mouseX, double mouseY) {
            int width = screen.toolboxWidth();
            if (mouseX < ROW_X || mouseX >= width - 4 || mouseY < top || mouseY >= top + ROW_HEIGHT) {
                return false;
            }
            // topAction is preferred; action runs only when it is absent.
            if (topAction != null) {
                topAction.accept(top);
            } else if (action != null) {
                action.run();
            }
            return true;
        }
    }

    /// A bool field: click flips it.
    static final class ToggleRow extends Row {
        private final EditorScreen screen;
        private final Font font;
        private final Consumer<Boolean> commit;
        private boolean value;
        private int top;

        ToggleRow(EditorScreen screen, Font font, Supplier<String> label, boolean value,
                  Consumer<Boolean> commit) {
            super(label);
            this.screen = screen;
            this.font = font;
            this.value = value;
            this.commit = commit;
        }

        void setValue(boolean value) {
            this.value = value;
        }

        @Override
        void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
            this.top = top;
            int width = screen.toolboxWidth();
            boolean hover = mouseX >= ROW_X && mouseX < width - 4 && mouseY >= top && mouseY < top + ROW_HEIGHT;
            if (hover) {
                guiGraphics.m_280509_(ROW_X, top, width - 4, top + ROW_HEIGHT, 0x20ffffff);
            }
            guiGraphics.m_280056_(font, label.get(), 6, top + LABEL_Y, 0x999999, false);
            guiGraphics.m_280056_(font, value ? "[x]" : "[ ]",
                    VALUE_X, top + VALUE_Y, 0xffffff, false);
        }

        @Override
        boolean mouseClicked(double mouseX, double mouseY) {
            int width = screen.toolboxWidth();
            if (mouseX < ROW_X || mouseX >= width - 4 || mouseY < top || mouseY >= top + ROW_HEIGHT) {
                return false;
            }
            // The value flips and is committed at once; there is no edit state to cancel.
            value = !value;
            commit.accept(value);
            return true;
        }
    }

    /// A read-only label and value.
    static final class InfoRow extends Row {
        private final EditorScreen screen;
        private final Font font;
        /**
         * Fixed at construction; this row has no setter.
         */
        private final String value;

        InfoRow(EditorScreen screen, Font font, Supplier<String> label, String value) {
            super(label);
            this.screen = screen;
            this.font = font;
            this.value = value;
        }

        @Override
        void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
            int width = screen.toolboxWidth();
            // hover only chooses how the value is shortened; no hover band is drawn.
            boolean hover = mouseX >= ROW_X && mouseX < width - 4 && mouseY >= top && mouseY < top + ROW_HEIGHT;
            guiGraphics.m_280056_(font, label.get(), 6, top + LABEL_Y, 0x999999, false);
            guiGraphics.m_280056_(font, screen.truncatedFor(value, Math.max(10, width - 10 - VALUE_X), hover),
                    VALUE_X, top + VALUE_Y, 0xbbbbbb, false);
        }

        @Override
        boolean mouseClicked(double mouseX, double mouseY) {
            // Never consumes clicks, so they pass on to later rows.
            return false;
        }
    }
}
