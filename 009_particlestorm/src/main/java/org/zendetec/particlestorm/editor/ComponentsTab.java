/*
 * Provides the editor tab that lists the loaded effect's components grouped into families, opens
 * one family into its ComponentGrid, and adds or removes families. Each render rebuilds the family
 * list from screen.effect, then draws either the list with an add row and dropdown, or the open
 * grid with a back row and, for entries that are not required, a remove row. While a grid is open,
 * input goes to it. When it reports a change through consumeChanged, applyGrid builds its
 * component, puts it into a fresh DefinedParticleEffect and respawns the scene. Clicks hit-test
 * against addRowTop and removeRowTop as stored by the previous render. Exceptions from grid
 * clicks, keys, typing, loading and building are caught and shown through screen.error.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.api.RegisterComponentGridEvent;
import org.zendetec.particlestorm.data.DefinedParticleEffect;

/**
 * The Components tab: browse the component families attached to the loaded effect, open one into
 * its grid, remove it, or add a registered component.
 */
final class ComponentsTab extends EditorTab {
    /**
     * Height of one list row. The back and remove rows are twice this (24 px), and the add row
     * sits a third of a row (4 px) below the last family row.
     */
    private static final int LIST_ROW_HEIGHT = 12;

    /**
     * Dropdown of addable entries, moved just under the add row on each render. Its item indices
     * match addEntries.
     */
    private final DropdownWidget addDropdown;

    /**
     * Entry of the open grid's family. openGrid and add set it together with grid, and closeGrid
     * and onEffectReplaced clear both.
     */
    @Nullable
    private RegisterComponentGridEvent.Entry selectedEntry;
    @Nullable
    private ComponentGrid grid;
    /**
     * Vertical offset of the grid body in pixels, reset to 0 whenever a grid opens, is added or
     * closes.
     */
    private int gridScroll;

    /**
     * Rebuilt on every render while an effect is loaded; clickList walks the list from the last
     * frame, so clicked rows match drawn rows.
     */
    private List<Family> families = List.of();
    private List<RegisterComponentGridEvent.Entry> addEntries = List.of();
    /**
     * Effect instance the cached candidates belong to, compared by identity. add, applyGrid and
     * remove each build a new effect, so every edit refreshes the cache.
     */
    @Nullable
    private DefinedParticleEffect candidatesFor;
    private List<RegisterComponentGridEvent.Entry> candidatesCache = List.of();
    /**
     * Tops of the add and remove rows as last drawn. clickList and clickGrid test against these,
     * so before any render both are 0.
     */
    private int addRowTop;
    private int removeRowTop;

    /**
     * A component family attached to the loaded effect, in the registering entry's variant
     * order. Components no registered entry claims form single-id families of their own.
     */
    record Family(@Nullable RegisterComponentGridEvent.Entry entry, List<ResourceLocation> present) {
    }

    ComponentsTab(EditorScreen screen, Font font) {
        super(screen, font);
        // Width is the toolbox width minus 4, but at least 20. The y of 0 is replaced by
        // setPosition in renderList.
        this.addDropdown = new DropdownWidget(2, 0,
            Math.max(20, screen.toolboxWidth() - 4), LIST_ROW_HEIGHT);
    }

    @Override
    Component title() {
        return Component.m_237115_("particle_editor.tab.components");
    }

    @Override
    void render(GuiGraphics guiGraphics, int contentTop, int mouseX, int mouseY) {
        DefinedParticleEffect effect = screen.effect;
        if (effect == null) {
            guiGraphics.m_280614_(font,
                Component.m_237115_("particle_editor.error.no_particle"),
                6, contentTop + 2, 0x888888, false);
            return;
        }
        // Recomputed each frame so the list and the presence check below reflect screen.effect
        // after any add, apply or remove.
        this.families = collectFamilies(effect);
        // a removal can drop the open grid's family from the effect.
        if (selectedEntry != null && !isPresent(effect, selectedEntry)) {
            closeGrid();
        }
        if (grid != null) {
            renderGrid(guiGraphics, contentTop, mouseX, mouseY);
        } else {
            renderList(guiGraphics, contentTop, mouseX, mouseY);
        }
    }

