// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: fills and blits draw nothing; the text of a frame is recorded with its position (text outside the scissor is dropped).
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record DrawnText(String text, int x, int y, int color) {
    }

    private final List<DrawnText> texts = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    /** The text drawn so far, in drawing order. */
    public List<DrawnText> texts() {
        return texts;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** fill(RenderType, ...) */
    public void m_285944_(RenderType renderType, int x1, int y1, int x2, int y2, int color) {
    }

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    /** drawString(Font, String, x, y, color, shadow): returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int[] clip = scissors.peek();
        // Only the start point is tested, so text that starts inside the scissor is kept whole,
        // while vanilla clips its pixels.
        if (text != null && (clip == null || x >= clip[0] && x < clip[2] && y >= clip[1] && y < clip[3])) {
            texts.add(new DrawnText(text, x, y, color));
        }
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /** drawString(Font, Component, x, y, color, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    /** renderTooltip(Font, Component, x, y): drawn right of and above the cursor */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        texts.add(new DrawnText(text.getString(), mouseX + 12, mouseY - 12, 0xFFFFFF));
    }

    /** enableScissor: nested areas intersect */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[]{x1, y1, x2, y2}
                : new int[]{Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    /** disableScissor */
    public void m_280618_() {
        // An unmatched call throws NoSuchElementException here, where vanilla throws
        // IllegalStateException.
        scissors.pop();
    }

    /** flush */
    public void m_280262_() {
    }

    /** blit(ResourceLocation, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /** blit(x, y, z, width, height, sprite) */
    public void m_280159_(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
    }
}
