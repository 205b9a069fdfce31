/*
 * Shows and edits a colour gradient. Each stop is a float[5] of {position 0..1, red, green, blue,
 * alpha}, kept sorted by position. render draws the interpolated bar, the stop blocks, a plus
 * button and, for the selected stop, a ColorPicker with a delete button. It also records the
 * layout fields that the mouse handlers test against, so hits follow the last drawn frame. Edits
 * set pendingChange, and onChange runs once they are flushed. Flushing waits while a stop or the
 * picker is being dragged, so a drag gives one change when released.
 */
package org.zendetec.particlestorm.editor;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

final class GradientRow extends ComponentGrid.Row {
	private static final int BAR_HEIGHT = 18;
	private static final int BAR_TOP = 3;
	private static final int BLOCK_WIDTH = 7;
	private static final int PLUS_SIZE = 14;
	private static final int DELETE_SIZE = 12;
	private static final int PALETTE_GAP = 6;
	private static final int BOTTOM = 4;
	/**
	 * A dragged stop stays at least this far from its neighbours, so the list keeps its order.
	 */
	private static final float MIN_GAP = 0.001F;

	private final EditorScreen screen;
	private final Font font;
	private final List<float[]> stops;
	private final Runnable onChange;
	private final ColorPicker picker = new ColorPicker();
	private boolean pendingChange;

	/**
	 * -1 means no stop is selected; the palette is then hidden and the row is shorter.
	 */
	private int selected = -1;
	private int dragIndex = -1;
	private int barX;
	private int barY;
	private int barWidth;
	private int plusX;
	private int plusY;
	private int paletteY;
	private int deleteX;

	GradientRow(EditorScreen screen, Font font, List<float[]> stops, Runnable onChange) {
		super(() -> "");
		this.screen = screen;
		this.font = font;
		this.stops = stops;
		this.onChange = onChange;
		// Selects the first stop so the picker starts out with its colour.
		if (!stops.isEmpty()) select(0);
	}

	@Override
	int height() {
		// With no selection this is 3 + 18 + 4 = 25 pixels; a selection adds the gap and the
		// picker height.
		return BAR_TOP + BAR_HEIGHT + (selected >= 0 ? PALETTE_GAP + picker.height() : 0) + BOTTOM;
	}

	@Override
	void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
		int toolboxWidth = screen.toolboxWidth();
		barX = 2;
		barY = top + BAR_TOP;
		plusX = toolboxWidth - 2 - PLUS_SIZE;
		plusY = barY + 2;
		barWidth = Math.max(20, plusX - 3 - barX);

		for (int i = 0; i < barWidth; i++) {
			// Maps each pixel to a position from 0 to 1: with a 101-pixel bar, pixel 50 gives 0.5.
			// The max(1, …) guards a one-pixel bar against dividing by zero.
			float t = i / (float) Math.max(1, barWidth - 1);
			float[] color = sample(t);
			guiGraphics.m_280509_(barX + i, barY, barX + i + 1, barY + BAR_HEIGHT, ColorPicker.argb(color[0], color[1], color[2], color[3]));
		}
		guiGraphics.m_280637_(barX - 1, barY - 1, barWidth + 2, BAR_HEIGHT + 2, 0xFF3A3A46);

		for (int i = 0; i < stops.size(); i++) {
			float[] stop = stops.get(i);
			// Positions outside 0..1 are clamped so their blocks stay on the bar.
			int x = barX + Math.round(Mth.m_14036_(stop[0], 0.0F, 1.0F) * (barWidth - 1));
			int blockLeft = x - BLOCK_WIDTH / 2;
			int blockTop = barY - 2;
			guiGraphics.m_280509_(blockLeft, blockTop, blockLeft + BLOCK_WIDTH, blockTop + BAR_HEIGHT + 4, ColorPicker.argb(stop[1], stop[2], stop[3], stop[4]));
			guiGraphics.m_280637_(blockLeft - 1, blockTop - 1, BLOCK_WIDTH + 2, BAR_HEIGHT + 6, i == selected ? 0xFFFFFFFF : 0xFF222222);
		}

		boolean plusHover = mouseX >= plusX && mouseX < plusX + PLUS_SIZE && mouseY >= plusY && mouseY < plusY + PLUS_SIZE;
		guiGraphics.m_280509_(plusX, plusY, plusX + PLUS_SIZE, plusY + PLUS_SIZE, plusHover ? 0xFF3A3A48 : 0xFF2A2A34);
		guiGraphics.m_280637_(plusX, plusY, PLUS_SIZE, PLUS_SIZE, 0xFF4A4A58);
		guiGraphics.m_280056_(font, "+", plusX + (PLUS_SIZE - font.m_92895_("+")) / 2, plusY + 2, 0xFFFFFF, false);

