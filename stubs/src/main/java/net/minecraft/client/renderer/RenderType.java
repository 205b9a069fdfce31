// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: named render types, drawing nothing.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay");
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** guiOverlay */
    public static RenderType m_286086_() {
        return GUI_OVERLAY;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
