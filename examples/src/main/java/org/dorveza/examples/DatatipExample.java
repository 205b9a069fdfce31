/*
 * Builds four base tooltip contents (text, progress bar, item and divider), lays option builders
 * from the arguments over each with apply, and prints the results. The scale modifier goes over
 * the already filled progress bar, not the base one. An IllegalArgumentException from parsing or
 * applying ends the run with one error line, after any lines already printed.
 */
package org.dorveza.examples;

import com.welnofen.datatip.api.content.BaseTextContent;
import com.welnofen.datatip.api.content.DividerContent;
import com.welnofen.datatip.api.content.ItemContent;
import com.welnofen.datatip.api.content.ProgressContent;
import com.welnofen.datatip.api.content.TextContent;
import com.welnofen.datatip.datagen.DividerOptions;
import com.welnofen.datatip.datagen.ItemOptions;
import com.welnofen.datatip.datagen.ModifierOptions;
import com.welnofen.datatip.datagen.ProgressOptions;
import com.welnofen.datatip.datagen.TextOptions;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 002_datagen: builds a small tooltip as a data generator would, laying option builders over base contents.
 * Arguments: label text, foreground colour, divider colour, progress (0..1), scale.
 */
public class DatatipExample {
    public static void main(String[] args) {
        // Any other argument count prints the usage and stops before anything is built.
        if (args.length != 5) {
            System.out.println("usage: <label> <fg colour, e.g. #55FF55> <divider colour> <progress> <scale>");
            return;
        }
        // The diamond item is registered here so that the item content has a stack to show.
        Item diamond = Registry.register(BuiltInRegistries.ITEM, new ResourceLocation("diamond"), new Item(new Item.Properties()));
        TextContent text = new TextContent("Energy", null, null, null, null, null, 0xFFFFFFFF, null, true,
                BaseTextContent.TextAlign.LEFT, 9, 160, false, false, false, false, false);
        // The bar starts empty at 0; the progress argument, for example 0.5, is laid over it by
        // ProgressOptions.
        ProgressContent bar = new ProgressContent(0f, 100, 6, 0xFFFFFFFF, 0xFF000000, null, null, ProgressContent.ProgressStyle.SOLID,
                false, null, ProgressContent.LabelAlign.CENTER, false, 0);
        ItemContent item = new ItemContent(new ItemStack(diamond, 1), 16, true, false, false, null, null, 0, 0);
        DividerContent divider = new DividerContent(0xFF808080, 1, 0, 2, 2, DividerContent.DividerStyle.SOLID, DividerContent.WidthMode.FULL);
        try {
            System.out.println("text:     " + new TextOptions().color(args[1]).bold(true).apply(text));
            ProgressContent filled = new ProgressOptions().progress(Float.parseFloat(args[3])).colorFg(args[1])
                    .showLabel(true).label(args[0]).style("animated").apply(bar);
            System.out.println("progress: " + new ModifierOptions().scale(Double.parseDouble(args[4])).apply(filled));
            System.out.println("item:     " + new ItemOptions().count(64).showLabel(true).label(args[0]).labelColor(args[1]).apply(item));
            System.out.println("divider:  " + new DividerOptions().color(args[2]).style("dashed").apply(divider));
        } catch (IllegalArgumentException e) {
            System.out.println("error: " + e.getMessage());
        }
    }
}
