/*
 * Wraps a ColorPicker as a grid row and turns its change flags into onChange calls. Each input
 * handler passes the event to the picker and moves any reported change into pendingChange through
 * capturePickerChanged. The handler then flushes that flag to onChange. A press that leaves the
 * picker dragging skips the flush, and drag moves only capture, so a drag calls onChange once, at
 * release.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

final class PickerRow extends ComponentGrid.Row {
    private final EditorScreen screen;
    private final Font font;
    private final ColorPicker picker;
    private final Runnable onChange;
    private boolean pendingChange;

    PickerRow(EditorScreen screen, Font font, ColorPicker picker, Runnable onChange) {
        // The label supplier is empty because the picker draws all of the row's content.
        super(() -> "");
        this.screen = screen;
        this.font = font;
        this.picker = picker;
        this.onChange = onChange;
    }

    @Override
    int height() {
        // The 4 pixels add 2 above and 2 below the picker, matching the top + 2 offset in render.
        return picker.height() + 4;
    }

    @Override
    void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
        // The bounds are set on every render from the current top and toolbox width, so the picker
        // follows any change in the row's position or width.
        picker.setBounds(2, top + 2, screen.toolboxWidth() - 4);
        picker.render(guiGraphics, font, mouseX, mouseY);
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY) {
        boolean pressed = picker.mousePressed(mouseX, mouseY);
        capturePickerChanged();
        // While a drag is under way the change stays pending, and mouseReleased flushes it.
        if (!picker.isDragging()) {
            flushPendingChange();
        }
        return pressed;
    }

    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        boolean dragged = picker.mouseDragged(mouseX, mouseY);
        capturePickerChanged();
        return dragged;
    }

    @Override
    boolean mouseReleased(double mouseX, double mouseY) {
        // The dragging state is read before release, so the return value says whether this row was
        // handling a drag when the button went up.
        boolean dragging = picker.isDragging();
        picker.mouseReleased();
        capturePickerChanged();
        flushPendingChange();
        return dragging;
    }

    @Override
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        boolean handled = picker.keyPressed(keyCode);
        capturePickerChanged();
        flushPendingChange();
        return handled;
    }

    @Override
    boolean charTyped(char codePoint, int modifiers) {
        boolean handled = picker.charTyped(codePoint);
        capturePickerChanged();
        flushPendingChange();
        return handled;
    }

    @Override
    boolean isCapturingInput() {
        return picker.isCapturingInput();
    }

    @Override
    void closeEditing() {
        // Any edit in progress is committed first so its change reaches onChange before editing
        // ends.
        picker.commitEditing();
        capturePickerChanged();
        flushPendingChange();
    }

    private void capturePickerChanged() {
        // Changes only set the flag here, so several changes during one drag still lead to a
        // single flush.
        if (picker.consumeChanged()) {
            pendingChange = true;
        }
    }

    private void flushPendingChange() {
        // The flag is cleared before onChange runs, so a reentrant flush during the callback
        // cannot fire it a second time.
        if (pendingChange) {
            pendingChange = false;
            onChange.run();
        }
    }
}
