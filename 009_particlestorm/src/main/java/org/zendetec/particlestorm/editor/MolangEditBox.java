/*
 * A single-line text input widget that holds a string, a cursor index and an anchor index, and
 * draws the text in Molang syntax colours. Key, character and mouse handlers change the text only
 * through deleteRange and replaceSelection. These keep cursorPos and highlightPos inside
 * 0..value.length() and keep value within maxLength. Each render first runs updateDisplayPos,
 * which scrolls displayPos just far enough to keep the cursor in view. The selection,
 * MolangSyntax.drawRange and the cursor are then all drawn relative to that displayPos. A press
 * sets selecting, a drag moves only cursorPos and a release clears the flag, so dragging stretches
 * a selection from the press point.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

final class MolangEditBox extends AbstractWidget {
    private static final int CURSOR_BLINK_MS = 300;
    private static final int PADDING = 4;
    private static final int CURSOR_COLOR = 0xFFD0D0D0;
    private static final int DEFAULT_TEXT_COLOR = 0xFFE0E0E0;
    private static final int SELECTION_COLOR = 0x8030A0FF;

    private final Font font;

    /**
     * Kept at or below maxLength by setValue, setMaxLength and replaceSelection.
     */
    private String value = "";
    private int maxLength = 512;
    /**
     * cursorPos is where edits and movement happen, and highlightPos is the other end of the
     * selection; when the two are equal there is no selection.
     */
    private int cursorPos;
    private int highlightPos;
    /**
     * Index of the first character drawn. It is recomputed by updateDisplayPos on every render, so
     * other code may leave it stale.
     */
    private int displayPos;
    /**
     * Base time for the cursor blink phase, reset when focus is gained.
     */
    private long focusedTime;
    /**
     * True from a press that lands in this widget until the next release, and gates the drag
     * handler.
     */
    private boolean selecting;

    MolangEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Floors the limit at 1 and truncates the current text to fit, clamping both positions.
     * displayPos is not clamped here; the next render clamps it.
     */
    void setMaxLength(int maxLength) {
        this.maxLength = Math.max(1, maxLength);
        if (value.length() > this.maxLength) {
            value = value.substring(0, this.maxLength);
            cursorPos = Math.min(cursorPos, value.length());
            highlightPos = Math.min(highlightPos, value.length());
        }
    }

    /**
     * Truncates to maxLength, puts the cursor at the end with no selection and resets scrolling.
     * For example, 600 characters with maxLength 512 keep the first 512, with the cursor at 512.
     */
    void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        cursorPos = this.value.length();
        highlightPos = cursorPos;
        displayPos = 0;
    }

    String getValue() {
        return value;
    }

    /**
     * Removes PADDING from both sides of m_5711_(). The floor of 1 keeps width arguments positive:
     * a width of 6 gives 6 - 8 = -2, which becomes 1.
     */
    int getInnerWidth() {
        return Math.max(1, this.m_5711_() - PADDING * 2);
    }

    @Override
    public void m_93692_(boolean focused) {
        // Resets the blink base only when focus turns on while m_93696_() is still false, so
        // repeated calls do not restart the cycle.
        if (focused && !this.m_93696_()) {
            focusedTime = Util.m_137550_();
        }
        super.m_93692_(focused);
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = this.m_252754_();
        int y = this.m_252907_();
        int textY = y + (this.m_93694_() - 8) / 2;
        // Border rectangle one pixel larger on each side, then the inner rectangle drawn over it.
        guiGraphics.m_280509_(x - 1, y - 1, x + this.m_5711_() + 1, y + this.m_93694_() + 1, 0xFFA0A0A0);
        guiGraphics.m_280509_(x, y, x + this.m_5711_(), y + this.m_93694_(), 0xFF000000);

        // Must run before anything is measured, because visible, the selection bounds and the
        // cursor x all start from displayPos.
        updateDisplayPos();

        // Suffix from displayPos, cut by m_92834_ to the inner width; its length bounds the
        // selection and the cursor check below.
        String visible = this.font.m_92834_(this.value.substring(this.displayPos), this.getInnerWidth());
        this.drawSelection(guiGraphics, x + PADDING, textY, visible);
        MolangSyntax.drawRange(guiGraphics, this.font, this.value, this.displayPos, x + PADDING, textY, this.getInnerWidth());

        int cursor = Math.min(this.cursorPos, this.value.length());
        // The cursor shows only if it falls within the visible slice. With CURSOR_BLINK_MS of 300,
        // elapsed 0–299 ms gives phase 0 (drawn) and 300–599 ms gives phase 1 (hidden).
        if (this.m_93696_() && cursor >= this.displayPos && cursor <= this.displayPos + visible.length()
                && (Util.m_137550_() - focusedTime) / CURSOR_BLINK_MS % 2L == 0L) {
            int cursorX = x + PADDING + this.font.m_92895_(this.value.substring(this.displayPos, cursor));
            // At the end of the text an underscore is drawn; between characters a one-pixel-wide
            // bar is drawn instead.
            if (cursor >= this.value.length()) {
                guiGraphics.m_280056_(this.font, "_", cursorX, textY, DEFAULT_TEXT_COLOR, false);
            } else {
                guiGraphics.m_280509_(cursorX, textY - 1, cursorX + 1, textY + 9, CURSOR_COLOR);
            }
        }
    }

    /**
     * Orders the two positions and clips them to the visible slice. For example, displayPos 2,
     * selection 1..5 and visible length 10 clip to 2..5, so the highlight starts at textX.
     */
    private void drawSelection(GuiGraphics guiGraphics, int textX, int textY, String visible) {
        int from = Math.min(this.cursorPos, this.highlightPos);
        int to = Math.max(this.cursorPos, this.highlightPos);
        if (from == to) {
            return;
        }
        from = Math.max(from, this.displayPos);
        to = Math.min(to, this.displayPos + visible.length());
        if (from >= to) {
            return;
        }
        int startX = textX + this.font.m_92895_(this.value.substring(this.displayPos, from));
        int endX = startX + this.font.m_92895_(this.value.substring(from, to));
        guiGraphics.m_280509_(startX, textY - 1, endX, textY + 9, SELECTION_COLOR);
    }

    /**
     * Clamps displayPos to the text, snaps it back if the cursor moved left of the view, then
     * advances one character at a time until the text from displayPos to the cursor measures no
     * more than getInnerWidth(). The scan re-measures the substring on each step.
     */
    private void updateDisplayPos() {
        this.displayPos = Math.min(this.displayPos, this.value.length());
        if (this.displayPos > this.cursorPos) {
            this.displayPos = this.cursorPos;
        }
        while (this.displayPos < this.cursorPos
                && this.font.m_92895_(this.value.substring(this.displayPos, this.cursorPos)) > this.getInnerWidth()) {
            this.displayPos++;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Acts only for button 0 when f_93623_, f_93624_ and m_93680_ all hold; it collapses any
        // selection at the clicked index.
        if (this.f_93623_ && this.f_93624_ && button == 0 && this.m_93680_(mouseX, mouseY)) {
            this.cursorPos = this.indexAt(mouseX);
            this.highlightPos = this.cursorPos;
            this.selecting = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!this.selecting) {
            return false;
        }
        // highlightPos stays at the press index, so moving only cursorPos forms the selection.
        this.cursorPos = this.indexAt(mouseX);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Reports the release as handled only if this widget started the drag.
        boolean wasSelecting = this.selecting;
        this.selecting = false;
        return wasSelecting;
    }

    /**
     * Measures from the left text edge, floored at 0, and counts how many visible characters
     * m_92834_ keeps within that width. For example, displayPos 3 and 4 kept characters give index
     * 7.
     */
    private int indexAt(double mouseX) {
        String visible = this.font.m_92834_(this.value.substring(this.displayPos), this.getInnerWidth());
        String before = this.font.m_92834_(visible, (int) Math.max(0, mouseX - this.m_252754_() - PADDING));
        return Math.min(this.value.length(), this.displayPos + before.length());
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!this.m_93696_()) {
            return false;
        }
        // shift makes movement extend the selection; control makes left and right move by word.
        boolean shift = Screen.m_96638_();
        boolean control = Screen.m_96637_();
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (this.hasSelection()) {
                    this.deleteSelection();
                } else if (this.cursorPos > 0) {
                    this.deleteRange(this.cursorPos - 1, this.cursorPos);
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (this.hasSelection()) {
                    this.deleteSelection();
                } else if (this.cursorPos < this.value.length()) {
                    this.deleteRange(this.cursorPos, this.cursorPos + 1);
                }
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                this.moveCursor(-1, shift, control);
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                this.moveCursor(1, shift, control);
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                this.setCursor(0, shift);
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                this.setCursor(this.value.length(), shift);
                return true;
            }
            default -> {
            }
        }
        if (!control) {
            return false;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_A -> {
                this.selectAll();
                return true;
            }
            case GLFW.GLFW_KEY_C -> {
                this.copySelection();
                return true;
            }
            case GLFW.GLFW_KEY_V -> {
                this.paste();
                return true;
            }
            case GLFW.GLFW_KEY_X -> {
                this.copySelection();
                // With no selection, both calls return without changes.
                this.deleteSelection();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Characters below 32 are refused; every other character replaces the selection.
        if (!this.m_93696_() || codePoint < 32) {
            return false;
        }
        this.replaceSelection(String.valueOf(codePoint));
        return true;
    }

    private boolean hasSelection() {
        return this.cursorPos != this.highlightPos;
    }

    private void selectAll() {
        this.highlightPos = 0;
        this.cursorPos = this.value.length();
    }

    private void setCursor(int position, boolean extend) {
        // Clamps to 0..length; without extend, the anchor follows, so any selection collapses.
        int clamped = Math.max(0, Math.min(this.value.length(), position));
        this.cursorPos = clamped;
        if (!extend) {
            this.highlightPos = clamped;
        }
    }

    private void moveCursor(int direction, boolean extend, boolean byWord) {
        int length = this.value.length();
        int next = this.cursorPos;
        if (byWord) {
            // Left skips whitespace and then non-whitespace; right skips non-whitespace and then
            // whitespace. In "ab  cd", right from 0 lands on 4, and left from 6 lands on 4.
            if (direction < 0) {
                while (next > 0 && Character.isWhitespace(this.value.charAt(next - 1))) {
                    next--;
                }
                while (next > 0 && !Character.isWhitespace(this.value.charAt(next - 1))) {
                    next--;
                }
            } else {
                while (next < length && !Character.isWhitespace(this.value.charAt(next))) {
                    next++;
                }
                while (next < length && Character.isWhitespace(this.value.charAt(next))) {
                    next++;
                }
            }
        } else {
            next = Math.max(0, Math.min(length, next + direction));
        }
        this.setCursor(next, extend);
    }

    private void deleteRange(int from, int to) {
        // Clamps both ends into the text with end >= start, so out-of-range or reversed bounds
        // delete nothing rather than throwing.
        int start = Math.max(0, Math.min(from, this.value.length()));
        int end = Math.max(start, Math.min(to, this.value.length()));
        this.value = this.value.substring(0, start) + this.value.substring(end);
        this.cursorPos = start;
        this.highlightPos = start;
    }

    private void deleteSelection() {
        this.deleteRange(Math.min(this.cursorPos, this.highlightPos), Math.max(this.cursorPos, this.highlightPos));
    }

    private void replaceSelection(String text) {
        if (text.isEmpty()) {
            return;
        }
        // The selection is deleted first, so its freed length counts toward the room.
        if (this.hasSelection()) {
            this.deleteSelection();
        }
        int room = this.maxLength - this.value.length();
        if (room <= 0) {
            return;
        }
        // Insertion is truncated to the remaining room. For example, maxLength 10 with 8
        // characters present inserts only "he" of "hello".
        String inserted = text.length() > room ? text.substring(0, room) : text;
        this.value = this.value.substring(0, this.cursorPos) + inserted + this.value.substring(this.cursorPos);
        this.cursorPos += inserted.length();
        this.highlightPos = this.cursorPos;
    }

    private void copySelection() {
        if (!this.hasSelection()) {
            return;
        }
        int from = Math.min(this.cursorPos, this.highlightPos);
        int to = Math.max(this.cursorPos, this.highlightPos);
        // Sends the selected substring to m_90911_; does nothing when there is no selection.
        Minecraft.m_91087_().f_91068_.m_90911_(this.value.substring(from, to));
    }

    private void paste() {
        String clipboard = Minecraft.m_91087_().f_91068_.m_90876_();
        if (clipboard.isEmpty()) {
            return;
        }
        // Each carriage return or line feed becomes one space, keeping the text on one line;
        // "a\r\nb" becomes "a  b".
        this.replaceSelection(clipboard.replace('\r', ' ').replace('\n', ' '));
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }
}
