/*
 * Shows every sprite of a material's atlas in a panel over EditorScreen, either as the whole atlas
 * image with zoom and pan or as a scrolling grid of cells, and hands the clicked sprite to
 * onSelect. The constructor gathers the sprites, sorts them by name, infers the atlas dimensions
 * and positions both views on the current texture. render recomputes the layout and clamps scroll
 * and pan on every frame before drawing. EditorScreen forwards mouse, scroll, key and char events.
 * A left press on the content only arms a drag, and a release that never passed the drag threshold
 * selects the sprite under the cursor. Text in searchBox rebuilds a match list that Enter cycles
 * through.
 */
package org.zendetec.particlestorm.editor;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.zendetec.particlestorm.data.description.DescriptionMaterial;

/// The atlas browser. Opens focused on the sprite already in use, with both image view and grid view.
/// Image view supports cursor-anchored zoom and panning, and the search bar jumps to matches and blinks the focused one.
final class AtlasViewer {
    private static final int MARGIN = 16;
    private static final int HEADER_HEIGHT = 48;
    private static final int TITLE_Y = 6;
    private static final int SEARCH_Y = 26;
    private static final int SEARCH_WIDTH = 180;

    /**
     * Grid cell size bounds in pixels; scroll() moves between them in steps of 8.
     */
    private static final int CELL_MIN = 12;
    private static final int CELL_MAX = 96;

    /**
     * Zoom multiplies fitScale(), so 1 shows the whole atlas fitted to the content area; each
     * wheel notch multiplies or divides by ZOOM_STEP.
     */
    private static final float ZOOM_MIN = 1F;
    private static final float ZOOM_MAX = 32F;
    private static final float ZOOM_STEP = 1.2F;
    /**
     * Distance in pixels the cursor must travel from the press point, on either axis, before a
     * press counts as a pan rather than a click.
     */
    private static final int DRAG_THRESHOLD = 3;

    /**
     * ARGB outline colors; in grid view the precedence is current, then focused match, then match,
     * then hover.
     */
    private static final int COLOR_HOVER = 0xFFFF0000;
    private static final int COLOR_CURRENT = 0xFF30FF60;
    private static final int COLOR_MATCH = 0xFFFFBB00;
    private static final int COLOR_FOCUS = 0xFFCBFFFF;

    private final EditorScreen screen;
    private final Font font;
    private final Consumer<TextureAtlasSprite> onSelect;

    private final ResourceLocation atlasLocation;
    /**
     * Sorted by id string, and the indices into this list are what matches, hovered and current
     * refer to.
     */
    private final List<TextureAtlasSprite> sprites;
    private final @Nullable ResourceLocation currentTexture;

    /**
     * Set once by deduceAtlasSize; every image-view conversion between screen and atlas pixels
     * uses them.
     */
    private final int atlasWidth;
    private final int atlasHeight;

    private final MolangEditBox searchBox;

    /**
     * cellSize and scroll serve the grid view, and zoom and panX/panY serve the image view; both
     * sets are kept across toggles.
     */
    private boolean gridMode;
    private int cellSize = 32;
    /**
     * Vertical grid offset in pixels, held by clampScroll between 0 and the total row height minus
     * the content height.
     */
    private int scroll;
    private float zoom = 1F;
    /**
     * Offset of the image center from the content center, in screen pixels; 0 means centered.
     */
    private float panX;
    private float panY;
    /**
     * dragging is set only by a left press on the content; dragMoved turns the release into the
     * end of a pan instead of a selection.
     */
    private boolean dragging;
    private boolean dragMoved;
    private double pressX;
    private double pressY;

    /**
     * Indices of the sprites whose id contains the query, in atlas reading order; focusedMatch
     * indexes into this array and is -1 when it is empty.
     */
    private int[] matches = new int[0];
    private int focusedMatch = -1;

    /**
     * Recomputed by layout() on every render and on each cell-size change, so these follow screen
     * resizes.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int contentHeight;
    /**
     * Kept at least 1 so the grid index math never divides by zero.
     */
    private int columns = 1;