    /**
     * Groups the effect's ids by the entry entryFor returns; ids with no entry become one-id
     * families at once. Grouped families follow, in first-seen order via the LinkedHashMap. The
     * list is then sorted by each family's smallest component order(). For example, an unclaimed
     * id with order 5 and an entry's variants with orders 7 and 2 put that entry's family (min 2)
     * first. List.sort is stable, so ties keep the unclaimed-before-grouped order.
     */
    private List<Family> collectFamilies(DefinedParticleEffect effect) {
        Map<RegisterComponentGridEvent.Entry, List<ResourceLocation>> byEntry = new LinkedHashMap<>();
        List<Family> result = new ArrayList<>();
        for (ResourceLocation id : effect.components.keySet()) {
            RegisterComponentGridEvent.Entry entry = RegisterComponentGridEvent.entryFor(id);
            if (entry == null) {
                result.add(new Family(null, List.of(id)));
                continue;
            }
            byEntry.computeIfAbsent(entry, key -> new ArrayList<>()).add(id);
        }
        byEntry.forEach((entry, present) -> {
            // Filtering entry.variants() rather than keeping map order makes present follow the
            // registered order, so present.get(0) is the first registered variant found.
            List<ResourceLocation> ordered = entry.variants().stream().filter(present::contains).toList();
            result.add(new Family(entry, ordered));
        });
        result.sort(Comparator.comparingInt(family -> family.present().stream()
            .mapToInt(id -> effect.components.get(id).order())
            .min()
            .orElse(Integer.MAX_VALUE)));
        return result;
    }

    /** Whether a family row at y would cross the bottom margin; renderList and clickList both stop there. */
    private boolean isPastListBottom(int y) {
        // The limit is screen.f_96544_ minus 2. With a value of 200 the limit is 198, so a row at
        // y 186 fits (ending at 198) and one at 187 stops the list.
        return y + LIST_ROW_HEIGHT > screen.f_96544_ - 2;
    }

    private void renderList(GuiGraphics guiGraphics, int contentTop, int mouseX, int mouseY) {
        int width = screen.toolboxWidth();
        int y = contentTop + 2;
        for (Family family : this.families) {
            // Rows that would cross the bottom margin are not drawn.
            if (isPastListBottom(y)) {
                break;
            }
            // Hover is off while an open menu covers the point, so only the row actually under the
            // pointer is lit.
            boolean hover = mouseX >= 0 && mouseX < width
                && mouseY >= y && mouseY < y + LIST_ROW_HEIGHT
                && !isOverOpenMenu(mouseX, mouseY);
            if (hover) {
                guiGraphics.m_280509_(2, y, width - 4, y + LIST_ROW_HEIGHT, 0x20FFFFFF);
            }
            guiGraphics.m_280056_(font,
                screen.truncatedFor(labelOf(family), width - 12, hover),
                6, y, 0xCCCCCC, false);
            y += LIST_ROW_HEIGHT;
        }

        // Placed 4 px below where the loop stopped; with no families it sits at contentTop + 6.
        this.addRowTop = y + LIST_ROW_HEIGHT / 3;
        boolean addHover = mouseX >= 2 && mouseX < width - 4
            && mouseY >= this.addRowTop && mouseY < this.addRowTop + LIST_ROW_HEIGHT;
        if (addHover) {
            guiGraphics.m_280509_(2, this.addRowTop,
                width - 4, this.addRowTop + LIST_ROW_HEIGHT, 0x20FFFFFF);
        }
        guiGraphics.m_280056_(font,
            "+ " + Component.m_237115_("particle_editor.component.add").getString(),
            6, this.addRowTop + 2, 0xFFFFFF, false);
        screen.renderDropdownArrow(guiGraphics, width - 13, this.addRowTop + 5);

        // addCandidates returns the cached list unless screen.effect changed. The dropdown's items
        // are labelled in the same order as addEntries, which clickList indexes by hit position.
        this.addEntries = addCandidates();
        this.addDropdown.setItems(this.addEntries.stream().map(ComponentsTab::labelOf).toList());
        this.addDropdown.setPosition(2, this.addRowTop + LIST_ROW_HEIGHT);
        this.addDropdown.render(guiGraphics, font, mouseX, mouseY, screen.f_96544_);
        tooltipForMenu(this.addDropdown, mouseX, mouseY);
    }

    /**
     * Unclaimed families hold exactly one id, so their label comes from that component id.
     */
    private String labelOf(Family family) {
        if (family.entry() == null) {
            return componentLabel(family.present().get(0));
        }
        return labelOf(family.entry());
    }

