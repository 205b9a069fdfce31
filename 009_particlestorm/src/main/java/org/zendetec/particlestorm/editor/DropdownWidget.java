package org.zendetec.particlestorm.editor;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * One dropdown: a list anchored at a position, scrolled when its items don't all fit above
 * the given bottom edge, with a scrollbar drawn while it does.
 */
final class DropdownWidget {

    /// Horizontal space reserved around the item text.
    private static final int PADDING = 10;

    /// Screen x of the dropdown's left edge — its anchor.
    private int x;
    /// Screen y of the first visible item row.
    private int listTop;
    /// Minimum (anchor) width; the drawn width may grow past it to fit the longest item.
    private final int minWidth;
    private final int rowHeight;
    /// Drawn width: `minWidth`, or wider when the longest item needs it (refreshed in `render`).
    private int renderWidth;

    private List<String> items = List.of();
    /** Index of the highlighted row, or `-1` for none. */
    private int selectedIndex = -1;

    private boolean open;
    /// How many item rows fit between `listTop` and the bottom (set in `render`).
    private int visibleCapacity;
    /// How many rows the open popup actually draws; `0` while closed.
    private int renderedRows;
    /// Index of the first visible item; non-zero only while the list scrolls.
    private int scrollOffset;

    public DropdownWidget(int x, int listTop, int minWidth, int rowHeight) {
        this.x = x;
        this.listTop = listTop;
        this.minWidth = minWidth;
        this.renderWidth = minWidth;
        this.rowHeight = rowHeight;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    /// Re-anchors the dropdown.
    public void setPosition(int x, int listTop) {
        this.x = x;
        this.listTop = listTop;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Nullable
    public String item(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The usable text width of a row — the drawn width minus the padding. */
    public int textWidth() {
        return Math.max(1, renderWidth - PADDING);
    }

    public boolean isOpen() {
        return open;
    }

    public void toggle() {
        open = !open;
        if (open) {
            scrollOffset = 0;
            // Until the next render measures the list, treat every item as visible.
            if (renderedRows == 0) {
                renderedRows = items.size();
            }
        }
    }

    public void close() {
        open = false;
    }

    /**
     * Draws the open popup, growing down from `listTop` and scrolling when its items outgrow
     * what fits above `viewBottom`. Nothing draws if no row fits at all.
     */
    public void render(GuiGraphics guiGraphics, Font font, int mouseX, int mouseY, int viewBottom) {
        if (!open) {
            // Zero rows make contains and hitTest miss while the list is closed.
            renderedRows = 0;
            return;
        }
        int contentWidth = 0;
        for (String item : items) {
            contentWidth = Math.max(contentWidth, font.m_92895_(item));
        }
        renderWidth = Math.max(minWidth, contentWidth + PADDING);
        // Example: viewBottom 240, listTop 100 and rows of 12 give 140 / 12 = 11 rows. A list
        // whose top is below viewBottom fits 0 rows.
        visibleCapacity = Math.max(0, (viewBottom - listTop) / rowHeight);
        // Clamped every frame so a shrunken view or list leaves no empty rows. For example, 15
        // items in 11 rows allow offsets 0 to 4.
        scrollOffset = Mth.m_14045_(scrollOffset, 0, Math.max(0, items.size() - visibleCapacity));
        renderedRows = Math.min(items.size() - scrollOffset, visibleCapacity);
        if (renderedRows <= 0) {
            return;
        }
        int listBottom = listTop + renderedRows * rowHeight;
        guiGraphics.m_280509_(x, listTop, x + renderWidth, listBottom, 0xF0181820);
        guiGraphics.m_280637_(x, listTop, renderWidth, renderedRows * rowHeight, 0xFF4A4A58);
        for (int i = 0; i < renderedRows; i++) {
            int rowY = listTop + i * rowHeight;
            int index = scrollOffset + i;
            boolean hover = mouseX >= x && mouseX < x + renderWidth
                    && mouseY >= rowY && mouseY < rowY + rowHeight;
            boolean selected = index == selectedIndex;
            // Hover wins over the selection highlight.
            if (hover) {
                guiGraphics.m_280509_(x + 1, rowY, x + renderWidth - 1, rowY + rowHeight, 0x40FFFFFF);
            } else if (selected) {
                guiGraphics.m_280509_(x + 1, rowY, x + renderWidth - 1, rowY + rowHeight, 0x30226699);
            }
            String text = items.get(index);
            int maxWidth = textWidth();
            if (font.m_92895_(text) > maxWidth) {
                // Cut so the text plus the ellipsis fits the text width.
                text = font.m_92834_(text, maxWidth - font.m_92895_("...")) + "...";
            }
            guiGraphics.m_280056_(font, text, x + 5, rowY + 2,
                    hover || selected ? 0xFFFFFF : 0xBBBBBB, false);
        }
        renderScrollbar(guiGraphics, listBottom);
    }

    /**
     * Draws a track and thumb along the popup's right edge while the items outgrow the visible
     * rows. Nothing draws when the list fits.
     */
    private void renderScrollbar(GuiGraphics guiGraphics, int listBottom) {
        if (items.size() <= renderedRows) {
            return;
        }
        int railHeight = listBottom - listTop;
        // The thumb scales with the visible share and is at least 4 px. 11 of 15 rows on a 132 px
        // rail give 96 px; offset 4 of 4 puts the thumb at listTop + 36.
        int thumbHeight = Math.max(4, railHeight * renderedRows / items.size());
        int thumbY = listTop + (railHeight - thumbHeight) * scrollOffset
                / Math.max(1, items.size() - renderedRows);
        int barX = x + renderWidth - 3;
        guiGraphics.m_280509_(barX, listTop, barX + 2, listBottom, 0x30101010);
        guiGraphics.m_280509_(barX, thumbY, barX + 2, thumbY + thumbHeight, 0x80CCCCCC);
    }

    public boolean contains(double mouseX, double mouseY) {
        return open && renderedRows > 0
                && mouseX >= x && mouseX < x + renderWidth
                && mouseY >= listTop && mouseY < listTop + renderedRows * rowHeight;
    }

    /** Scrolls by one item per step. */
    public void scroll(double amount) {
        if (!open || amount == 0) {
            return;
        }
        int maxTop = Math.max(0, items.size() - visibleCapacity);
        // Moves one row per step whatever the magnitude; positive amounts move toward the top. The
        // bound uses the capacity measured by the last render.
        scrollOffset = Mth.m_14045_(scrollOffset + (amount > 0 ? -1 : 1), 0, maxTop);
    }

    /** Returns the index of the visible item under the cursor, or `-1`. */
    public int hitTest(double mouseX, double mouseY) {
        if (!open || mouseX < x || mouseX >= x + renderWidth || mouseY < listTop) {
            return -1;
        }
        int slot = (int) ((mouseY - listTop) / rowHeight);
        // The slot counts from the first visible row, so the scroll offset is added to give the
        // item index.
        return slot >= 0 && slot < renderedRows ? scrollOffset + slot : -1;
    }
}