    private int toggleX;
    private int toggleWidth;
    private int toggleY;

    AtlasViewer(
            EditorScreen screen,
            Font font,
            DescriptionMaterial material,
            @Nullable ResourceLocation currentTexture,
            Consumer<TextureAtlasSprite> onSelect) {
        this.screen = screen;
        this.font = font;
        this.onSelect = onSelect;
        this.currentTexture = currentTexture;

        TextureAtlas atlas = material.getAtlas();
        this.atlasLocation = atlas.m_118330_();
        var sprites = new ArrayList<TextureAtlasSprite>();
        for (var id : atlas.getTextureLocations()) {
            sprites.add(atlas.m_118316_(id));
        }
        // The search results are later re-sorted by position, so this name order drives only the
        // grid order and the hit-test priority.
        sprites.sort(Comparator.comparing(sprite -> sprite.m_245424_().m_246162_().toString()));
        this.sprites = sprites;
        // Must come after the sort, because deduceAtlasSize reads the sprites from the front of
        // the sorted list.
        this.atlasWidth = deduceAtlasSize(true);
        this.atlasHeight = deduceAtlasSize(false);

        this.searchBox = new MolangEditBox(font, 0, 0, SEARCH_WIDTH, 14, Component.m_237119_());
        this.searchBox.setMaxLength(128);
        this.searchBox.m_93692_(true);

        // layout() must run before centerOnCurrent, because fitScale and scrollToCell read the
        // content size and column count that it sets.
        layout();
        centerOnCurrent();
    }

    static @Nullable TextureAtlasSprite spriteFor(DescriptionMaterial material, ResourceLocation texture) {
        return material.getAtlas().m_118316_(texture);
    }

    /// Derives the full atlas image size from the first usable sprite: its pixel offset divided by its UV offset,
    /// or else its pixel size divided by its UV span. Falls back to the furthest sprite edge.
    private int deduceAtlasSize(boolean horizontal) {
        for (var sprite : sprites) {
            int pixel = horizontal ? sprite.m_174743_() : sprite.m_174744_();
            float uv0 = horizontal ? sprite.m_118409_() : sprite.m_118411_();
            float uv1 = horizontal ? sprite.m_118410_() : sprite.m_118412_();
            if (pixel > 0 && uv0 > 0F) {
                // Example: an offset of 256 with uv0 0.25 gives 256 / 0.25 = 1024. A sprite at
                // offset 0 carries no ratio and falls to the span test.
                return Math.max(1, Math.round(pixel / uv0));
            }
            // Example: a size of 16 over a UV span of 0.015625 gives 1024. A sprite with no span
            // is passed over for the next one.
            if (uv1 > uv0) {
                int size = horizontal ? sprite.m_245424_().m_246492_() : sprite.m_245424_().m_245330_();
                return Math.max(1, Math.round(size / (uv1 - uv0)));
            }
        }
        // Fallback when no sprite yields a ratio: the largest offset plus size, which is 1 for an
        // empty list.
        int max = 1;
        for (var sprite : sprites) {
            int pixel = horizontal ? sprite.m_174743_() + sprite.m_245424_().m_246492_()
                    : sprite.m_174744_() + sprite.m_245424_().m_245330_();
            max = Math.max(max, pixel);
        }
        return max;
    }

    private void centerOnCurrent() {
        if (this.currentTexture == null) {
            return;
        }
        for (int i = 0; i < this.sprites.size(); i++) {
            var sprite = this.sprites.get(i);
            if (sprite.m_245424_().m_246162_().equals(this.currentTexture)) {
                // Opens at zoom 8. Both views are positioned, so the sprite is on screen whichever
                // view the user toggles to.
                this.zoom = Math.min(8F, ZOOM_MAX);
                centerSprite(sprite);
                scrollToCell(i);
                return;
            }
        }
    }