    /** A family name for multi-variant entries, the default component's label otherwise. */
    static String labelOf(RegisterComponentGridEvent.Entry entry) {
        // Only entries with more than one variant get a family-wide key, built from
        // 'particle_editor.', base.m_135827_() and entry.label(). For example, a first part ns and
        // label x give particle_editor.ns.x.
        if (entry.variants().size() > 1) {
            ResourceLocation base = entry.defaultId();
            return Component.m_237115_(
                "particle_editor." + base.m_135827_() + "." + entry.label()).getString();
        }
        return componentLabel(entry.defaultId());
    }

    /**
     * Key joins 'particle_editor.', id.m_135827_() and id.m_135815_() with dots; getString()
     * yields the translated text.
     */
    static String componentLabel(ResourceLocation id) {
        return Component.m_237115_(
            "particle_editor." + id.m_135827_() + "." + id.m_135815_()).getString();
    }

    /**
     * Layout below contentTop: a 24 px back row, then the grid body from rowsTop, drawn shifted up
     * by gridScroll. For non-required entries, the remove row follows the grid.
     */
    private void renderGrid(GuiGraphics guiGraphics, int contentTop, int mouseX, int mouseY) {
        ComponentGrid active = grid;
        if (active == null) return;
        int width = screen.toolboxWidth();

        // back row
        boolean backHover = mouseX >= 2 && mouseX < width - 4
            && mouseY >= contentTop && mouseY < contentTop + LIST_ROW_HEIGHT * 2;
        if (backHover) {
            guiGraphics.m_280509_(2, contentTop, width - 4, contentTop + LIST_ROW_HEIGHT * 2, 0x20FFFFFF);
        }
        String back = "< " + Component.m_237115_("particle_editor.component.back").getString()
            + "  " + (this.selectedEntry != null ? labelOf(this.selectedEntry) : "");
        guiGraphics.m_280056_(font, screen.truncatedFor(back, width - 12, backHover),
            6, contentTop + 4, 0xFFFFFF, false);

        // The back row occupies the first two list rows, so the body starts 24 px below
        // contentTop.
        int rowsTop = contentTop + LIST_ROW_HEIGHT * 2;
        int viewBottom = screen.f_96544_ - 2;
        int content = active.height() + gridExtraHeight();
        // How far content overflows the visible body. For example, a grid height of 300 plus a 28
        // px remove area against a 200 px body gives 128; it is 0 when everything fits.
        int maxScroll = Math.max(0, content - (viewBottom - rowsTop));
        // Recomputed every frame, because the grid's height and the screen size can change between
        // frames.
        this.gridScroll = Mth.m_14045_(this.gridScroll, 0, maxScroll);
        int drawTop = rowsTop - this.gridScroll;

        // rows are clipped to the body.
        guiGraphics.m_280588_(0, rowsTop, width, viewBottom);
        // try/finally pairs m_280618_ with the m_280588_ call above, so a grid render that throws
        // still reaches it.
        try {
            // Computed even for required entries. It sits 4 px below the grid's content and
            // scrolls with it; clickGrid tests against this stored value.
            this.removeRowTop = drawTop + active.height() + LIST_ROW_HEIGHT / 3;
            if (this.selectedEntry != null && !this.selectedEntry.required()) {
                boolean removeHover = mouseX >= 2 && mouseX < width - 4
                    && mouseY >= this.removeRowTop && mouseY < this.removeRowTop + LIST_ROW_HEIGHT * 2;
                if (removeHover) {
                    guiGraphics.m_280509_(2, this.removeRowTop,
                        width - 4, this.removeRowTop + LIST_ROW_HEIGHT * 2, 0x30FF0000);
                }
                guiGraphics.m_280056_(font, Component.m_237115_("particle_editor.component.remove").getString(),
                    6, this.removeRowTop + 4, 0xFF7777, false);
            }
            active.render(guiGraphics, drawTop, mouseX, mouseY);
        } finally {
            guiGraphics.m_280618_();
        }
    }

