/*
 * An HSV colour picker: a saturation/value square, a hue strip, an alpha strip and a row of
 * editable cells whose two arrows cycle between RGB, HSV and hex display. The colour lives only in
 * the hue, sat, val and alpha fractions; RGB is recomputed through hsv() on every read, and
 * setColor converts RGB back. setBounds places the widget; presses, drags and releases go to
 * mousePressed, mouseDragged and mouseReleased, and keys and characters to keyPressed and
 * charTyped while a cell is being edited. Drags and accepted edits raise a flag that
 * consumeChanged reports once and clears; setColor does not raise it.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

final class ColorPicker {
	private static final int SQUARE_HEIGHT = 40;
	private static final int STRIP_HEIGHT = 8;
	private static final int GAP = 2;
	private static final int ROW_HEIGHT = 20;
	private static final int CELL_HEIGHT = 18;
	private static final int CELL_GAP = 2;
	private static final int ARROW_WIDTH = 12;
	private static final int ARROW_HEIGHT = ROW_HEIGHT / 2;
	private static final int SQUARE = 0;
	private static final int HUE = 1;
	private static final int ALPHA = 2;
	private static final int DISPLAY_RGB = 0;
	private static final int DISPLAY_HSV = 1;
	private static final int DISPLAY_HEX = 2;
	private static final int DISPLAY_COUNT = 3;

	private int x;
	private int y;
	private int width = SQUARE_HEIGHT;
	private float hue = 1.0F;
	private float sat = 1.0F;
	private float val = 1.0F;
	private float alpha = 1.0F;
	/**
	 * Part being dragged (SQUARE, HUE or ALPHA), or -1 when no drag is in progress; set on press,
	 * cleared by mouseReleased.
	 */
	private int drag = -1;
	private int displayMode = DISPLAY_RGB;
	/**
	 * Index of the cell being typed into, or -1; while set, that cell shows editText instead of
	 * the live value.
	 */
	private int editingIndex = -1;
	private String editText = "";
	/**
	 * Raised by update and by a successful commitEditing; read and cleared by consumeChanged.
	 */
	private boolean changed;

	int height() {
		// Sum of the stacked parts: 40 + 2 + 8 + 2 + 8 + 2 + 20 = 82 pixels.
		return SQUARE_HEIGHT + GAP + STRIP_HEIGHT + GAP + STRIP_HEIGHT + GAP + ROW_HEIGHT;
	}

	void setBounds(int x, int y, int width) {
		this.x = x;
		this.y = y;
		this.width = Math.max(ROW_HEIGHT, width);
	}

	float red() {
		return rgb()[0];
	}

	float green() {
		return rgb()[1];
	}

	float blue() {
		return rgb()[2];
	}

	float alpha() {
		return this.alpha;
	}

	/**
	 * Converts RGB to HSV: value is the largest channel, saturation the spread divided by it (0
	 * for black), and hue follows from which channel is largest. With red 1, green 0.5, blue 0
	 * reaching the max/min step, max is 1 and min 0, so val 1, sat 1 and hue 0.5 / 1 / 6 = 0.083,
	 * about 30 degrees.
	 */
	void setColor(float red, float green, float blue, float alpha) {
		red = Mth.m_14036_(red, 0.0F, 1.0F);
		green = Mth.m_14036_(green, 0.0F, 1.0F);
		blue = Mth.m_14036_(blue, 0.0F, 1.0F);
		float max = Math.max(red, Math.max(green, blue));
		float min = Math.min(red, Math.min(green, blue));
		this.val = max;
		this.sat = max <= 0.0F ? 0.0F : (max - min) / max;
		this.alpha = Mth.m_14036_(alpha, 0.0F, 1.0F);
		// Equal channels are grey, where hue has no meaning, so 0 is stored and the branches below
		// never divide by a zero max - min.
		if (max <= min) {
			this.hue = 0.0F;
		} else if (max == red) {
			// The + 1 and % 1 wrap a negative red-sector result into range: red 1, green 0, blue
			// 0.5 gives -0.083, stored as 0.917.
			this.hue = ((green - blue) / (max - min) / 6.0F + 1.0F) % 1.0F;
		} else if (max == green) {
			this.hue = (blue - red) / (max - min) / 6.0F + 1.0F / 3.0F;
		} else {
			this.hue = (red - green) / (max - min) / 6.0F + 2.0F / 3.0F;
		}
	}

	void render(GuiGraphics guiGraphics, Font font, int mouseX, int mouseY) {
		guiGraphics.m_280509_(this.x - 1, this.y - 1, this.x + this.width + 1, this.y + SQUARE_HEIGHT + 1, 0xFF3A3A46);
		for (int i = 0; i < this.width; ++i) {
			// Column i takes saturation i / (width - 1), 0 on the left to 1 on the right, with a
			// vertical gradient from value 1 at the top to 0 at the bottom; the width == 1 test
			// avoids dividing by zero.
			float saturation = this.width == 1 ? 0.0F : (float) i / (this.width - 1);
			float[] top = hsv(this.hue, saturation, 1.0F);
			float[] bottom = hsv(this.hue, saturation, 0.0F);
			guiGraphics.m_280024_(this.x + i, this.y, this.x + i + 1, this.y + SQUARE_HEIGHT, argb(top[0], top[1], top[2], this.alpha), argb(bottom[0], bottom[1], bottom[2], this.alpha));
		}
		// The marker inverts that mapping, so full value sits on the top row.
		int sx = this.x + Math.round(this.sat * (this.width - 1));
		int sy = this.y + Math.round((1.0F - this.val) * (SQUARE_HEIGHT - 1));
		guiGraphics.m_280509_(sx - 2, sy - 2, sx + 3, sy + 3, 0xFF000000);
		guiGraphics.m_280509_(sx - 1, sy - 1, sx + 2, sy + 2, 0xFFFFFFFF);

		int hueY = this.y + SQUARE_HEIGHT + GAP;
		for (int i = 0; i < this.width; ++i) {
			float hue = this.width == 1 ? 0.0F : (float) i / (this.width - 1);
			float[] color = hsv(hue, 1.0F, 1.0F);
			guiGraphics.m_280509_(this.x + i, hueY, this.x + i + 1, hueY + STRIP_HEIGHT, argb(color[0], color[1], color[2], 1.0F));
		}
		drawIndicator(guiGraphics, hueY, this.hue);

		int alphaY = hueY + STRIP_HEIGHT + GAP;
		float[] rgb = rgb();
		for (int i = 0; i < this.width; ++i) {
			float alpha = this.width == 1 ? 0.0F : (float) i / (this.width - 1);
			guiGraphics.m_280509_(this.x + i, alphaY, this.x + i + 1, alphaY + STRIP_HEIGHT, argb(rgb[0], rgb[1], rgb[2], alpha));
		}
		drawIndicator(guiGraphics, alphaY, this.alpha);

		int rowY = alphaY + STRIP_HEIGHT + GAP;
		int cellCount = cellCount();
		int cellWidth = cellWidth(cellCount);
		for (int i = 0; i < cellCount; ++i) {
			int cellX = cellX(i, cellWidth);
			int cellColor = i == this.editingIndex ? 0xFF3A3A55 : 0xFF22222C;
			guiGraphics.m_280509_(cellX, rowY, cellX + cellWidth, rowY + CELL_HEIGHT, cellColor);
			guiGraphics.m_280637_(cellX, rowY, cellWidth, CELL_HEIGHT, 0xFF4A4A58);
			// The cell being edited shows the raw typed text with an underscore as cursor; the
			// others show cellText.
			String text = i == this.editingIndex ? this.editText + "_" : cellText(i);
			guiGraphics.m_280056_(font, font.m_92834_(text, cellWidth - 4), cellX + 2, rowY + (CELL_HEIGHT - 8) / 2, 0xFFFFFF, false);
		}

		int arrowX = this.x + this.width - ARROW_WIDTH;
		drawArrow(guiGraphics, font, arrowX, rowY, "^", mouseX, mouseY);
		// Both arrows share the 20-pixel row, each ARROW_HEIGHT (10) tall, the upper one at rowY;
		// mousePressed tests the same two halves.
		drawArrow(guiGraphics, font, arrowX, rowY + ARROW_HEIGHT, "v", mouseX, mouseY);
	}

	private void drawIndicator(GuiGraphics guiGraphics, int stripY, float value) {
		int indicator = this.x + Math.round(value * (this.width - 1));
		// A 1-pixel white line overhanging the strip by one pixel above and below.
		guiGraphics.m_280509_(indicator, stripY - 1, indicator + 1, stripY + STRIP_HEIGHT + 1, 0xFFFFFFFF);
	}

	private void drawArrow(GuiGraphics guiGraphics, Font font, int arrowX, int arrowY, String label, int mouseX, int mouseY) {
		boolean hovered = mouseX >= arrowX && mouseX < arrowX + ARROW_WIDTH && mouseY >= arrowY && mouseY < arrowY + ARROW_HEIGHT;
		guiGraphics.m_280509_(arrowX, arrowY, arrowX + ARROW_WIDTH, arrowY + ARROW_HEIGHT, hovered ? 0xFF3A3A48 : 0xFF2A2A34);
		guiGraphics.m_280637_(arrowX, arrowY, ARROW_WIDTH, ARROW_HEIGHT, 0xFF4A4A58);
		guiGraphics.m_280056_(font, label, arrowX + (ARROW_WIDTH - font.m_92895_(label)) / 2, arrowY + (ARROW_HEIGHT - 8) / 2, 0xFFFFFF, false);
	}

	private int rowY() {
		// Must give the same y as the row drawn in render, since mousePressed hit-tests the cells
		// and arrows against it.
		return this.y + SQUARE_HEIGHT + GAP + STRIP_HEIGHT + GAP + STRIP_HEIGHT + GAP;
	}

	private int cellCount() {
		return this.displayMode == DISPLAY_HEX ? 1 : 4;
	}

	private int cellWidth(int cellCount) {
		int margin = 2;
		int available = this.width - margin - ARROW_WIDTH - margin;
		// Space left of the arrows, less a 2-pixel margin each side and the gaps between cells, is
		// shared out: width 100 leaves 84, giving (84 - 6) / 4 = 19 for four cells or 84 for the
		// single hex cell, and never less than 8.
		return Math.max(8, (available - CELL_GAP * (cellCount - 1)) / cellCount);
	}

	private int cellX(int index, int cellWidth) {
		return this.x + index * (cellWidth + CELL_GAP);
	}

	/**
	 * RGB mode shows channels and alpha as 0-255, HSV mode hue in degrees and saturation, value
	 * and alpha as percentages, hex mode one string.
	 */
	private String cellText(int index) {
		float[] rgb = rgb();
		return switch (this.displayMode) {
			case DISPLAY_HSV -> switch (index) {
				case 0 -> "H:" + Math.round(this.hue * 360.0F);
				case 1 -> "S:" + Math.round(this.sat * 100.0F);
				case 2 -> "V:" + Math.round(this.val * 100.0F);
				default -> "A:" + Math.round(this.alpha * 100.0F);
			};
			case DISPLAY_HEX -> hexText();
			default -> switch (index) {
				case 0 -> "R:" + Math.round(rgb[0] * 255.0F);
				case 1 -> "G:" + Math.round(rgb[1] * 255.0F);
				case 2 -> "B:" + Math.round(rgb[2] * 255.0F);
				default -> "A:" + Math.round(this.alpha * 255.0F);
			};
		};
	}

	/**
	 * Same numbers as cellText without the label; this becomes the starting text of a clicked
	 * cell, so the apply methods must parse this format back.
	 */
	private String editText(int index) {
		float[] rgb = rgb();
		return switch (this.displayMode) {
			case DISPLAY_HSV -> switch (index) {
				case 0 -> String.valueOf(Math.round(this.hue * 360.0F));
				case 1 -> String.valueOf(Math.round(this.sat * 100.0F));
				case 2 -> String.valueOf(Math.round(this.val * 100.0F));
				default -> String.valueOf(Math.round(this.alpha * 100.0F));
			};
			case DISPLAY_HEX -> hexText();
			default -> switch (index) {
				case 0 -> String.valueOf(Math.round(rgb[0] * 255.0F));
				case 1 -> String.valueOf(Math.round(rgb[1] * 255.0F));
				case 2 -> String.valueOf(Math.round(rgb[2] * 255.0F));
				default -> String.valueOf(Math.round(this.alpha * 255.0F));
			};
		};
	}

	private String hexText() {
		float[] rgb = rgb();
		int a = Math.round(this.alpha * 255.0F);
		int r = Math.round(rgb[0] * 255.0F);
		int g = Math.round(rgb[1] * 255.0F);
		int b = Math.round(rgb[2] * 255.0F);
		// Alpha is left out when it rounds to 255: red 1, green 0.5, blue 0 gives #FF8000 when
		// opaque and #FF800080 at alpha 0.5, since 127.5 rounds to 128.
		return a >= 255
				? String.format("#%02X%02X%02X", r, g, b)
				: String.format("#%02X%02X%02X%02X", r, g, b, a);
	}

	boolean mousePressed(double mouseX, double mouseY) {
		// Any pending edit is committed first, so clicking elsewhere, another cell included,
		// finishes it before this click is handled.
		commitEditing();

		int rowY = rowY();
		if (mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) {
			int arrowX = this.x + this.width - ARROW_WIDTH;
			if (mouseX >= arrowX && mouseX < arrowX + ARROW_WIDTH) {
				if (mouseY < rowY + ARROW_HEIGHT) {
					// Adding DISPLAY_COUNT - 1 rather than subtracting 1 keeps the modulo
					// non-negative: from RGB (0) the up arrow goes to hex (2), the down arrow to
					// HSV (1).
					this.displayMode = (this.displayMode + DISPLAY_COUNT - 1) % DISPLAY_COUNT;
					return true;
				}
				this.displayMode = (this.displayMode + 1) % DISPLAY_COUNT;
				return true;
			}
			int cellCount = cellCount();
			int cellWidth = cellWidth(cellCount);
			for (int i = 0; i < cellCount; ++i) {
				int cellX = cellX(i, cellWidth);
				if (mouseX >= cellX && mouseX < cellX + cellWidth) {
					beginEditing(i);
					return true;
				}
			}
			// A press in the gap between cells is not consumed.
			return false;
		}

		int hit = hitPart(mouseY);
		// The square and strips accept presses up to 2 pixels past their left and right edges.
		if (hit < 0 || mouseX < this.x - 2 || mouseX > this.x + this.width + 2) return false;
		this.drag = hit;
		update(hit, mouseX, mouseY);
		return true;
	}

	boolean mouseDragged(double mouseX, double mouseY) {
		// The part chosen at press time keeps being updated even after the pointer leaves it,
		// until mouseReleased.
		if (this.drag < 0) return false;
		update(this.drag, mouseX, mouseY);
		return true;
	}

	void mouseReleased() {
		this.drag = -1;
	}

	boolean isDragging() {
		return this.drag >= 0;
	}

	boolean isCapturingInput() {
		return this.editingIndex >= 0;
	}

	void commitEditing() {
		if (this.editingIndex < 0) return;
		int index = this.editingIndex;
		String text = this.editText.trim();
		// Editing state is cleared before parsing, so invalid or empty text still ends the edit
		// and just leaves the colour unchanged.
		this.editingIndex = -1;
		this.editText = "";
		boolean applied = switch (this.displayMode) {
			case DISPLAY_HSV -> applyHsvCell(index, text);
			case DISPLAY_HEX -> applyHex(text);
			default -> applyRgbCell(index, text);
		};
		if (applied) this.changed = true;
	}

	boolean keyPressed(int keyCode) {
		if (this.editingIndex < 0) return false;
		switch (keyCode) {
			// Escape cancels the edit, Enter and Tab commit it, Backspace deletes the last character;
			// every key is consumed while editing.
			case GLFW.GLFW_KEY_ESCAPE -> {
				this.editingIndex = -1;
				this.editText = "";
			}
			case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB -> commitEditing();
			case GLFW.GLFW_KEY_BACKSPACE -> this.editText = this.editText.isEmpty() ? "" : this.editText.substring(0, this.editText.length() - 1);
		}
		return true;
	}

	boolean charTyped(char codePoint) {
		if (this.editingIndex < 0) return false;
		boolean allowed = this.displayMode == DISPLAY_HEX
				? isHexChar(codePoint)
				: Character.isDigit(codePoint);
		// RGB and HSV cells take only digits, the hex cell hex digits and '#'; refused characters
		// are still consumed.
		if (allowed) this.editText += codePoint;
		return true;
	}

	boolean consumeChanged() {
		boolean value = this.changed;
		this.changed = false;
		return value;
	}

	private void beginEditing(int index) {
		this.editingIndex = index;
		this.editText = editText(index);
	}

	private boolean applyRgbCell(int index, String text) {
		// A negative result is the failure marker from parseByte for empty or unparsable text.
		float value = parseByte(text);
		if (value < 0.0F) return false;
		float[] rgb = rgb();
		float r = rgb[0];
		float g = rgb[1];
		float b = rgb[2];
		switch (index) {
			case 0 -> r = value;
			case 1 -> g = value;
			case 2 -> b = value;
			default -> this.alpha = value;
		}
		// Goes through setColor, so hue and saturation are rebuilt from RGB; an edit that makes
		// the colour grey resets hue to 0.
		setColor(r, g, b, this.alpha);
		return true;
	}

	private boolean applyHsvCell(int index, String text) {
		try {
			// Values go straight into the HSV fields without setColor; Float.parseFloat throws on
			// empty text, which ends as a failed edit.
			float value = Float.parseFloat(text);
			switch (index) {
				// The % 1.0F turns a hue of exactly 1.0, as from an entry of 360, into 0.
				case 0 -> this.hue = Mth.m_14036_(value / 360.0F, 0.0F, 1.0F) % 1.0F;
				case 1 -> this.sat = Mth.m_14036_(value / 100.0F, 0.0F, 1.0F);
				case 2 -> this.val = Mth.m_14036_(value / 100.0F, 0.0F, 1.0F);
				default -> this.alpha = Mth.m_14036_(value / 100.0F, 0.0F, 1.0F);
			}
			return true;
		} catch (NumberFormatException ignored) {
			return false;
		}
	}

	private boolean applyHex(String text) {
		String hex = text.startsWith("#") ? text.substring(1) : text;
		// Accepts RRGGBB or RRGGBBAA with or without a leading '#', alpha being the last pair when
		// present.
		if (hex.length() != 6 && hex.length() != 8) return false;
		try {
			float a = hex.length() == 8 ? Integer.parseInt(hex.substring(6, 8), 16) / 255.0F : 1.0F;
			float r = Integer.parseInt(hex.substring(0, 2), 16) / 255.0F;
			float g = Integer.parseInt(hex.substring(2, 4), 16) / 255.0F;
			float b = Integer.parseInt(hex.substring(4, 6), 16) / 255.0F;
			setColor(r, g, b, a);
			return true;
		} catch (NumberFormatException ignored) {
			return false;
		}
	}

	private static float parseByte(String text) {
		if (text.isEmpty()) return -1.0F;
		try {
			int value = Integer.parseInt(text);
			return Mth.m_14045_(value, 0, 255) / 255.0F;
		} catch (NumberFormatException ignored) {
			return -1.0F;
		}
	}

	private static boolean isHexChar(char c) {
		return Character.isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || c == '#';
	}

	private int hitPart(double mouseY) {
		// Each band is widened one pixel above and below; with 2-pixel gaps the bands touch
		// (square up to y + 41, hue from y + 41 to y + 51, alpha from y + 51), so no press between
		// them falls through.
		if (mouseY >= this.y - 1 && mouseY < this.y + SQUARE_HEIGHT + 1) return SQUARE;
		int hueY = this.y + SQUARE_HEIGHT + GAP;
		if (mouseY >= hueY - 1 && mouseY < hueY + STRIP_HEIGHT + 1) return HUE;
		int alphaY = hueY + STRIP_HEIGHT + GAP;
		if (mouseY >= alphaY - 1 && mouseY < alphaY + STRIP_HEIGHT + 1) return ALPHA;
		return -1;
	}

	private void update(int part, double mouseX, double mouseY) {
		// Horizontal position as a fraction of width - 1, matching the drawing so the leftmost
		// column is 0 and the rightmost 1; with width 41, a press 20 pixels in gives 0.5.
		float tx = Mth.m_14036_((float) ((mouseX - this.x) / Math.max(1, this.width - 1)), 0.0F, 1.0F);
		switch (part) {
			case SQUARE -> {
				this.sat = tx;
				// Inverted, so the top row is value 1 and the bottom value 0.
				this.val = 1.0F - Mth.m_14036_((float) ((mouseY - this.y) / Math.max(1, SQUARE_HEIGHT - 1)), 0.0F, 1.0F);
			}
			case HUE -> this.hue = tx;
			default -> this.alpha = tx;
		}
		this.changed = true;
	}

	private float[] rgb() {
		return hsv(this.hue, this.sat, this.val);
	}

	private static float[] hsv(float hue, float saturation, float value) {
		// The double modulo maps any hue, negatives included, into 0 to 1 before scaling to six
		// sectors; sector i and fraction f decide which channel is full, which is p and which
		// rises or falls. Hue 0.083 at full saturation and value gives h 0.5, sector 0, p 0, t
		// 0.5, so (1, 0.5, 0).
		float h = ((hue % 1.0F) + 1.0F) % 1.0F * 6.0F;
		int i = (int) Math.floor(h);
		float f = h - i;
		float p = value * (1.0F - saturation);
		float q = value * (1.0F - saturation * f);
		float t = value * (1.0F - saturation * (1.0F - f));
		return switch (i % 6) {
			case 0 -> new float[]{value, t, p};
			case 1 -> new float[]{q, value, p};
			case 2 -> new float[]{p, value, t};
			case 3 -> new float[]{p, q, value};
			case 4 -> new float[]{t, p, value};
			default -> new float[]{value, p, q};
		};
	}

	static int argb(float red, float green, float blue, float alpha) {
		int a = Math.round(Mth.m_14036_(alpha, 0.0F, 1.0F) * 255.0F);
		int r = Math.round(Mth.m_14036_(red, 0.0F, 1.0F) * 255.0F);
		int g = Math.round(Mth.m_14036_(green, 0.0F, 1.0F) * 255.0F);
		int b = Math.round(Mth.m_14036_(blue, 0.0F, 1.0F) * 255.0F);
		// Packs the channels as 0xAARRGGBB: red 1, green 0.5, blue 0, alpha 1 becomes 0xFFFF8000.
		return a << 24 | r << 16 | g << 8 | b;
	}
}