    private void layout() {
        this.panelX = MARGIN;
        this.panelY = MARGIN;
        this.panelWidth = Math.max(160, this.screen.f_96543_ - MARGIN * 2);
        this.panelHeight = Math.max(120, this.screen.f_96544_ - MARGIN * 2);
        this.contentX = this.panelX + 4;
        this.contentY = this.panelY + HEADER_HEIGHT;
        this.contentWidth = this.panelWidth - 8;
        this.contentHeight = Math.max(20, this.panelHeight - HEADER_HEIGHT - 4);
        // Example: a content width of 600 with 32 pixel cells gives 18 columns; the 24 pixel strip
        // left over holds no cell.
        this.columns = Math.max(1, this.contentWidth / this.cellSize);

        // The label changes with gridMode, so the toggle width is measured again on each layout.
        this.toggleWidth = this.font.m_92895_(toggleLabel()) + 8;
        this.toggleX = this.panelX + this.panelWidth - 6 - this.toggleWidth;
        this.toggleY = this.panelY + SEARCH_Y + 1;

        // The space between the search box's left edge and the toggle, minus a 10 pixel gap; the
        // box width is capped at SEARCH_WIDTH and floored at 60.
        int searchSpace = this.toggleX - (this.panelX + 6) - 10;
        this.searchBox.m_252865_(this.panelX + 6);
        this.searchBox.m_253211_(this.panelY + SEARCH_Y);
        this.searchBox.m_93674_(Math.max(60, Math.min(SEARCH_WIDTH, searchSpace)));
    }

    private String toggleLabel() {
        // The label names the view that a click switches to, not the one being shown.
        return this.gridMode
                ? Component.m_237115_("particle_editor.texture.view_atlas").getString()
                : Component.m_237115_("particle_editor.texture.view_grid").getString();
    }

    /// Screen scale at which the atlas exactly fits the content area.
    private float fitScale() {
        if (this.atlasWidth <= 0 || this.atlasHeight <= 0) {
            return 0F;
        }
        // Example: a 1024x512 atlas in a 600x400 area gives min(0.586, 0.781) = 0.586, so the
        // width sets the fit.
        return Math.min((float) this.contentWidth / this.atlasWidth, (float) this.contentHeight / this.atlasHeight);
    }

    private void clampPan() {
        float scale = fitScale() * this.zoom;
        if (scale <= 0F) {
            this.panX = 0F;
            this.panY = 0F;
            return;
        }
        // The limit is half of how far the scaled image overflows the area, and 0 when it fits.
        // Example: 1024 at scale 1.172 (zoom 2) is 1200 pixels in a 600 area, so panX gets bounds
        // of ±300.
        float limitX = Math.max(0F, (this.atlasWidth * scale - this.contentWidth) * 0.5F);
        float limitY = Math.max(0F, (this.atlasHeight * scale - this.contentHeight) * 0.5F);
        this.panX = Mth.m_14036_(this.panX, -limitX, limitX);
        this.panY = Mth.m_14036_(this.panY, -limitY, limitY);
    }

    private boolean isOverPanel(double mouseX, double mouseY) {
        return mouseX >= this.panelX
                && mouseX < this.panelX + this.panelWidth
                && mouseY >= this.panelY
                && mouseY < this.panelY + this.panelHeight;
    }

    private boolean isOverContent(double mouseX, double mouseY) {
        return mouseX >= this.contentX
                && mouseX < this.contentX + this.contentWidth
                && mouseY >= this.contentY
                && mouseY < this.contentY + this.contentHeight;
    }

    private boolean isOverToggle(double mouseX, double mouseY) {
        return mouseX >= this.toggleX
                && mouseX < this.toggleX + this.toggleWidth
                && mouseY >= this.toggleY
                && mouseY < this.toggleY + 12;
    }

    /// Returns {drawX, drawY, drawWidth, drawHeight, scale} of the current atlas view, or null if it cannot be computed.
    private float @Nullable [] imageRect() {
        float fit = fitScale();
        if (fit <= 0F) {
            return null;
        }
        float scale = fit * this.zoom;
        float drawWidth = this.atlasWidth * scale;
        float drawHeight = this.atlasHeight * scale;
        // The image is centered in the content area and then shifted by the pan.
        float x = this.contentX + (this.contentWidth - drawWidth) * 0.5F + this.panX;
        float y = this.contentY + (this.contentHeight - drawHeight) * 0.5F + this.panY;
        return new float[]{x, y, drawWidth, drawHeight, scale};
    }

