/*
 * Edits the particle_appearance_tinting component in one of three modes, each with its own state:
 * a static color held in staticColor and mirrored in staticPicker, a gradient made of interpolant,
 * range text and normalized stops, or four channel expression texts. The mode select row and the
 * value rows below it are rebuilt together whenever the mode changes, so the visible rows belong
 * to the current mode. load picks the mode from the component's shape. build turns only the
 * current mode's state back into a component, and the other modes' state is kept while the user
 * switches.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleAppearanceTinting;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

/// `particle_appearance_tinting`: a static color, a gradient driven by `interpolant` over `range`,
/// or one expression per color channel.
final class ParticleAppearanceTintingGrid extends ComponentGrid {

    /**
     * Mode indices match the option order of the select row in addModeRow, since its callback
     * stores the chosen index directly in mode.
     */
    private static final int STATIC = 0;
    private static final int GRADIENT = 1;
    private static final int EXPRESSION = 2;

    /**
     * Default interpolant text, restored by load whenever the loaded component is not a gradient.
     */
    private static final String DEFAULT_INTERPOLANT = "v.particle_age / v.particle_lifetime";
    private static final String[] DEFAULT_EXPR = {"1", "1", "1", "1"};
    private static final float[] DEFAULT_COLOR = {1f, 1f, 1f, 1f};

    private int mode = STATIC;

    private final ColorPicker staticPicker = new ColorPicker();

    /**
     * Each write replaces the whole array rather than editing it, and the default is cloned so the
     * shared DEFAULT_COLOR array is never written through.
     */
    private float[] staticColor = DEFAULT_COLOR.clone();
    private String interpolant = DEFAULT_INTERPOLANT;
    /**
     * Gradient length as typed; it is parsed only in buildGradient, which scales each stop's t by
     * it.
     */
    private String range = "1";
    /// `{t, r, g, b, a}` with `t` the stop key normalized to `[0, 1]`.
    private final List<float[]> stops = new ArrayList<>();
    /**
     * Red, green, blue and alpha expression texts, in that order, used only in expression mode.
     */
    private String[] expr = DEFAULT_EXPR.clone();

    ParticleAppearanceTintingGrid(final EditorScreen screen, final Font font) {
        super(screen, font);
        this.setComponentId(ParticleAppearanceTinting.ID);
        // The picker is seeded before the rows are added, so the static row starts out showing
        // white.
        this.staticPicker.setColor(this.staticColor[0], this.staticColor[1], this.staticColor[2], this.staticColor[3]);

        this.addModeRow();
        this.addValueRows();
    }

    @Override
    public BuiltComponent createDefault() {
        // Static white as a constant color field, with no gradient.
        return new BuiltComponent(ParticleAppearanceTinting.ID, new ParticleAppearanceTinting(
                ParticleAppearanceTinting.Color.EMPTY,
                colorFieldOf(DEFAULT_COLOR)
        ));
    }

    @Override
    public BuiltComponent build() {
        // STATIC falls to the default branch, so any mode value other than GRADIENT or EXPRESSION
        // builds the static color.
        return switch (this.mode) {
            case GRADIENT -> new BuiltComponent(ParticleAppearanceTinting.ID, this.buildGradient());
            case EXPRESSION -> new BuiltComponent(ParticleAppearanceTinting.ID, new ParticleAppearanceTinting(
                    ParticleAppearanceTinting.Color.EMPTY,
                    colorFieldOf(this.expr[0], this.expr[1], this.expr[2], this.expr[3])
            ));
            default -> new BuiltComponent(ParticleAppearanceTinting.ID, new ParticleAppearanceTinting(
                    ParticleAppearanceTinting.Color.EMPTY,
                    colorFieldOf(this.staticColor)
            ));
        };
    }

    @Override
    public void load(final IComponent component) {
        final var tinting = (ParticleAppearanceTinting) component;
        final var field = tinting.colorField();
        // An EMPTY color field means the component carries a gradient instead; any other field
        // holds per-channel data.
        if (field != ParticleAppearanceTinting.ColorField.EMPTY) {
            // The gradient state goes back to its defaults, so switching to gradient later starts
            // from the default stops rather than from an earlier component.
            this.stops.clear();
            this.interpolant = DEFAULT_INTERPOLANT;
            this.range = "1";
            // The picker fits only when all four channels are constants; one channel with
            // expression text sends the whole color to expression mode.
            if (isConstant(field.red()) && isConstant(field.green()) && isConstant(field.blue()) && isConstant(field.alpha())) {
                this.mode = STATIC;
                this.staticColor = new float[] {
                        constantOf(field.red()),
                        constantOf(field.green()),
                        constantOf(field.blue()),
                        constantOf(field.alpha())
                };
                this.staticPicker.setColor(this.staticColor[0], this.staticColor[1], this.staticColor[2], this.staticColor[3]);
                // The unused expression texts go back to their defaults.
                this.expr = DEFAULT_EXPR.clone();
            } else {
                this.mode = EXPRESSION;
                this.expr = new String[] {
                        expText(field.red()),
                        expText(field.green()),
                        expText(field.blue()),
                        expText(field.alpha())
                };
                // The static color returns to white here, and the picker is set to match it.
                this.staticColor = DEFAULT_COLOR.clone();
                this.staticPicker.setColor(this.staticColor[0], this.staticColor[1], this.staticColor[2], this.staticColor[3]);
            }
        } else {
            this.mode = GRADIENT;
            final var color = tinting.color();
            this.interpolant = expText(color.interpolant());
            // A range of zero or less falls back to 1 so the division below stays finite; e.g.
            // range 2 and key "1" give t = 0.5.
            final float span = color.gradient().range > 0 ? color.gradient().range : 1f;
            // Stored as text, such as "2.0", because the range row edits a string.
            this.range = Float.toString(span);
            this.stops.clear();
            // Keys are sorted by numeric value, not as strings, so "10" follows "2"; a key that
            // does not parse counts as 0 and sorts first.
            color.gradient().map.entrySet().stream()
                    .sorted(Comparator.comparingDouble(entry -> keyValue(entry.getKey())))
                    .forEach(entry -> {
                        final var stop = entry.getValue();
                        // Only the constant part of each stop channel is read, through constantOf.
                        this.stops.add(new float[] {
                                Mth.m_14036_(keyValue(entry.getKey()) / span, 0, 1),
                                constantOf(stop.red()),
                                constantOf(stop.green()),
                                constantOf(stop.blue()),
                                constantOf(stop.alpha())
                        });
                    });
            // A gradient with no entries still gets two white stops at 0 and 1, so the gradient
            // row does not start empty.
            if (this.stops.isEmpty()) {
                this.addDefaultStops();
            }
        }
        // Rows are rebuilt because the mode may have changed and the value rows show the values
        // read here.
        this.rebuildRows();
    }

    /**
     * Turns the typed range and the stops into a gradient keyed by absolute position; e.g. range
     * "2" with stops at t 0 and 0.5 gives keys "0.0" and "1.0". Throws IllegalArgumentException
     * when the range text is not a number or is zero or less.
     */
    private ParticleAppearanceTinting buildGradient() {
        final float rangeValue;
        try {
            rangeValue = Float.parseFloat(this.range.trim());
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("Invalid gradient range: " + this.range);
        }
        if (rangeValue <= 0) {
            throw new IllegalArgumentException("Gradient range must be positive: " + this.range);
        }

        // Sorting a copy leaves the editor's stops list, which the gradient row holds, in the
        // user's order.
        final List<float[]> sorted = new ArrayList<>(this.stops);
        sorted.sort(Comparator.comparingDouble(stop -> stop[0]));

        // LinkedHashMap keeps the keys in ascending order; stops whose keys format to the same
        // text collapse into one entry, with the later stop winning.
        final Map<String, ParticleAppearanceTinting.ColorField> map = new LinkedHashMap<>();
        for (final float[] stop : sorted) {
            map.put(Float.toString(Mth.m_14036_(stop[0], 0, 1) * rangeValue), colorFieldOf(new float[] { stop[1], stop[2], stop[3], stop[4] }));
        }

        return new ParticleAppearanceTinting(
                new ParticleAppearanceTinting.Color(new ParticleAppearanceTinting.Color.Gradient(map), expOf(this.interpolant)),
                ParticleAppearanceTinting.ColorField.EMPTY
        );
    }

    private void addModeRow() {
        this.select("mode", List.of(localized("mode_static"), localized("mode_gradient"), localized("mode_expression")), this.mode, value -> {
            this.mode = value;
            // Entering gradient mode with no stops seeds the two white stops, so the gradient row
            // has something to edit.
            if (this.mode == GRADIENT && this.stops.isEmpty()) {
                this.addDefaultStops();
            }
            // Returning to static mode re-syncs the picker from staticColor before its row is
            // rebuilt.
            if (this.mode == STATIC) {
                this.staticPicker.setColor(this.staticColor[0], this.staticColor[1], this.staticColor[2], this.staticColor[3]);
            }
            // The rebuild replaces the select row too, which is why rebuildRows runs addModeRow
            // again.
            this.rebuildRows();
            this.markChanged();
        });
    }

    private void addValueRows() {
        switch (this.mode) {
            // The picker callback copies all four channels into a new array on each edit.
            case STATIC -> this.addRow(new PickerRow(this.screen, this.font, this.staticPicker, () -> {
                this.staticColor = new float[] { this.staticPicker.red(), this.staticPicker.green(), this.staticPicker.blue(), this.staticPicker.alpha() };
                this.markChanged();
            }));
            case GRADIENT -> {
                this.text("interpolant", this.interpolant, value -> {
                    this.interpolant = value;
                    this.markChanged();
                });
                this.text("range", this.range, value -> {
                    this.range = value;
                    this.markChanged();
                });
                // The row gets the live stops list and edits it in place, with markChanged as its
                // change callback.
                this.addRow(new GradientRow(this.screen, this.font, this.stops, this::markChanged));
            }
            // Expression mode edits the four channel texts as one vector row, and the callback
            // replaces expr with the array it is given.
            default -> this.vector("color", 4, this.expr, value -> {
                this.expr = value;
                this.markChanged();
            });
        }
    }

    private void rebuildRows() {
        // Clears every row, then adds the mode row before the value rows so the select stays on
        // top.
        this.resetRows();
        this.addModeRow();
        this.addValueRows();
    }

    /**
     * Replaces the stops with opaque white at t 0 and t 1, each written as {t, r, g, b, a}.
     */
    private void addDefaultStops() {
        this.stops.clear();
        this.stops.add(new float[] { 0, 1, 1, 1, 1 });
        this.stops.add(new float[] { 1, 1, 1, 1, 1 });
    }

    private static String localized(final String key) {
        // Resolves the text for an option key under the
        // particle_editor.minecraft.particle_appearance_tinting prefix, e.g. key mode_static.
        return Component.m_237115_("particle_editor.minecraft.particle_appearance_tinting." + key).getString();
    }

    /// A color channel counts as constant when it has no expression text.
    private static boolean isConstant(final FloatMolangExp exp) {
        return exp.getExpStr().isEmpty();
    }

    /**
     * Reads a channel's constant value, bounded to [0, 1].
     */
    private static float constantOf(final FloatMolangExp exp) {
        return Mth.m_14036_(exp.getConstant(), 0, 1);
    }

    /**
     * Parses a gradient key as a number after trimming spaces; text that does not parse yields 0,
     * so that stop lands at the start.
     */
    private static float keyValue(final String key) {
        try {
            return Float.parseFloat(key.trim());
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Wraps four constant channels, read in red, green, blue, alpha order from a four-element
     * array.
     */
    private static ParticleAppearanceTinting.ColorField colorFieldOf(final float[] values) {
        return new ParticleAppearanceTinting.ColorField(
                FloatMolangExp.ofConstant(values[0]),
                FloatMolangExp.ofConstant(values[1]),
                FloatMolangExp.ofConstant(values[2]),
                FloatMolangExp.ofConstant(values[3])
        );
    }

    /**
     * Builds each channel from its expression text through expOf.
     */
    private static ParticleAppearanceTinting.ColorField colorFieldOf(final String r, final String g, final String b, final String a) {
        return new ParticleAppearanceTinting.ColorField(expOf(r), expOf(g), expOf(b), expOf(a));
    }
}