		if (selected >= 0 && selected < stops.size()) {
			paletteY = barY + BAR_HEIGHT + PALETTE_GAP;
			deleteX = toolboxWidth - 2 - DELETE_SIZE;
			// The palette ends 4 pixels before the delete button so the two do not overlap.
			int paletteWidth = Math.max(20, deleteX - 4);
			picker.setBounds(2, paletteY, paletteWidth);
			picker.render(guiGraphics, font, mouseX, mouseY);

			boolean deleteHover = mouseX >= deleteX && mouseX < deleteX + DELETE_SIZE && mouseY >= paletteY && mouseY < paletteY + DELETE_SIZE;
			guiGraphics.m_280509_(deleteX, paletteY, deleteX + DELETE_SIZE, paletteY + DELETE_SIZE, deleteHover ? 0xA0FF4040 : 0x50FF4040);
			guiGraphics.m_280637_(deleteX, paletteY, DELETE_SIZE, DELETE_SIZE, 0xFF7A3030);
			guiGraphics.m_280056_(font, "x", deleteX + (DELETE_SIZE - font.m_92895_("x")) / 2, paletteY + 2, 0xFFFFFF, false);
		}
	}

	@Override
	boolean mouseClicked(double mx, double my) {
		// Pending picker text is committed first, so a click elsewhere still applies a typed
		// colour.
		picker.commitEditing();
		capturePickerChanged();
		boolean consumed = false;

		if (mx >= plusX && mx < plusX + PLUS_SIZE && my >= plusY && my < plusY + PLUS_SIZE) {
			addStop();
			consumed = true;
		} else if (selected >= 0 && mx >= deleteX && mx < deleteX + DELETE_SIZE && my >= paletteY && my < paletteY + DELETE_SIZE) {
			deleteSelected();
			consumed = true;
		} else if (selected >= 0 && picker.mousePressed(mx, my)) {
			capturePickerChanged();
			consumed = true;
		} else if (my >= barY - 3 && my <= barY + BAR_HEIGHT + 3 && mx >= barX - 5 && mx <= barX + barWidth + 5) {
			int index = blockAt(mx);
			if (index >= 0) {
				select(index);
				dragIndex = index;
			}
			consumed = true;
		}
		if (!picker.isDragging() && dragIndex < 0) flushPendingChange();
		return consumed;
	}

	@Override
	boolean mouseDragged(double mx, double my) {
		if (dragIndex >= 0 && dragIndex < stops.size()) {
			// The mouse position is clamped between the neighbours minus MIN_GAP. With neighbours
			// at 0.2 and 0.6, a drag to 0.7 stops at 0.599. Min and max keep the range valid when
			// the neighbours are closer than twice MIN_GAP.
			float t = Mth.m_14036_((float) ((mx - barX) / Math.max(1, barWidth - 1)), 0.0F, 1.0F);
			float lo = dragIndex > 0 ? stops.get(dragIndex - 1)[0] + MIN_GAP : 0.0F;
			float hi = dragIndex < stops.size() - 1 ? stops.get(dragIndex + 1)[0] - MIN_GAP : 1.0F;
			float[] stop = stops.get(dragIndex);
			stop[0] = Mth.m_14036_(t, Math.min(lo, hi), Math.max(lo, hi));
			pendingChange = true;
			return true;
		}
		if (selected >= 0 && picker.mouseDragged(mx, my)) {
			capturePickerChanged();
			return true;
		}
		return false;
	}

	@Override
	boolean mouseReleased(double mx, double my) {
		// This is worked out before the drag state is reset below.
		boolean consumed = dragIndex >= 0 || picker.isDragging();
		dragIndex = -1;
		picker.mouseReleased();
		capturePickerChanged();
		flushPendingChange();
		return consumed;
	}

	@Override
	boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		boolean consumed = picker.keyPressed(keyCode);
		capturePickerChanged();
		flushPendingChange();
		return consumed;
	}

	@Override
	boolean charTyped(char chr, int modifiers) {
		boolean consumed = picker.charTyped(chr);
		capturePickerChanged();
		flushPendingChange();
		return consumed;
	}

	@Override
	boolean isCapturingInput() {
		return picker.isCapturingInput();
	}

	@Override
	void closeEditing() {
		picker.commitEditing();
		capturePickerChanged();
		flushPendingChange();
	}

	/**
	 * Copies a changed picker colour into the selected stop and marks it for the next flush.
	 */
	private void capturePickerChanged() {
		if (picker.consumeChanged()) {
			applyPicker();
			pendingChange = true;
		}
	}

	private void flushPendingChange() {
		if (pendingChange) {
			pendingChange = false;
			onChange.run();
		}
	}

	/**
	 * Out-of-range indexes are ignored and leave the selection as it was.
	 */
	private void select(int index) {
		if (index < 0 || index >= stops.size()) return;
		selected = index;
		float[] stop = stops.get(index);
		picker.setColor(stop[1], stop[2], stop[3], stop[4]);
	}

	private void applyPicker() {
		if (selected < 0 || selected >= stops.size()) return;
		float[] stop = stops.get(selected);
		stop[1] = picker.red();
		stop[2] = picker.green();
		stop[3] = picker.blue();
		stop[4] = picker.alpha();
	}

	/**
	 * Finds the stop whose block centre is nearest the mouse, within 6 pixels. Because of <=, a
	 * tie goes to the later stop.
	 */
	private int blockAt(double mx) {
		int best = -1;
		int bestDistance = BLOCK_WIDTH - 1;
		for (int i = 0; i < stops.size(); i++) {
			float[] stop = stops.get(i);
			int x = barX + Math.round(Mth.m_14036_(stop[0], 0.0F, 1.0F) * (barWidth - 1));
			int distance = (int) Math.abs(mx - x);
			if (distance <= bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	/**
	 * The new stop sits in the largest gap and takes the colour sampled there, so the gradient
	 * looks unchanged. After sorting, indexOf finds the same array instance so it can be selected.
	 */
	private void addStop() {
		float t = biggestGapMidpoint();
		float[] color = sample(t);
		float[] stop = new float[] {t, color[0], color[1], color[2], color[3]};
		stops.add(stop);
		stops.sort(Comparator.comparingDouble(value -> value[0]));
		select(stops.indexOf(stop));
		pendingChange = true;
	}

	private void deleteSelected() {
		// The last remaining stop cannot be deleted.
		if (selected < 0 || stops.size() <= 1) return;
		stops.remove(selected);
		// After removing the final stop, the selection moves to the new last one.
		selected = Math.min(selected, stops.size() - 1);
		select(selected);
		pendingChange = true;
	}

	/**
	 * Checks the gap before the first stop, between each pair and after the last, assuming the
	 * list is sorted. Stops at 0.0 and 0.4 give gaps of 0, 0.4 and 0.6, so it returns 0.7.
	 */
	private float biggestGapMidpoint() {
		if (stops.isEmpty()) return 0.5F;
		float lo = 0.0F;
		float hi = stops.get(0)[0];
		for (int i = 1; i < stops.size(); i++) {
			float a = stops.get(i - 1)[0];
			float b = stops.get(i)[0];
			if (b - a > hi - lo) {
				lo = a;
				hi = b;
			}
		}
		float last = stops.get(stops.size() - 1)[0];
		if (1.0F - last > hi - lo) {
			lo = last;
			hi = 1.0F;
		}
		return (lo + hi) * 0.5F;
	}

	/**
	 * Interpolates linearly between the stops around t and holds the end colours outside them.
	 * With stops (0, red 1) and (1, red 0), t = 0.25 gives red 0.75. Two stops at the same
	 * position return the left colour. An empty list gives opaque white.
	 */
	private float[] sample(float t) {
		if (stops.isEmpty()) return new float[] {1.0F, 1.0F, 1.0F, 1.0F};
		float[] left = stops.get(0);
		if (t <= left[0]) return new float[] {left[1], left[2], left[3], left[4]};
		for (int i = 1; i < stops.size(); i++) {
			float[] right = stops.get(i);
			if (t <= right[0]) {
				float span = right[0] - left[0];
				float f = span <= 0.0F ? 0.0F : (t - left[0]) / span;
				return new float[] {left[1] + (right[1] - left[1]) * f, left[2] + (right[2] - left[2]) * f, left[3] + (right[3] - left[3]) * f, left[4] + (right[4] - left[4]) * f};
			}
			left = right;
		}
		return new float[] {left[1], left[2], left[3], left[4]};
	}
}