    /// Hit test against each sprite's pixel rect in atlas image mode.
    private int spriteAtCursor(double mouseX, double mouseY) {
        if (!isOverContent(mouseX, mouseY)) {
            return -1;
        }
        var rect = imageRect();
        if (rect == null || rect[4] <= 0F) {
            return -1;
        }
        // Undoes the offset and scale of imageRect to get atlas pixel coordinates.
        float imageX = (float) ((mouseX - rect[0]) / rect[4]);
        float imageY = (float) ((mouseY - rect[1]) / rect[4]);
        if (imageX < 0F || imageY < 0F || imageX >= this.atlasWidth || imageY >= this.atlasHeight) {
            return -1;
        }
        // Linear scan; if rects overlap, the first sprite in name order wins.
        for (int i = 0; i < this.sprites.size(); i++) {
            var sprite = this.sprites.get(i);
            if (imageX >= sprite.m_174743_()
                    && imageX < sprite.m_174743_() + sprite.m_245424_().m_246492_()
                    && imageY >= sprite.m_174744_()
                    && imageY < sprite.m_174744_() + sprite.m_245424_().m_245330_()) {
                return i;
            }
        }
        return -1;
    }

    private void centerSprite(TextureAtlasSprite sprite) {
        float fit = fitScale();
        if (fit <= 0F) {
            return;
        }
        float scale = fit * this.zoom;
        float imageWidth = this.atlasWidth * scale;
        float imageHeight = this.atlasHeight * scale;
        // Sprite center in atlas pixels.
        float spriteX = sprite.m_174743_() + sprite.m_245424_().m_246492_() * 0.5F;
        float spriteY = sprite.m_174744_() + sprite.m_245424_().m_245330_() * 0.5F;
        // The pan that brings the sprite center onto the content center. Example: a 1200 wide
        // image with a sprite center at 768 and scale 1.172 gives 600 - 900 = -300.
        this.panX = imageWidth * 0.5F - spriteX * scale;
        this.panY = imageHeight * 0.5F - spriteY * scale;
        // Near an atlas edge the clamp can leave the sprite off-center.
        clampPan();
    }

    private int contentRowsHeight() {
        // Ceiling division: 10 sprites in 4 columns take 3 rows.
        int rows = (this.sprites.size() + this.columns - 1) / this.columns;
        return rows * this.cellSize;
    }

    private void clampScroll() {
        this.scroll = Mth.m_14045_(this.scroll, 0, Math.max(0, contentRowsHeight() - this.contentHeight));
    }

    /// Hit test in grid mode (the exact-rect hit test of image mode is spriteAtCursor).
    private int cellAtCursor(double mouseX, double mouseY) {
        if (!isOverContent(mouseX, mouseY)) {
            return -1;
        }
        int column = (int) ((mouseX - this.contentX) / this.cellSize);
        // Scroll is added so that the row is counted in unscrolled grid space.
        int row = (int) ((mouseY - this.contentY + this.scroll) / this.cellSize);
        int index = row * this.columns + column;
        // The strip right of the last column holds no cell.
        return column < this.columns && index >= 0 && index < this.sprites.size() ? index : -1;
    }

    private void scrollToCell(int index) {
        int row = index / Math.max(1, this.columns);
        // Puts the row's center mid-view. Example: index 50 in 18 columns is row 2; with 32 pixel
        // cells and content 400 high, 64 - 200 + 16 is negative, so scroll is 0.
        this.scroll = Math.max(0, row * this.cellSize - this.contentHeight / 2 + this.cellSize / 2);
        clampScroll();
    }

    private int indexAt(double mouseX, double mouseY) {
        return this.gridMode ? cellAtCursor(mouseX, mouseY) : spriteAtCursor(mouseX, mouseY);
    }

    private int indexOfCurrent() {
        if (this.currentTexture == null) {
            return -1;
        }
        for (int i = 0; i < this.sprites.size(); i++) {
            if (this.sprites.get(i).m_245424_().m_246162_().equals(this.currentTexture)) {
                return i;
            }
        }
        return -1;
    }