    private int gridExtraHeight() {
        // Extra scroll room for the remove row: two rows plus a 4 px margin, 28 px, only while a
        // non-required entry is open.
        return this.selectedEntry != null && !this.selectedEntry.required() ? LIST_ROW_HEIGHT * 2 + 4 : 0;
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The button argument is not used; every button takes the same path.
        return grid != null ? clickGrid(mouseX, mouseY) : clickList(mouseX, mouseY);
    }

    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        if (grid == null) {
            return false;
        }
        // A drag may mark the grid changed. Applying it here writes the edit into the effect and
        // respawns the preview while dragging continues.
        boolean handled = grid.mouseDragged(mouseX, mouseY);
        applyPendingChanges();
        return handled;
    }

    @Override
    boolean mouseReleased(double mouseX, double mouseY) {
        if (grid == null) {
            return false;
        }
        boolean handled = grid.mouseReleased(mouseX, mouseY);
        applyPendingChanges();
        return handled;
    }

    /**
     * Applies only when consumeChanged reports a change; otherwise the effect is left as is.
     */
    private void applyPendingChanges() {
        if (grid != null && grid.consumeChanged()) {
            applyGrid();
        }
    }

    private boolean clickList(double mouseX, double mouseY) {
        // While the dropdown is open, any click closes it and is consumed. An entry is added only
        // when the hit index falls inside addEntries, so a click off the menu just dismisses it.
        if (this.addDropdown.isOpen()) {
            int index = this.addDropdown.hitTest(mouseX, mouseY);
            this.addDropdown.close();
            if (index >= 0 && index < this.addEntries.size()) {
                add(this.addEntries.get(index));
            }
            return true;
        }

        int width = screen.toolboxWidth();
        // Starts from toolboxContentTop() + 2, as renderList does from its contentTop, so click
        // rows line up with drawn rows when the screen renders with that same top.
        int y = screen.toolboxContentTop() + 2;
        for (Family family : this.families) {
            if (isPastListBottom(y)) {
                break;
            }
            if (mouseX >= 0 && mouseX < width && mouseY >= y && mouseY < y + LIST_ROW_HEIGHT) {
                openGrid(family);
                return true;
            }
            y += LIST_ROW_HEIGHT;
        }
        // Tests against addRowTop from the last render and hands the dropdown to
        // screen.toggleMenu.
        if (mouseX >= 2 && mouseX < width - 4
            && mouseY >= this.addRowTop && mouseY < this.addRowTop + LIST_ROW_HEIGHT) {
            screen.toggleMenu(this.addDropdown);
            return true;
        }
        return false;
    }

    private boolean clickGrid(double mouseX, double mouseY) {
        ComponentGrid active = grid;
        if (active == null) return false;
        int width = screen.toolboxWidth();
        int contentTop = screen.toolboxContentTop();

        // back row returns to the component list
        if (mouseX >= 0 && mouseX < width && mouseY >= contentTop && mouseY < contentTop + LIST_ROW_HEIGHT * 2) {
            closeGrid();
            return true;
        }

        // The change check runs whether or not the click was handled, so an edit made by this
        // click reaches the effect before anything else is tried.
        try {
            boolean handled = active.mouseClicked(mouseX, mouseY);
            if (active.consumeChanged()) {
                applyGrid();
            }
            if (handled) {
                return true;
            }
        } catch (RuntimeException exception) {
            screen.error = Component.m_237113_(String.valueOf(exception.getMessage()));
            return true;
        }

        // The remove row only counts when the grid did not handle the click and the entry is not
        // required, matching where renderGrid draws it.
        if (this.selectedEntry != null && !this.selectedEntry.required()
            && mouseX >= 0 && mouseX < width
            && mouseY >= this.removeRowTop && mouseY < this.removeRowTop + LIST_ROW_HEIGHT * 2) {
            remove();
            return true;
        }
        return false;
    }

    @Override
    boolean isCapturingInput() {
        // True while the add dropdown is open or the open grid reports that it is capturing input.
        return this.addDropdown.isOpen() || (grid != null && grid.isCapturingInput());
    }

    @Override
    @Nullable
    SceneGizmo sceneGizmo() {
        return grid == null ? null : grid.sceneGizmo();
    }

    @Override
    void onSceneGizmoChanged() {
        // Gizmo edits go through the same change check as mouse edits.
        applyPendingChanges();
    }

    @Override
    boolean scroll(double mouseX, double mouseY, double scrollY) {
        // The dropdown takes the wheel first whenever the pointer is over it, even with no grid
        // open.
        if (this.addDropdown.contains(mouseX, mouseY)) {
            this.addDropdown.scroll(scrollY);
            return true;
        }
        ComponentGrid active = grid;
        if (active == null) {
            return false;
        }
        int viewTop = screen.toolboxContentTop() + LIST_ROW_HEIGHT * 2;
        int viewBottom = screen.f_96544_ - 2;
        // Outside the grid body, meaning above the back row's bottom edge or past the bottom
        // margin, the event is left unhandled.
        if (mouseX < 0 || mouseX >= screen.toolboxWidth() || mouseY < viewTop || mouseY >= viewBottom) {
            return false;
        }
        // The grid gets the wheel first; the body scrolls only if the grid declines.
        if (active.scroll(mouseX, mouseY, scrollY)) {
            return true;
        }
        int content = active.height() + gridExtraHeight();
        int maxScroll = Math.max(0, content - (viewBottom - viewTop));
        // A scrollY of 1.0 lowers gridScroll by 12, showing content higher up. The cast truncates,
        // so 0.4 moves 4 px, not 4.8.
        this.gridScroll = Mth.m_14045_(this.gridScroll - (int) (scrollY * LIST_ROW_HEIGHT), 0, maxScroll);
        return true;
    }

    @Override
    void closeEditing() {
        this.addDropdown.close();
        if (grid != null) {
            grid.closeEditing();
            // Runs after grid.closeEditing so any change flagged while closing is written to the
            // effect.
            applyPendingChanges();
        }
    }

    @Override
    void onEffectReplaced() {
        // Unlike closeEditing, pending grid changes are not applied here; applyGrid would write
        // the old grid's component into the replacing effect.
        this.addDropdown.close();
        if (grid != null) {
            grid.closeEditing();
        }
        this.grid = null;
        this.selectedEntry = null;
        this.gridScroll = 0;
    }

    @Override
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (grid != null) {
            try {
                boolean handled = grid.keyPressed(keyCode, scanCode, modifiers);
                if (grid.consumeChanged()) {
                    applyGrid();
                }
                if (handled) {
                    return true;
                }
            } catch (RuntimeException exception) {
                screen.error = Component.m_237113_(String.valueOf(exception.getMessage()));
                return true;
            }
            // Escape closes the grid's open menus, not the grid itself.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE && grid.hasOpenMenus()) {
                grid.closeEditing();
                return true;
            }
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && this.addDropdown.isOpen()) {
            this.addDropdown.close();
            return true;
        }
        return false;
    }

    @Override
    boolean charTyped(char codePoint, int modifiers) {
        if (grid == null) {
            return false;
        }
        try {
            return grid.charTyped(codePoint, modifiers);
        } catch (RuntimeException exception) {
            screen.error = Component.m_237113_(String.valueOf(exception.getMessage()));
            return true;
        }
    }

    @Override
    protected boolean isOverOpenMenu(double mouseX, double mouseY) {
        // Combines the base check, the add dropdown's hit test and the open grid's own menus.
        if (super.isOverOpenMenu(mouseX, mouseY)) {
            return true;
        }
        if (this.addDropdown.isOpen() && this.addDropdown.hitTest(mouseX, mouseY) >= 0) {
            return true;
        }
        return grid != null && grid.isOverOpenMenu(mouseX, mouseY);
    }

    /**
     * Makes a fresh grid from the entry's factory and loads the family's first present id. The
     * grid is kept only if load succeeds. On success it also clears screen.error and closes the
     * add dropdown.
     */
    private void openGrid(Family family) {
        RegisterComponentGridEvent.Entry entry = family.entry();
        DefinedParticleEffect effect = screen.effect;
        if (entry == null || effect == null) {
            // Unclaimed families have no entry and no factory, so they cannot be opened.
            screen.error = Component.m_237113_("No editor grid for " + family.present().get(0));
            return;
        }
        IComponent component = effect.components.get(family.present().get(0));
        if (component == null) {
            screen.error = Component.m_237113_("No editor grid for " + family.present().get(0));
            return;
        }
        ComponentGrid probe = entry.factory().apply(screen, font);
        probe.setComponentId(family.present().get(0));
        try {
            probe.load(component);
        } catch (RuntimeException exception) {
            // a grid that cannot represent its component is reported, not opened.
            screen.error = Component.m_237113_(String.valueOf(exception.getMessage()));
            return;
        }
        this.grid = probe;
        this.selectedEntry = entry;
        this.gridScroll = 0;
        screen.error = null;
        this.addDropdown.close();
    }

    /**
     * Replaces the whole family: every variant id is removed before the createDefault component is
     * put in under built.id(). The grid is opened on it even if the reload below throws.
     */
    private void add(RegisterComponentGridEvent.Entry entry) {
        DefinedParticleEffect effect = screen.effect;
        if (effect == null) return;
        ComponentGrid created = entry.factory().apply(screen, font);
        ComponentGrid.BuiltComponent built;
        try {
            built = created.createDefault();
        } catch (RuntimeException exception) {
            screen.error = Component.m_237113_(String.valueOf(exception.getMessage()));
            return;
        }
        Map<ResourceLocation, IComponent> components = new HashMap<>(effect.components);
        entry.variants().forEach(components::remove);
        components.put(built.id(), built.component());
        // Builds a new effect instead of mutating the old one; the new identity also invalidates
        // the addCandidates cache.
        screen.effect = new DefinedParticleEffect(effect.description, effect.curves, components, effect.events);
        respawnScene();
        this.grid = created;
        this.selectedEntry = entry;
        this.gridScroll = 0;
        // reload the default component so the grid shows its fields.
        created.setComponentId(built.id());
        try {
            created.load(built.component());
        } catch (RuntimeException ignored) {
            // keep the grid open on the default.
        }
    }

    /**
     * Writes the grid's built component in place of every variant of the open family. If the grid
     * switches variant, for example steady to instant, the old id is removed rather than kept
     * beside the new one.
     */
    private void applyGrid() {
        ComponentGrid active = grid;
        RegisterComponentGridEvent.Entry entry = this.selectedEntry;
        DefinedParticleEffect effect = screen.effect;
        if (active == null || effect == null) return;
        ComponentGrid.BuiltComponent built;
        try {
            built = active.build();
        } catch (RuntimeException exception) {
            screen.error = Component.m_237113_(String.valueOf(exception.getMessage()));
            return;
        }
        Map<ResourceLocation, IComponent> components = new HashMap<>(effect.components);
        if (entry != null) {
            entry.variants().forEach(components.keySet()::remove);
        }
        components.put(built.id(), built.component());
        screen.effect = new DefinedParticleEffect(effect.description, effect.curves, components, effect.events);
        respawnScene();
    }

    /**
     * Refuses required entries here as well, matching the hidden remove row. The whole family is
     * dropped, then the grid is closed and the scene respawned.
     */
    private void remove() {
        RegisterComponentGridEvent.Entry entry = this.selectedEntry;
        DefinedParticleEffect effect = screen.effect;
        if (entry == null || effect == null || entry.required()) return;
        Map<ResourceLocation, IComponent> components = new HashMap<>(effect.components);
        entry.variants().forEach(components.keySet()::remove);
        screen.effect = new DefinedParticleEffect(effect.description, effect.curves, components, effect.events);
        closeGrid();
        respawnScene();
    }

    /**
     * Clears screen.error, empties the scene and spawns selectedParticle again when one is set, so
     * the preview uses the new effect.
     */
    private void respawnScene() {
        screen.error = null;
        screen.manager.clearScene();
        if (screen.selectedParticle != null) {
            screen.spawnEmitter(screen.selectedParticle);
        }
    }

    /**
     * Lets the grid close its editing before it is dropped, then resets the selection and scroll.
     */
    private void closeGrid() {
        if (grid != null) {
            grid.closeEditing();
        }
        grid = null;
        selectedEntry = null;
        gridScroll = 0;
    }

    /**
     * Entries whose family is fully absent from the current effect and whose grid allows adding,
     * refreshed only when the effect instance changes.
     */
    private List<RegisterComponentGridEvent.Entry> addCandidates() {
        // Without a cache hit, a grid is created for every registered entry just to ask canAdd, so
        // the result is cached per effect instance.
        DefinedParticleEffect effect = screen.effect;
        if (effect == null) {
            return List.of();
        }
        if (effect == this.candidatesFor) {
            return this.candidatesCache;
        }
        this.candidatesFor = effect;
        List<RegisterComponentGridEvent.Entry> candidates = new ArrayList<>();
        for (RegisterComponentGridEvent.Entry entry : RegisterComponentGridEvent.entries()) {
            if (isPresent(effect, entry) || !entry.factory().apply(screen, font).canAdd()) {
                continue;
            }
            candidates.add(entry);
        }
        // Sorted by the raw label() string, not by the translated text shown in the dropdown.
        candidates.sort(Comparator.comparing(RegisterComponentGridEvent.Entry::label));
        this.candidatesCache = candidates;
        return candidates;
    }

    /**
     * A family counts as present if any one of its variants is in the effect; an effect holding
     * only the steady rate variant makes the whole rate entry present.
     */
    private static boolean isPresent(DefinedParticleEffect effect, RegisterComponentGridEvent.Entry entry) {
        for (ResourceLocation id : entry.variants()) {
            if (effect.components.containsKey(id)) {
                return true;
            }
        }
        return false;
    }
}
