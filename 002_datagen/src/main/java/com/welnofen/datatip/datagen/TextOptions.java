/*
 * Collects styling overrides for text content and merges them onto a source TextContent in apply.
 * The text itself always comes from the source. Font and color expression carry set flags, so null
 * can clear the source's value. The other fields use null to mean "inherit".
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.BaseTextContent;
import com.welnofen.datatip.api.content.TextContent;
import com.welnofen.datatip.api.util.ColorParser;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class TextOptions {
    private Integer color;
    private String colorExpression;
    private boolean colorExpressionSet;
    private ResourceLocation font;
    private boolean fontSet;
    private Boolean shadow;
    private Boolean bold;
    private Boolean italic;
    private Boolean underlined;
    private Boolean strikethrough;
    private Boolean shift;
    private BaseTextContent.TextAlign align;
    private Integer lineHeight;
    private Integer maxWidth;

    public TextOptions color(String value) { return color(ColorParser.parseStrict(value)); }
    /**
     * Setting a fixed color also sets colorExpression to null and marks it set, so the output
     * drops any expression inherited from the base. A colorExpression call made afterwards adds an
     * expression again and keeps the color.
     */
    public TextOptions color(int value) { this.color = value; this.colorExpression = null; this.colorExpressionSet = true; return this; }
    public TextOptions colorExpression(String value) { this.colorExpression = value; this.colorExpressionSet = true; return this; }
    public TextOptions clearColorExpression() { return colorExpression(null); }
    public TextOptions clearFont() { return font(null); }
    /**
     * A null string clears the font explicitly. Any other string is converted by
     * DatagenJsonUtils.parseResourceLocation.
     */
    public TextOptions font(String value) { this.font = value == null ? null : DatagenJsonUtils.parseResourceLocation(value); this.fontSet = true; return this; }
    public TextOptions shadow(boolean value) { this.shadow = value; return this; }
    public TextOptions bold(boolean value) { this.bold = value; return this; }
    public TextOptions italic(boolean value) { this.italic = value; return this; }
    public TextOptions underlined(boolean value) { this.underlined = value; return this; }
    public TextOptions strikethrough(boolean value) { this.strikethrough = value; return this; }
    public TextOptions shift(boolean v) { this.shift = v; return this; }
    public TextOptions align(BaseTextContent.TextAlign v) { this.align = Objects.requireNonNull(v); return this; }
    public TextOptions align(String v) { return align(BaseTextContent.TextAlign.valueOf(v.toUpperCase(java.util.Locale.ROOT))); }
    public TextOptions lineHeight(int v) { this.lineHeight = v; return this; }
    public TextOptions maxWidth(int v) { this.maxWidth = v; return this; }

    public TextContent apply(TextContent source) {
        TextContent base = Objects.requireNonNull(source);
        // The five text sources (text, component, formattedText, langText, langStyledText) are
        // copied unchanged from the base. The options here affect only styling and layout.
        return new TextContent(base.text(), base.component(), base.formattedText(),
                base.langText(), base.langStyledText(),
                fontSet ? font : base.font(),
                color != null ? color : base.color(),
                colorExpressionSet ? colorExpression : base.colorExpression(),
                shadow != null ? shadow : base.shadow(),
                align != null ? align : base.align(),
                lineHeight != null ? lineHeight : base.lineHeight(),
                maxWidth != null ? maxWidth : base.maxWidth(),
                bold != null ? bold : base.bold(),
                italic != null ? italic : base.italic(),
                underlined != null ? underlined : base.underlined(),
                strikethrough != null ? strikethrough : base.strikethrough(),
                shift != null ? shift : base.shift());
    }
}