    private void refreshMatches() {
        String query = this.searchBox.getValue();
        // A blank query clears the matches and leaves the view where it is.
        if (query.isBlank()) {
            this.matches = new int[0];
            this.focusedMatch = -1;
            return;
        }
        var found = new ArrayList<Integer>();
        for (int i = 0; i < this.sprites.size(); i++) {
            // Case-sensitive substring test on the full id string, namespace included.
            if (this.sprites.get(i).m_245424_().m_246162_().toString().contains(query)) {
                found.add(i);
            }
        }
        // Orders the matches by their vertical, then horizontal, atlas position, so Enter walks
        // them in reading order over the image.
        found.sort(Comparator
                .comparingInt((Integer i) -> this.sprites.get(i).m_174744_())
                .thenComparingInt(i -> this.sprites.get(i).m_174743_()));
        this.matches = found.stream().mapToInt(Integer::intValue).toArray();
        // Every edit refocuses the first match and jumps to it.
        this.focusedMatch = this.matches.length == 0 ? -1 : 0;
        if (this.focusedMatch >= 0) {
            jumpToMatch(this.matches[this.focusedMatch]);
        }
    }

    private void jumpToNextMatch(int direction) {
        if (this.matches.length == 0) {
            return;
        }
        int size = this.matches.length;
        // floorMod wraps both ways: from 0 with direction -1 and 5 matches it gives 4.
        this.focusedMatch = Math.floorMod(this.focusedMatch + direction, size);
        jumpToMatch(this.matches[this.focusedMatch]);
    }

    private void jumpToMatch(int spriteIndex) {
        if (spriteIndex < 0 || spriteIndex >= this.sprites.size()) {
            return;
        }
        var sprite = this.sprites.get(spriteIndex);
        if (this.gridMode) {
            scrollToCell(spriteIndex);
        } else {
            // Keeps the current zoom, at least 1, and only re-centers on the sprite.
            this.zoom = Math.max(this.zoom, 1F);
            centerSprite(sprite);
        }
    }

    private boolean isMatch(int index) {
        // Linear scan on each call; renderGrid calls it for every visible cell.
        for (int match : this.matches) {
            if (match == index) {
                return true;
            }
        }
        return false;
    }

    private boolean isFocusedMatch(int index) {
        return this.focusedMatch >= 0
                && this.focusedMatch < this.matches.length
                && this.matches[this.focusedMatch] == index;
    }

