/*
 * Unit tests for the datagen option builders, each of which takes an existing content or node and
 * returns a copy with only the fields set on the builder replaced. The tests check that unset
 * fields come from the source, that clear methods null nullable fields, that enum names match in
 * any case, and that colour and id strings are parsed strictly. They also check that modifiers
 * merge into an existing TipNode and that a progress bar's style and animated flag stay
 * consistent. The TEXT and progress fixtures fill every field so that each change can be seen.
 */
package com.welnofen.datatip.datagen;

import com.welnofen.datatip.api.TipContent;
import com.welnofen.datatip.api.content.BaseTextContent;
import com.welnofen.datatip.api.content.CarouselContent;
import com.welnofen.datatip.api.content.CyclingTextContent;
import com.welnofen.datatip.api.content.DividerContent;
import com.welnofen.datatip.api.content.HBoxContent;
import com.welnofen.datatip.api.content.ItemContent;
import com.welnofen.datatip.api.content.ProgressContent;
import com.welnofen.datatip.api.content.ProgressContent.ProgressStyle;
import com.welnofen.datatip.api.content.SpacerContent;
import com.welnofen.datatip.api.content.TextContent;
import com.welnofen.datatip.api.node.TipModifiers;
import com.welnofen.datatip.api.node.TipNode;
import com.welnofen.datatip.api.text.LocalizedText;
import com.welnofen.datatip.api.util.ColorParser;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class OptionsTest {
    /**
     * Non-null font and the "rainbow" colour expression let tests see both being cleared.
     */
    private static final TextContent TEXT = new TextContent("hi", null, null, null, null, new ResourceLocation("minecraft", "default"),
            0xFFFFFFFF, "rainbow", false, BaseTextContent.TextAlign.LEFT, 9, 200, false, false, false, false, false);

    /**
     * Every optional field is non-null here (colorFgLight 3, colorBgDark 4, label "half"), so
     * clearing one field can be told apart from keeping another.
     */
    private static ProgressContent progress(ProgressStyle style, boolean animated) {
        return new ProgressContent(0.5f, 100, 8, 1, 2, 3, 4, style, true, LocalizedText.literal("half"), ProgressContent.LabelAlign.CENTER, animated, 20);
    }

    @Test
    void setFieldsReplaceAndUnsetFieldsAreCopied() {
        // Each field holds a distinct value, so a swapped or reset field fails the equality.
        DividerContent divider = new DividerContent(1, 2, 3, 4, 5, DividerContent.DividerStyle.SOLID, DividerContent.WidthMode.FULL);
        // Only color, width and style change; an empty builder returns an equal divider.
        assertEquals(new DividerContent(7, 2, 0, 4, 5, DividerContent.DividerStyle.DOTTED, DividerContent.WidthMode.FULL),
                new DividerOptions().color(7).width(0).style(DividerContent.DividerStyle.DOTTED).apply(divider));
        assertEquals(divider, new DividerOptions().apply(divider));

        CarouselContent carousel = new CarouselContent(List.of(new SpacerContent(1)), 3, CarouselContent.TransitionType.FADE);
        // Replacing frames must keep interval 3 and transition FADE from the source.
        CarouselContent reframed = new CarouselOptions().frames(List.of(new SpacerContent(2), new SpacerContent(3))).apply(carousel);
        assertEquals(List.of(new SpacerContent(2), new SpacerContent(3)), reframed.getFrames());
        assertEquals(3, reframed.getIntervalSeconds());
        assertEquals(CarouselContent.TransitionType.FADE, reframed.getTransition());

        // A stack of 5 shows whether count(2) changes the source stack or a copy.
        ItemStack stack = new ItemStack(new Item(new Item.Properties()), 5);
        ItemContent item = new ItemContent(stack, 16, true, false, true, null, 0xFF00FF00, 0, 0);
        ItemContent counted = new ItemOptions().count(2).size(32).apply(item);
        // count is expected on a new stack: m_41613_ gives 2 on the copy and still 5 on the
        // source, and an empty builder leaves 5.
        assertNotSame(stack, counted.stack());
        assertEquals(2, counted.stack().m_41613_());
        assertEquals(5, stack.m_41613_());
        // Apart from the stack and size, every field, including labelColor, comes from the source.
        assertEquals(new ItemContent(counted.stack(), 32, true, false, true, null, 0xFF00FF00, 0, 0), counted);
        assertEquals(5, new ItemOptions().apply(item).stack().m_41613_());

        CyclingTextContent cycling = new CyclingTextContent(TEXT, List.of(1, 2), 2.0, CyclingTextContent.Transition.STEP, 0.0);
        // A nested TextOptions edits the inner text: "hi" survives, bold turns on, and phase 0.5
        // replaces 0.0 while colours, cycle and transition stay.
        CyclingTextContent restyled = new CycleTextOptions().text(new TextOptions().bold(true)).phase(0.5).apply(cycling);
        assertEquals("hi", restyled.textContent().text());
        assertTrue(restyled.textContent().bold());
        assertEquals(new CyclingTextContent(restyled.textContent(), List.of(1, 2), 2.0, CyclingTextContent.Transition.STEP, 0.5), restyled);
    }

    @Test
    void clearingNullableFieldsOverridesTheSource() {
        // Label and label colour start non-null, so the clear methods must override values rather
        // than fall back to them.
        ItemContent item = new ItemContent(new ItemStack(new Item(new Item.Properties()), 1), 16, true, true, true,
                LocalizedText.literal("label"), 0xFF00FF00, 0, 0);
        ItemContent cleared = new ItemOptions().clearLabel().clearLabelColor().apply(item);
        assertNull(cleared.label());
        assertNull(cleared.labelColor());
        // Without clearLabel the same label object is carried over.
        assertSame(item.label(), new ItemOptions().apply(item).label());

        // Clearing colorFgLight and customLabel leaves colorBgDark at the fixture's 4.
        ProgressContent bar = new ProgressOptions().clearColorFgLight().clearCustomLabel().apply(progress(ProgressStyle.SOLID, false));
        assertNull(bar.colorFgLight());
        assertNull(bar.customLabel());
        assertEquals(4, bar.colorBgDark());

        // Setting a fixed color also drops the "rainbow" colorExpression, unless colorExpression
        // is set on the same builder, as the next line does.
        TextContent text = new TextOptions().clearFont().color(0xFF112233).apply(TEXT);
        assertNull(text.font());
        assertNull(text.colorExpression());
        assertEquals("pulse", new TextOptions().color(1).colorExpression("pulse").apply(TEXT).colorExpression());

        // Expected (10, 2, 3, 4, null, 6): the explicit width 10 beats the record's 1 though set
        // first, the record supplies the other bounds, and the later maxWidth(null) clears that
        // bound to null.
        TipModifiers.SizeConstraints size = new ModifierOptions()
                .width(10L).maxWidth(50L).sizeConstraints(new TipModifiers.SizeConstraints(1L, 2L, 3L, 4L, 5L, 6L)).maxWidth(null)
                .build().sizeConstraints();
        assertEquals(new TipModifiers.SizeConstraints(10L, 2L, 3L, 4L, null, 6L), size);

        // A null label string must fail at once, with a message naming the labelText field.
        assertEquals("labelText", assertThrows(NullPointerException.class, () -> new ChartEntryOptions().label((String) null)).getMessage());
    }

    @Test
    void enumNamesMatchAnyCaseAndUnknownNamesAreRejected() {
        HBoxContent box = new HBoxContent(List.of(), 1, 2, HBoxContent.VerticalAlign.TOP);
        // Names match in any case ("center", "Gradient"); an unknown name throws
        // IllegalArgumentException at the setter call, before apply, and a null name throws
        // NullPointerException.
        assertEquals(HBoxContent.VerticalAlign.CENTER, new HBoxOptions().align("center").apply(box).verticalAlign());
        assertEquals(ProgressStyle.GRADIENT, new ProgressOptions().style("Gradient").apply(progress(ProgressStyle.SOLID, false)).style());
        assertThrows(IllegalArgumentException.class, () -> new HBoxOptions().verticalAlign("middle"));
        assertThrows(IllegalArgumentException.class, () -> new ModifierOptions().overflow("scroll"));
        assertThrows(NullPointerException.class, () -> new DividerOptions().style((String) null));
    }

    @Test
    void colorAndIdStringsAreParsedStrictly() {
        assertEquals(0xFFFF0000, ColorParser.parseStrict("#FF0000"));
        // Eight digits keep their alpha; six digits get alpha FF, so "0x00FF00" becomes
        // 0xFF00FF00.
        assertEquals(0x80FF0000, ColorParser.parseStrict("#80ff0000"));
        assertEquals(0xFF00FF00, ColorParser.parseStrict("0x00FF00"));
        // Rejected: a name, three digits, a non-hex digit, no prefix, seven digits, and a leading
        // space, because the whole string must match.
        for (String bad : new String[] {"red", "#FFF", "#GG0000", "FF0000", "#FF00000", " #FF0000"}) {
            assertThrows(IllegalArgumentException.class, () -> ColorParser.parseStrict(bad), bad);
        }
        // Builders parse colour strings the same way: the empty list becomes opaque black and
        // white, and a bad divider colour or malformed texture id throws IllegalArgumentException.
        assertEquals(List.of(0xFF000000, 0xFFFFFFFF), new CycleTextOptions().colors("#000000", "#FFFFFF")
                .apply(new CyclingTextContent(TEXT, List.of(), 1, CyclingTextContent.Transition.LINEAR, 0)).colors());
        assertThrows(IllegalArgumentException.class, () -> new DividerOptions().color("#12"));
        assertThrows(IllegalArgumentException.class, () -> new ImageOptions().texture("Not An Id"));
        // A namespaced font string becomes the matching ResourceLocation.
        assertEquals(new ResourceLocation("datatip", "font/x"), new TextOptions().font("datatip:font/x").apply(TEXT).font());
    }

    @Test
    void modifierOptionsMergeIntoAnExistingNodeInsteadOfNesting() {
        TipContent spacer = new SpacerContent(4);
        // Applied to plain content, the builder wraps it once around the same instance; margins(3)
        // sets all four sides.
        TipNode node = new ModifierOptions().scale(2.0).margins(3).apply(spacer);
        assertSame(spacer, node.inner());
        assertEquals(new TipModifiers.Margins(3, 3, 3, 3), node.modifiers().margins());

        // Applied to a TipNode, the builder merges into its modifiers instead of nesting: the
        // inner spacer, scale 2 and margins 3 remain, the opacity and alignment are added, and
        // untouched flags keep their DEFAULT values.
        TipNode merged = new ModifierOptions().opacity(0.5).selfAlignX("center").apply(node);
        assertSame(spacer, merged.inner());
        TipModifiers mods = merged.modifiers();
        assertEquals(2.0, mods.scaleX());
        assertEquals(2.0, mods.scaleY());
        assertEquals(0.5, mods.opacity());
        assertEquals(TipModifiers.SelfAlignment.CENTER, mods.selfAlignX());
        assertEquals(new TipModifiers.Margins(3, 3, 3, 3), mods.margins());
        assertEquals(TipModifiers.DEFAULT.visible(), mods.visible());
    }

    @Test
    void progressStyleAndAnimatedFlagAgree() {
        ProgressContent animatedBase = progress(ProgressStyle.ANIMATED, true);
        // Turning animation off on an ANIMATED bar also moves its style to GRADIENT.
        ProgressContent off = new ProgressOptions().animated(false).apply(animatedBase);
        assertEquals(ProgressStyle.GRADIENT, off.style());
        assertFalse(off.animated());

        // An explicit style wins over that adjustment: ANIMATED stays even with animated false.
        ProgressContent explicit = new ProgressOptions().style(ProgressStyle.ANIMATED).animated(false).apply(animatedBase);
        assertEquals(ProgressStyle.ANIMATED, explicit.style());
        assertFalse(explicit.animated());

        // Choosing ANIMATED turns the flag on, choosing SOLID turns it off, and changing an
        // unrelated field keeps the source's flag.
        assertTrue(new ProgressOptions().style("animated").apply(progress(ProgressStyle.SOLID, false)).animated());
        assertFalse(new ProgressOptions().style(ProgressStyle.SOLID).apply(animatedBase).animated());
        assertTrue(new ProgressOptions().width(5).apply(animatedBase).animated());
    }
}
