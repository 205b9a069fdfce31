/*
 * Static helpers shared by the event grids: they convert between comma-separated text and event
 * lists, between text and boolean Molang values, and fill in localized labels and default times.
 */
package org.zendetec.particlestorm.editor;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.zendetec.particlestorm.data.molang.BoolMolangExp;

final class EventGridSupport {
	private EventGridSupport() {}

	/**
	 * Blank entries are dropped, so " a, ,b " gives ["a", "b"] and an empty string gives an empty
	 * list.
	 */
	static List<String> splitEvents(String raw) {
		return Arrays.stream(raw.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
	}

	static String joinEvents(List<String> events) {
		return String.join(", ", events);
	}

	/**
	 * A blank value counts as true. "TRUE" or "False" in any letter case becomes a constant, and
	 * any other text becomes an expression.
	 */
	static BoolMolangExp boolOf(String value) {
		String v = value.trim();
		if (v.isEmpty() || v.equalsIgnoreCase("true")) return BoolMolangExp.TRUE;
		if (v.equalsIgnoreCase("false")) return BoolMolangExp.FALSE;
		return BoolMolangExp.ofExpression(v);
	}

	static String boolText(BoolMolangExp value) {
		// An empty expression string marks a constant value, which is shown as "true" or "false".
		return value.getExpStr().isEmpty() ? String.valueOf(value.getConstant()) : value.getExpStr();
	}

	static String localized(String group, String key) {
		return Component.m_237115_("particle_editor.minecraft." + group + "." + key).getString();
	}

	/**
	 * Proposes a time one unit after the first column of the last row, so "2.5" gives "3.5". An
	 * empty list or an unparsable time falls back to "0.0".
	 */
	static String nextTime(List<String[]> rows) {
		if (rows.isEmpty()) return "0.0";
		try {
			return Float.toString(Float.parseFloat(rows.get(rows.size() - 1)[0].trim()) + 1.0F);
		} catch (NumberFormatException ignored) {
			return "0.0";
		}
	}
}