    void render(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Run on every frame so that screen resizes, and pan or scroll changes made by input
        // handlers without clamping, are corrected before drawing.
        layout();
        clampScroll();
        clampPan();

        int hovered = indexAt(mouseX, mouseY);
        int current = indexOfCurrent();

        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        guiGraphics.m_280509_(this.panelX, this.panelY, this.panelX + this.panelWidth, this.panelY + this.panelHeight, 0xF8101418);
        guiGraphics.m_280637_(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0xFF4A5A7A);

        String title = Component.m_237110_("particle_editor.texture.title", this.atlasLocation.toString(), this.sprites.size()).getString();
        // The right of the title row shows the hovered sprite's label, or else the search status;
        // its width is capped at half the panel so the title keeps room.
        String status = hovered >= 0 ? spriteLabel(this.sprites.get(hovered)) : searchStatus();
        int statusWidth = status.isEmpty() ? 0 : Math.min(this.font.m_92895_(status), this.panelWidth / 2 - 12);
        // The title gets the remaining width, at least 20 pixels.
        String titleText = this.font.m_92834_(title, Math.max(20, this.panelWidth - 12 - statusWidth - 8));
        guiGraphics.m_280056_(this.font, titleText, this.panelX + 6, this.panelY + TITLE_Y, 0xFFFFFF, false);
        if (statusWidth > 0) {
            String statusText = this.font.m_92834_(status, statusWidth);
            guiGraphics.m_280056_(
                    this.font,
                    statusText,
                    this.panelX + this.panelWidth - 6 - this.font.m_92895_(statusText),
                    this.panelY + TITLE_Y,
                    hovered >= 0 ? 0x9CDCFE : 0xBBBBBB,
                    false);
        }

        this.searchBox.m_88315_(guiGraphics, mouseX, mouseY, 0F);

        boolean toggleHover = isOverToggle(mouseX, mouseY);
        guiGraphics.m_280509_(
                this.toggleX, this.toggleY, this.toggleX + this.toggleWidth, this.toggleY + 12, toggleHover ? 0xFF3A3A48 : 0xFF2A2A34);
        guiGraphics.m_280637_(this.toggleX, this.toggleY, this.toggleWidth, 12, 0xFF4A4A58);
        guiGraphics.m_280056_(this.font, toggleLabel(), this.toggleX + 4, this.toggleY + 2, 0xFFFFFF, false);

        guiGraphics.m_280509_(this.panelX + 1, this.contentY - 3, this.panelX + this.panelWidth - 1, this.contentY - 2, 0xFF2F3A4A);
        // The content area is drawn between this call and m_280618_, and the finally block makes
        // sure that call runs even if drawing throws.
        guiGraphics.m_280588_(this.contentX, this.contentY, this.contentX + this.contentWidth, this.contentY + this.contentHeight);
        try {
            if (this.sprites.isEmpty()) {
                String empty = Component.m_237115_("particle_editor.texture.empty").getString();
                guiGraphics.m_280056_(this.font, empty, this.contentX + 4, this.contentY + 4, 0x777777, false);
            } else if (this.gridMode) {
                renderGrid(guiGraphics, hovered, current);
            } else {
                renderAtlasImage(guiGraphics, hovered, current);
            }
        } finally {
            guiGraphics.m_280618_();
        }
    }

    private String spriteLabel(TextureAtlasSprite sprite) {
        return sprite.m_245424_().m_246162_()
                + "  ("
                + sprite.m_245424_().m_246492_()
                + "×"
                + sprite.m_245424_().m_245330_()
                + ")";
    }

    private String searchStatus() {
        if (this.searchBox.getValue().isBlank()) {
            return "";
        }
        int count = this.matches.length;
        if (count == 0) {
            return Component.m_237115_("particle_editor.texture.no_match").getString();
        }
        // Shown one-based: focusedMatch 0 of 7 matches reads "1 / 7".
        return (this.focusedMatch + 1) + " / " + count;
    }

    /// Restores a white shader color and standard alpha blending before sprites are drawn.
    private static void ensureAlphaBlend() {
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        GlStateManager._enableBlend();
        // With alpha factors ONE and ZERO, source alpha is written as is, while color is blended
        // by source alpha.
        GlStateManager._blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
    }

    /// Single atlas image view with outlines for search matches, the current texture and the hovered sprite.
    private void renderAtlasImage(GuiGraphics guiGraphics, int hovered, int current) {
        var rect = imageRect();
        if (rect == null) {
            return;
        }
        ensureAlphaBlend();
        int x = Math.round(rect[0]);
        int y = Math.round(rect[1]);
        // Kept at least 1 pixel, so something is still drawn at a tiny scale.
        int width = Math.max(1, Math.round(rect[2]));
        int height = Math.max(1, Math.round(rect[3]));
        float scale = rect[4];

        // Passes the full atlasWidth by atlasHeight region of atlasLocation, fitted to the rounded
        // rect.
        guiGraphics.m_280411_(this.atlasLocation, x, y, width, height, 0F, 0F, this.atlasWidth, this.atlasHeight, this.atlasWidth, this.atlasHeight);

        // Search matches
        for (int match : this.matches) {
            // Matches that are also current or hovered are skipped here and drawn later in their
            // own colors.
            if (match == current || match == hovered) {
                continue;
            }
            outlineSprite(guiGraphics, this.sprites.get(match), x, y, scale, COLOR_MATCH);
        }
        // Focused match blinks over the normal match color
        if (this.focusedMatch >= 0 && this.focusedMatch < this.matches.length) {
            int focused = this.matches[this.focusedMatch];
            if (focused != current && focused != hovered) {
                // Switches every 200 ms from wall-clock time, so the blink needs no stored state.
                boolean blink = System.currentTimeMillis() / 200 % 2 == 0;
                outlineSprite(guiGraphics, this.sprites.get(focused), x, y, scale, blink ? COLOR_FOCUS : COLOR_MATCH);
            }
        }
        // Current texture
        if (current >= 0) {
            outlineSprite(guiGraphics, this.sprites.get(current), x, y, scale, COLOR_CURRENT);
        }
        // Hover
        if (hovered >= 0 && hovered != current) {
            outlineSprite(guiGraphics, this.sprites.get(hovered), x, y, scale, COLOR_HOVER);
        }
    }

