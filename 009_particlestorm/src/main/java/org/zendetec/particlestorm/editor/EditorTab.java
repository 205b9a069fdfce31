package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * One editor tab inside {@link EditorScreen}; the tab owns its form plus optional viewport input.
 */
abstract class EditorTab {

    /**
     * Every tab shares the owning screen, so tooltips and toolbar-menu hit tests go through it
     * rather than through per-tab state.
     */
    protected final EditorScreen screen;
    protected final Font font;

    protected EditorTab(EditorScreen screen, Font font) {
        this.screen = screen;
        this.font = font;
    }

    /** Tab label. */
    abstract Component title();

    /** Closes any open editing state. */
    void closeEditing() {}

    /** Called when the tab is hidden. */
    void onHidden() { closeEditing(); }

    /** Called when the edited effect is replaced. */
    void onEffectReplaced() { closeEditing(); }

    abstract void render(GuiGraphics guiGraphics, int contentTop, int mouseX, int mouseY);

    /** Form-area input. Return true if consumed. */
    boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    boolean mouseDragged(double mouseX, double mouseY) { return false; }

    boolean mouseReleased(double mouseX, double mouseY) { return false; }

    boolean scroll(double mouseX, double mouseY, double scrollY) { return false; }

    boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    boolean charTyped(char codePoint, int modifiers) { return false; }

    /** True while a widget of this tab captures keyboard input. */
    boolean isCapturingInput() { return false; }

    /** Editor gizmo for the scene viewport, or null when this tab does not edit in the 3D scene. */
    @Nullable SceneGizmo sceneGizmo() { return null; }

    void onSceneGizmoChanged() {}

    /**
     * Scene clicks are consumed only when the tab has a gizmo and that gizmo takes them; clicks
     * change nothing here, so no change callback fires.
     */
    boolean sceneMouseClicked(double mouseX, double mouseY, int button) {
        SceneGizmo gizmo = sceneGizmo();
        return gizmo != null && gizmo.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The change callback runs only when the gizmo reports it handled the drag, so a tab without a
     * gizmo never sees scene changes.
     */
    boolean sceneMouseDragged(double mouseX, double mouseY) {
        SceneGizmo gizmo = sceneGizmo();
        if (gizmo != null && gizmo.mouseDragged(mouseX, mouseY)) {
            onSceneGizmoChanged();
            return true;
        }
        return false;
    }

    /**
     * Release also notifies, which lets a tab commit the final gizmo state once the drag ends.
     */
    boolean sceneMouseReleased(double mouseX, double mouseY) {
        SceneGizmo gizmo = sceneGizmo();
        if (gizmo != null && gizmo.mouseReleased(mouseX, mouseY)) {
            onSceneGizmoChanged();
            return true;
        }
        return false;
    }

    /** Mouse is over the open toolbar menu. */
    protected boolean isOverOpenMenu(double mouseX, double mouseY) {
        return screen.isOverToolbarMenu(mouseX, mouseY);
    }

    /**
     * Queue the full string of the hovered menu row when the label is elided on a dropdown.
     */
    protected void tooltipForMenu(DropdownWidget dropdown, int mouseX, int mouseY) {
        // A closed dropdown has no hovered row, so no tooltip is queued.
        if (!dropdown.isOpen()) return;
        String full = dropdown.item(dropdown.hitTest(mouseX, mouseY));
        // The tooltip is queued only when the item text is wider than the space the dropdown gives
        // it, i.e. when the label is elided.
        if (full != null && font.m_92895_(full) > dropdown.textWidth()) {
            screen.hoveredTooltip = Component.m_237113_(full);
        }
    }
}
