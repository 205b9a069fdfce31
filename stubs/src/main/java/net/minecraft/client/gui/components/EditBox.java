// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field that holds and edits its text (cursor, selection, typing, deleting, the clipboard); draws the visible text.
package net.minecraft.client.gui.components;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private int displayPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            this.value = this.value.substring(0, maxLength);
        }
    }

    /** setValue */
    public void m_94144_(String text) {
        this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.cursorPos = this.highlightPos = this.value.length();
    }

    /** getValue */
    public String m_94155_() {
        return this.value;
    }

    private void insertText(String text) {
        int from = Math.min(this.cursorPos, this.highlightPos);
        int to = Math.max(this.cursorPos, this.highlightPos);
        String inserted = text.substring(0, Math.min(text.length(), this.maxLength - this.value.length() + (to - from)));
        this.value = this.value.substring(0, from) + inserted + this.value.substring(to);
        this.cursorPos = this.highlightPos = from + inserted.length();
    }

    private void deleteChars(int direction) {
        if (this.cursorPos == this.highlightPos) {
            this.highlightPos = Math.max(0, Math.min(this.value.length(), this.cursorPos + direction));
        }
        insertText("");
    }

    private void moveCursorTo(int pos, boolean extend) {
        this.cursorPos = Math.max(0, Math.min(this.value.length(), pos));
        if (!extend) {
            this.highlightPos = this.cursorPos;
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!this.m_93696_()) {
            return false;
        }
        boolean shift = Screen.m_96638_();
        switch (keyCode) {
            // Control is ignored for these keys, so deleting and moving go one character at a
            // time, where Minecraft's EditBox goes by whole words.
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 263 -> moveCursorTo(this.cursorPos - 1, shift);
            case 262 -> moveCursorTo(this.cursorPos + 1, shift);
            case 268 -> moveCursorTo(0, shift);
            case 269 -> moveCursorTo(this.value.length(), shift);
            case 65 -> {
                if (!Screen.m_96637_()) {
                    return false;
                }
                this.highlightPos = 0;
                this.cursorPos = this.value.length();
            }
            case 67, 86, 88 -> {
                // Ctrl+C copies, Ctrl+X cuts the selection; Ctrl+V inserts the clipboard.
                if (!Screen.m_96637_()) {
                    return false;
                }
                KeyboardHandler keyboard = Minecraft.m_91087_().f_91068_;
                if (keyCode != 86) {
                    keyboard.m_90911_(this.value.substring(Math.min(this.cursorPos, this.highlightPos), Math.max(this.cursorPos, this.highlightPos)));
                }
                if (keyCode != 67) {
                    insertText(keyCode == 86 ? keyboard.m_90876_() : "");
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Any character from space up except 127 is typed; Minecraft's EditBox also rejects the
        // section sign and honours its editable flag and filter.
        if (!this.m_93696_() || codePoint < 32 || codePoint == 127) {
            return false;
        }
        insertText(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = this.m_93680_(mouseX, mouseY);
        this.m_93692_(inside);
        if (inside && button == 0) {
            // A click always collapses the selection here, while Minecraft's EditBox extends it
            // when Shift is held.
            moveCursorTo(this.displayPos + this.font.m_92834_(this.value.substring(this.displayPos), (int) mouseX - this.m_252754_() - 4).length(), false);
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int inner = this.m_5711_() - 8;
        this.displayPos = Math.min(this.displayPos, this.cursorPos);
        while (this.font.m_92895_(this.value.substring(this.displayPos, this.cursorPos)) > inner) {
            this.displayPos++;
        }
        // Only the background and the text are drawn, with no border, cursor or selection
        // highlight as in Minecraft's EditBox.
        guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), 0xFF000000);
        String visible = this.font.m_92834_(this.value.substring(this.displayPos), inner);
        guiGraphics.m_280056_(this.font, visible, this.m_252754_() + 4, this.m_252907_() + (this.m_93694_() - 8) / 2, 0xE0E0E0, true);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }
}