    private void outlineSprite(
            GuiGraphics guiGraphics, TextureAtlasSprite sprite, int imageX, int imageY, float scale, int color) {
        // Placed one pixel outside the scaled sprite on each side, so the outline frames the
        // sprite rather than covering it.
        int x = imageX + Math.round(sprite.m_174743_() * scale) - 1;
        int y = imageY + Math.round(sprite.m_174744_() * scale) - 1;
        // A minimum of 2 keeps the edges apart for sprites that scale below a pixel.
        int width = Math.max(2, Math.round(sprite.m_245424_().m_246492_() * scale) + 2);
        int height = Math.max(2, Math.round(sprite.m_245424_().m_245330_() * scale) + 2);
        guiGraphics.m_280509_(x, y, x + width, y + 1, color);
        guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        guiGraphics.m_280509_(x, y, x + 1, y + height, color);
        guiGraphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    private void renderGrid(GuiGraphics guiGraphics, int hovered, int current) {
        int cell = this.cellSize;
        for (int i = 0; i < this.sprites.size(); i++) {
            int column = i % this.columns;
            int row = i / this.columns;
            int x = this.contentX + column * cell;
            int y = this.contentY + row * cell - this.scroll;
            // Skips cells wholly above or below the content area; cells that cross its edge are
            // still drawn and cut to the region set in render.
            if (y + cell <= this.contentY || y >= this.contentY + this.contentHeight) {
                continue;
            }
            // Applied again before each cell, since the previous cell's fill and outline ran in
            // between.
            ensureAlphaBlend();
            if (i == hovered) {
                guiGraphics.m_280509_(x, y, x + cell - 1, y + cell - 1, 0x30FFFFFF);
                // Flush the fill before blitting the sprite, then restore the blend state.
                guiGraphics.m_280262_();
                ensureAlphaBlend();
            }
            // The sprite is inset one pixel, which leaves room for the cell outline.
            guiGraphics.m_280159_(x + 1, y + 1, 0, cell - 2, cell - 2, this.sprites.get(i));
            // Precedence is current, focused match, match, hovered, and then a faint default
            // border.
            int color = i == current ? COLOR_CURRENT : isFocusedMatch(i) ? COLOR_FOCUS : isMatch(i) ? COLOR_MATCH : i == hovered ? 0xFFFFFFFF : 0x40FFFFFF;
            guiGraphics.m_280637_(x, y, cell - 1, cell - 1, color);
        }
    }

    void mouseClicked(double mouseX, double mouseY, int button) {
        // Any click outside the panel dismisses the viewer without a selection.
        if (!isOverPanel(mouseX, mouseY)) {
            this.screen.closeAtlasViewer();
            return;
        }
        // A click on the box goes only to the box, so no drag starts there.
        if (this.searchBox.m_5953_(mouseX, mouseY)) {
            this.searchBox.m_6375_(mouseX, mouseY, 0);
            return;
        }
        this.searchBox.m_93692_(true);

        // Toggling leaves the other view's zoom, pan and scroll as they were.
        if (button == 0 && isOverToggle(mouseX, mouseY)) {
            this.gridMode = !this.gridMode;
            return;
        }
        if (button != 0) {
            return;
        }
        // The press only arms a drag; selection waits for the release, so a pan is not read as a
        // click.
        if (isOverContent(mouseX, mouseY)) {
            this.dragging = true;
            this.dragMoved = false;
            this.pressX = mouseX;
            this.pressY = mouseY;
        }
    }

    void mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The grid view ignores drags and scrolls only with the wheel.
        if (!this.dragging || button != 0 || this.gridMode) {
            return;
        }
        // Once set, dragMoved stays true until the next press, so moving back near the press point
        // still pans.
        if (Math.abs(mouseX - this.pressX) > DRAG_THRESHOLD || Math.abs(mouseY - this.pressY) > DRAG_THRESHOLD) {
            this.dragMoved = true;
        }
        if (this.dragMoved) {
            // Movement before the threshold is not applied. The pan follows the per-event delta
            // with no clamp, and render clamps it on the next frame.
            this.panX += (float) dragX;
            this.panY += (float) dragY;
        }
    }

