package com.welnofen.datatip.api.content;

import com.welnofen.datatip.api.TipContent;
import com.welnofen.datatip.api.text.LocalizedText;

import java.util.List;

import net.minecraft.network.chat.Component;

/** A chart of entries whose values come from expressions, with an optional title. */
public record ChartContent(ChartType type, List<ChartEntry> entries, int width, int height, Component title, boolean showLabels,
                           boolean showValues, int titleColor, int labelColor, int valueColor, int zeroLineColor) implements TipContent {
    public enum ChartType { BAR, LINE, PIE }

    /**
     * valueExpr stays text here. The options builder rejects a null label with a
     * NullPointerException naming labelText.
     */
    public record ChartEntry(LocalizedText labelText, String valueExpr, int color) {}
}
