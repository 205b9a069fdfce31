/*
 * Collects optional overrides for a progress bar and merges them onto a source ProgressContent in
 * apply, which returns a new instance. Most fields use null to mean "inherit". colorFgLight,
 * colorBgDark and customLabel carry set flags, so an explicit null can clear the source's value.
 * Style and animation are resolved together, so that switching off animation doesn't leave an
 * animated style in place.
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.content.ProgressContent;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;

public final class ProgressOptions {
    private Float progress;
    private Integer width;
    private Integer height;
    private Integer colorFg;
    private Integer colorBg;
    private Integer colorFgLight;
    /**
     * Each *Set flag tells an explicit null, which replaces the base value, from an untouched
     * field, which inherits it. The same holds for colorBgDarkSet and customLabelSet.
     */
    private boolean colorFgLightSet;
    private Integer colorBgDark;
    private boolean colorBgDarkSet;
    private ProgressContent.ProgressStyle style;
    private Boolean showLabel;
    private Component customLabel;
    private boolean customLabelSet;
    private ProgressContent.LabelAlign labelAlign;
    private Boolean animated;
    private Integer animSpeed;

    /**
     * The cast picks the Integer overload, which raises the set flag. The result is therefore null
     * whatever the base held. The other clear* methods work the same way.
     */
    public ProgressOptions clearColorFgLight() {
        return colorFgLight((Integer) null);
    }

    public ProgressOptions clearColorBgDark() {
        return colorBgDark((Integer) null);
    }

    public ProgressOptions clearCustomLabel() {
        return customLabel((Component) null);
    }

    /**
     * The label overloads are aliases that forward to the matching customLabel overload.
     */
    public ProgressOptions label(String value) {
        return customLabel(value);
    }

    public ProgressOptions label(Map<String, String> value) {
        return customLabel(value);
    }

    public ProgressOptions label(Component value) {
        return customLabel(value);
    }

    public ProgressOptions progress(float value) {
        this.progress = value;
        return this;
    }

    public ProgressOptions width(int value) {
        this.width = value;
        return this;
    }

    public ProgressOptions height(int value) {
        this.height = value;
        return this;
    }

    public ProgressOptions colorFg(int value) {
        this.colorFg = value;
        return this;
    }

    public ProgressOptions colorFg(String value) {
        return colorFg(com.welnofen.datatip.api.util.ColorParser.parseStrict(value));
    }

    public ProgressOptions colorBg(int value) {
        this.colorBg = value;
        return this;
    }

    public ProgressOptions colorBg(String value) {
        return colorBg(com.welnofen.datatip.api.util.ColorParser.parseStrict(value));
    }

    public ProgressOptions colorFgLight(Integer value) {
        this.colorFgLight = value;
        this.colorFgLightSet = true;
        return this;
    }

    /**
     * A null string is passed on as an explicit null, with the same effect as clearColorFgLight.
     * Any other string goes through ColorParser.parseStrict. colorBgDark(String) does the same.
     */
    public ProgressOptions colorFgLight(String value) {
        return colorFgLight(value == null ? null : com.welnofen.datatip.api.util.ColorParser.parseStrict(value));
    }

    public ProgressOptions colorBgDark(Integer value) {
        this.colorBgDark = value;
        this.colorBgDarkSet = true;
        return this;
    }

    public ProgressOptions colorBgDark(String value) {
        return colorBgDark(value == null ? null : com.welnofen.datatip.api.util.ColorParser.parseStrict(value));
    }

    public ProgressOptions style(ProgressContent.ProgressStyle value) {
        this.style = Objects.requireNonNull(value, "style");
        return this;
    }

    public ProgressOptions style(String value) {
        return style(ProgressContent.ProgressStyle.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    public ProgressOptions showLabel(boolean value) {
        this.showLabel = value;
        return this;
    }

    public ProgressOptions customLabel(Component value) {
        this.customLabel = value;
        this.customLabelSet = true;
        return this;
    }

    public ProgressOptions customLabel(String value) {
        // A string is wrapped with LocalizedText.literal, and a map becomes one entry per language
        // through OptionText.languages. In both overloads null still clears the label.
        return customLabel(value == null ? null : com.welnofen.datatip.api.text.LocalizedText.literal(value));
    }

    public ProgressOptions customLabel(Map<String, String> value) {
        return customLabel(value == null ? null : OptionText.languages(value));
    }

    public ProgressOptions labelAlign(ProgressContent.LabelAlign value) {
        this.labelAlign = Objects.requireNonNull(value, "labelAlign");
        return this;
    }

    public ProgressOptions labelAlign(String value) {
        return labelAlign(ProgressContent.LabelAlign.valueOf(value.toUpperCase(Locale.ROOT)));
    }

    public ProgressOptions animated(boolean value) {
        this.animated = value;
        return this;
    }

    public ProgressOptions animSpeed(int value) {
        this.animSpeed = value;
        return this;
    }

    public ProgressContent apply(ProgressContent source) {
        ProgressContent base = Objects.requireNonNull(source, "source");
        ProgressContent.ProgressStyle resolvedStyle = style != null ? style : base.style();
        // An explicit animated value always wins. Otherwise, setting a style implies animated only
        // when that style is ANIMATED. With neither set, the base flag is kept. For example,
        // style(ANIMATED) alone gives animated=true, and style(GRADIENT) alone gives false.
        boolean resolvedAnimated = animated != null ? animated : style != null ? style == ProgressContent.ProgressStyle.ANIMATED : base.animated();
        // If animation is turned off without naming a style while the base style is ANIMATED, the
        // style becomes GRADIENT. For example, a base of ANIMATED with animated(false) gives
        // GRADIENT and false, whereas style(ANIMATED).animated(false) keeps ANIMATED because the
        // style was chosen explicitly.
        if (Boolean.FALSE.equals(animated) && style == null && resolvedStyle == ProgressContent.ProgressStyle.ANIMATED) resolvedStyle = ProgressContent.ProgressStyle.GRADIENT;
        return new ProgressContent(
                progress != null ? progress : base.progress(), width != null ? width : base.width(), height != null ? height : base.height(),
                colorFg != null ? colorFg : base.colorFg(), colorBg != null ? colorBg : base.colorBg(),
                colorFgLightSet ? colorFgLight : base.colorFgLight(), colorBgDarkSet ? colorBgDark : base.colorBgDark(), resolvedStyle,
                showLabel != null ? showLabel : base.showLabel(), customLabelSet ? customLabel : base.customLabel(),
                labelAlign != null ? labelAlign : base.labelAlign(), resolvedAnimated, animSpeed != null ? animSpeed : base.animSpeed());
    }
}
