// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler: the clipboard, held in memory.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    /** setClipboard */
    public void m_90911_(String text) {
        this.clipboard = text;
    }

    /** getClipboard */
    public String m_90876_() {
        return this.clipboard;
    }
}