    void mouseReleased(double mouseX, double mouseY, int button) {
        if (button != 0 || !this.dragging) {
            return;
        }
        this.dragging = false;
        // A drag that moved, or a release outside the content area, ends without a selection.
        if (this.dragMoved || !isOverContent(mouseX, mouseY)) {
            return;
        }
        int index = indexAt(mouseX, mouseY);
        if (index < 0) {
            return;
        }
        var sprite = this.sprites.get(index);
        // The viewer is closed before onSelect runs.
        this.screen.closeAtlasViewer();
        this.onSelect.accept(sprite);
    }

    void scroll(double mouseX, double mouseY, double scrollY) {
        if (!isOverContent(mouseX, mouseY)) {
            return;
        }
        if (this.gridMode) {
            if (Screen.m_96637_()) {
                int old = this.cellSize;
                // scrollY gives only the direction; the size steps by 8 within CELL_MIN..CELL_MAX.
                this.cellSize = Mth.m_14045_(this.cellSize + (scrollY > 0 ? 8 : -8), CELL_MIN, CELL_MAX);
                if (this.cellSize != old) {
                    layout();
                    // Scales scroll by the size ratio to keep about the same row in view: 320 at
                    // 32 pixel cells becomes 400 at 40.
                    this.scroll = Math.max(0, this.scroll * this.cellSize / old);
                }
            } else {
                // Each notch moves one cell, and at least 8 pixels.
                this.scroll -= (int) (scrollY * Math.max(8, this.cellSize));
            }
            clampScroll();
            return;
        }

        float oldZoom = this.zoom;
        // Example: a notch up gives a factor of 1.2 and a notch down gives 1/1.2; three notches up
        // from zoom 1 reach 1.728.
        float factor = (float) Math.pow(ZOOM_STEP, scrollY);
        this.zoom = Mth.m_14036_(this.zoom * factor, ZOOM_MIN, ZOOM_MAX);
        // At a zoom limit the pan is left unchanged as well.
        if (this.zoom == oldZoom) {
            return;
        }
        // Zoom anchored on the cursor: keep the pixel under the cursor in place.
        float anchorX = (float) mouseX - (this.contentX + this.contentWidth * 0.5F);
        float anchorY = (float) mouseY - (this.contentY + this.contentHeight * 0.5F);
        // Scales the pan about the cursor's offset from the content center. Example: with the
        // cursor 100 right of center, panX 0 and zoom going from 1 to 1.2, panX becomes 100 - 100
        // * 1.2 = -20.
        float ratio = this.zoom / oldZoom;
        this.panX = anchorX - (anchorX - this.panX) * ratio;
        this.panY = anchorY - (anchorY - this.panY) * ratio;
    }

    void keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the viewer without a selection.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.screen.closeAtlasViewer();
        } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Enter moves to the next match, or back one when Screen.m_96638_() is true.
            jumpToNextMatch(Screen.m_96638_() ? -1 : 1);
        } else if (this.searchBox.m_7933_(keyCode, scanCode, modifiers)) {
            refreshMatches();
        }
    }

    boolean charTyped(char codePoint, int modifiers) {
        if (this.searchBox.m_5534_(codePoint, modifiers)) {
            refreshMatches();
        }
        // Returns true even when the search box rejects the char.
        return true;
    }
}
