/*
 * Edits a particle effect's event groups as a tree of mutable drafts and rebuilds runtime event
 * nodes from them on demand. ensureLoaded turns the screen's current effect into drafts whenever
 * that effect object changes. A stack of frames records which node list or randomize entry list is
 * being browsed, and editing and editingEntry pick the node whose editor is shown. rebuildRows
 * regenerates the row widgets when rowsDirty is set, while row callbacks set dirty so that
 * flushDirty, run after clicks and key presses, calls apply to swap in a new effect or show the
 * build error.
 */
package org.zendetec.particlestorm.editor;

import com.mojang.datafixers.util.Either;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.api.IEventNode;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.event.EventLog;
import org.zendetec.particlestorm.data.event.EventRandomize;
import org.zendetec.particlestorm.data.event.EventSequence;
import org.zendetec.particlestorm.data.event.NodeMolangExp;
import org.zendetec.particlestorm.data.event.ParticleEffect;
import org.zendetec.particlestorm.data.event.SoundEffect;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.MolangExp;

/**
 * Graphical event editor. Events are edited as drafts; they are only converted to runtime
 * event nodes when the drafts are applied, and conversion errors are shown on the screen.
 */
final class EventsTab extends EditorTab {
	/**
	 * Height of each add-dropdown item, and also the number of pixels moved per unit of wheel
	 * scroll in scroll().
	 */
	private static final int LIST_ROW_HEIGHT = 12;
	/**
	 * Every type the picker can offer, in picker order; a randomize frame offers this full list,
	 * and a plain list offers it minus taken types until a leaf is present.
	 */
	private static final List<String> NODE_TYPES = List.of(
		"log", "expression", "sound_effect", "particle_effect", "sequence", "randomize");
	/**
	 * Non-container types; once any of these sits in a plain list, only the missing ones from here
	 * are offered, so sequence and randomize can no longer be added beside them.
	 */
	private static final List<String> LEAF_TYPES = List.of(
		"log", "expression", "sound_effect", "particle_effect");

	/**
	 * key is the map key under which the built node is stored in its parent; apply rejects two
	 * drafts with the same key in one group, so each type appears at most once per event.
	 */
	private abstract static class NodeDraft {
		final String key;

		NodeDraft(String key) {
			this.key = key;
		}

		abstract String type();

		/**
		 * May throw on bad input; apply catches any RuntimeException from building and shows its
		 * message instead of replacing the effect.
		 */
		abstract IEventNode build();

		String summary() {
			return type();
		}

		/**
		 * Sequence and randomize drafts answer true; availableTypes offers nothing more in a list
		 * that already holds one.
		 */
		boolean isContainer() {
			return false;
		}
	}

	private static final class LogDraft extends NodeDraft {
		String message;

		LogDraft(String message) {
			super("log");
			this.message = message;
		}

		@Override
		String type() {
			return "log";
		}

		@Override
		IEventNode build() {
			return new EventLog(message);
		}

		@Override
		String summary() {
			return "log: " + message;
		}
	}

	private static final class ExpressionDraft extends NodeDraft {
		String exp;
		boolean log;

		ExpressionDraft(String exp, boolean log) {
			super("expression");
			this.exp = exp;
			this.log = log;
		}

		@Override
		String type() {
			return "expression";
		}

		@Override
		IEventNode build() {
			return new NodeMolangExp(exp, log);
		}

		@Override
		String summary() {
			return "expression: " + exp;
		}
	}

	private static final class SoundDraft extends NodeDraft {
		String eventName;

		SoundDraft(String eventName) {
			super("sound_effect");
			this.eventName = eventName;
		}

		@Override
		String type() {
			return "sound_effect";
		}

		@Override
		IEventNode build() {
			// The text is trimmed before parsing, and a null result throws, which apply turns into
			// the on-screen error while the previous effect stays active.
			var id = ResourceLocation.m_135820_(eventName.trim());
			if (id == null) throw new IllegalArgumentException("Invalid sound event: " + eventName);
			return new SoundEffect(Holder.m_205709_(SoundEvent.m_262824_(id)));
		}

		@Override
		String summary() {
			return "sound_effect: " + eventName;
		}
	}

	private static final class ParticleEffectDraft extends NodeDraft {
		String effect;
		/**
		 * Index into ParticleEffect.Type.values(); build indexes that array with it directly and
		 * the effect-type select row writes the chosen index here.
		 */
		int type;
		String preEffectExpression;
		final List<SharedVarDraft> sharedVars = new ArrayList<>();

		ParticleEffectDraft(String effect, int type, String preEffectExpression,
				List<ParticleEffect.SharedVar> sharedVars) {
			super("particle_effect");
			this.effect = effect;
			this.type = type;
			this.preEffectExpression = preEffectExpression;
			// Each runtime shared var becomes editable text through sharedVarText, so a null
			// default turns into an empty string.
			for (var shared : sharedVars) {
				this.sharedVars.add(new SharedVarDraft(shared.name(), sharedVarText(shared.defaultValue())));
			}
		}

		@Override
		String type() {
			return "particle_effect";
		}

		@Override
		IEventNode build() {
			var id = ResourceLocation.m_135820_(effect.trim());
			if (id == null) throw new IllegalArgumentException("Invalid particle effect: " + effect);
			// A blank pre-effect text maps to MolangExp.EMPTY, which fromNode maps back to "", so
			// an unset expression survives a load and save.
			var pre = preEffectExpression.isBlank() ? MolangExp.EMPTY : new MolangExp(preEffectExpression.trim());
			List<ParticleEffect.SharedVar> vars = new ArrayList<>(sharedVars.size());
			for (var draft : sharedVars) {
				String name = draft.name.trim();
				// Drafts with blank names are left out of the built node but stay in the draft
				// list, so their rows remain editable; a blank default builds as a null default.
				if (!name.isEmpty()) {
					vars.add(new ParticleEffect.SharedVar(name,
						draft.defaultValue.isBlank() ? null : sharedVarDefault(draft.defaultValue)));
				}
			}
			return new ParticleEffect(id, ParticleEffect.Type.values()[type], pre, List.copyOf(vars));
		}

		@Override
		String summary() {
			return "particle_effect: " + effect;
		}
	}

	private static final class SharedVarDraft {
		String name;
		String defaultValue;

		SharedVarDraft(String name, String defaultValue) {
			this.name = name;
			this.defaultValue = defaultValue;
		}
	}

	/**
	 * A constant-only value (empty expression string) is shown as its float text, e.g. constant 2
	 * becomes "2.0", which sharedVarDefault parses back into a constant.
	 */
	private static String sharedVarText(@Nullable FloatMolangExp exp) {
		if (exp == null) return "";
		return exp.getExpStr().isEmpty() ? String.valueOf(exp.getConstant()) : exp.getExpStr();
	}

	/** Parses a constant when possible, otherwise keeps the text as an expression. */
	private static FloatMolangExp sharedVarDefault(String text) {
		// For example " 0.5 " becomes the constant 0.5, while "v.x * 2" fails the float parse and
		// is kept as an expression.
		String trimmed = text.trim();
		try {
			return FloatMolangExp.ofConstant(Float.parseFloat(trimmed));
		} catch (NumberFormatException ex) {
			return FloatMolangExp.ofExpression(trimmed);
		}
	}

	private static final class SequenceDraft extends NodeDraft {
		final List<NodeDraft> children = new ArrayList<>();

		SequenceDraft() {
			super("sequence");
		}

		@Override
		String type() {
			return "sequence";
		}

		@Override
		boolean isContainer() {
			return true;
		}

		@Override
		IEventNode build() {
			List<Map<String, IEventNode>> list = new ArrayList<>();
			// Each child becomes its own single-entry map keyed by its type, so a sequence may
			// hold several children of the same type, unlike a group in apply.
			for (var child : children) list.add(Map.of(child.key, child.build()));
			return new EventSequence(list);
		}

		@Override
		String summary() {
			return "sequence (" + children.size() + ")";
		}
	}

	private static final class WeightDraft extends NodeDraft {
		int value = 1;

		WeightDraft() {
			super("weight");
		}

		@Override
		String type() {
			return "weight";
		}

		@Override
		IEventNode build() {
			// Weights below 1 are raised to 1 here and in RandomizeDraft.build, even if the draft holds a
			// smaller value.
			return new EventRandomize.Weight(Math.max(1, value));
		}

		@Override
		String summary() {
			return "weight: " + value;
		}
	}

	/**
	 * One weighted choice of a randomize node; new entries start at weight 1.
	 */
	private static final class RandomizeEntry {
		int weight = 1;
		NodeDraft node;
	}

	private static final class RandomizeDraft extends NodeDraft {
		final List<RandomizeEntry> entries = new ArrayList<>();

		RandomizeDraft() {
			super("randomize");
		}

		@Override
		String type() {
			return "randomize";
		}

		@Override
		boolean isContainer() {
			return true;
		}

		@Override
		IEventNode build() {
			List<Map<String, IEventNode>> list = new ArrayList<>();
			for (var entry : entries) {
				Map<String, IEventNode> map = new LinkedHashMap<>();
				// The weight is put first and the LinkedHashMap keeps that order in the built
				// entry.
				map.put("weight", new EventRandomize.Weight(Math.max(1, entry.weight)));
				// An entry that holds only its weight was read in as an empty sequence; it is
				// saved as just the weight.
				if (!(entry.node instanceof SequenceDraft seq && seq.children.isEmpty())) map.put(entry.node.key, entry.node.build());
				list.add(map);
			}
			return new EventRandomize(list);
		}

		@Override
		String summary() {
			return "randomize (" + entries.size() + ")";
		}
	}

	/** One level of navigation: either a plain node list or the entries of a randomize node. */
	private record Frame(String title, Either<List<NodeDraft>, List<RandomizeEntry>> either) {
		static Frame ofNodes(String title, List<NodeDraft> nodes) {
			return new Frame(title, Either.left(nodes));
		}

		static Frame ofEntries(String title, List<RandomizeEntry> entries) {
			return new Frame(title, Either.right(entries));
		}
	}

	/**
	 * Event name to its top-level drafts, in insertion order. Frames hold these same list objects,
	 * and sequence children lists, so edits made through a frame change groups directly.
	 */
	private final Map<String, List<NodeDraft>> groups = new LinkedHashMap<>();
	/**
	 * Navigation stack; when empty the group list is shown, otherwise the last frame is the list
	 * being browsed.
	 */
	private final Deque<Frame> frames = new ArrayDeque<>();
	private final List<ComponentGrid.Row> rows = new ArrayList<>();
	private final DropdownWidget addDropdown;

	/**
	 * rowsDirty means the widgets must be rebuilt on the next render; dirty means the drafts
	 * differ from screen.effect and apply is pending.
	 */
	private boolean rowsDirty = true;
	private boolean dirty;
	/**
	 * editingEntry is set only when the edited node belongs to a randomize entry, which adds a
	 * weight row and makes deletion remove the whole entry.
	 */
	@Nullable private NodeDraft editing;
	@Nullable private RandomizeEntry editingEntry;
	/**
	 * Compared by identity in ensureLoaded; apply sets it to the effect it built, so its own
	 * change does not reload the drafts and reset navigation.
	 */
	@Nullable private DefinedParticleEffect loadedFrom;
	/**
	 * Types behind the open dropdown's items in the same order, so a clicked index maps back to a
	 * type; empty when only the placeholder item is shown, so that item cannot add a node.
	 */
	private List<String> addTypes = List.of();
	private int scroll;
	/**
	 * Last top edge passed to render, used as the upper hit bound in mouseClicked and scroll.
	 */
	private int contentTop;

	EventsTab(EditorScreen screen, Font font) {
		super(screen, font);
		// The dropdown is at least 20 wide even when the toolbox is narrow.
		addDropdown = new DropdownWidget(2, 0, Math.max(20, screen.toolboxWidth() - 4), LIST_ROW_HEIGHT);
	}

	@Override
	Component title() {
		return Component.m_237115_("particle_editor.tab.events");
	}

	/**
	 * Reloads only when screen.effect is a different object from loadedFrom; reloading drops
	 * navigation and unapplied edits, and a null effect leaves no groups.
	 */
	private void ensureLoaded() {
		var cur = screen.effect;
		if (cur == loadedFrom) return;
		loadedFrom = cur;
		groups.clear();
		frames.clear();
		editing = null;
		editingEntry = null;
		dirty = false;
		rowsDirty = true;
		if (cur == null) return;
		cur.events.forEach((group, nodes) -> {
			var list = new ArrayList<NodeDraft>();
			// The node's map key is not kept; when saved, each draft is stored under the key of
			// its own type.
			nodes.forEach((key, node) -> list.add(fromNode(node)));
			groups.put(group, list);
		});
	}

	/**
	 * Maps each known runtime node to a matching draft, recursing into sequences and randomize
	 * entries; any other node becomes a log draft holding String.valueOf(node), and is saved back
	 * as a log node.
	 */
	private static NodeDraft fromNode(IEventNode node) {
		if (node instanceof EventLog log) {
			return new LogDraft(log.log());
		}
		if (node instanceof NodeMolangExp exp) {
			return new ExpressionDraft(exp.getExpStr(), exp.shouldLog());
		}
		if (node instanceof SoundEffect sound) {
			return new SoundDraft(sound.soundEffect().m_203334_().m_11660_().toString());
		}
		if (node instanceof ParticleEffect pe) {
			// EMPTY is matched by identity, so only that exact instance is shown as an empty
			// field.
			return new ParticleEffectDraft(pe.effect().toString(), pe.type().ordinal(),
				pe.preEffectExpression() == MolangExp.EMPTY ? "" : pe.preEffectExpression().getExpStr(),
				pe.sharedVars());
		}
		if (node instanceof EventSequence seq) {
			var d = new SequenceDraft();
			// Every map of the sequence is flattened in order into one child list.
			seq.nodes().forEach(map -> map.forEach((childKey, child) -> d.children.add(fromNode(child))));
			return d;
		}
		if (node instanceof EventRandomize rand) {
			var d = new RandomizeDraft();
			for (var map : rand.nodes) {
				var entry = new RandomizeEntry();
				List<NodeDraft> others = new ArrayList<>();
				for (var e : map.entrySet()) {
					// A "weight" key counts as the entry's weight only when its value is a Weight
					// node; otherwise it is treated like any other node.
					if (e.getKey().equals("weight") && e.getValue() instanceof EventRandomize.Weight w) {
						entry.weight = w.value();
						continue;
					}
					others.add(fromNode(e.getValue()));
				}
				// Several non-weight nodes in one entry are folded into a sequence.
				if (others.size() == 1) {
					entry.node = others.get(0);
				} else {
					var folded = new SequenceDraft();
					folded.children.addAll(others);
					entry.node = folded;
				}
				d.entries.add(entry);
			}
			return d;
		}
		if (node instanceof EventRandomize.Weight w) {
			var d = new WeightDraft();
			d.value = w.value();
			return d;
		}
		return new LogDraft(String.valueOf(node));
	}

	/** Re-derives the runtime effect from the drafts and swaps it into the screen. */
	private void apply() {
		dirty = false;
		var current = screen.effect;
		if (current == null) return;
		try {
			Map<String, Map<String, IEventNode>> events = new LinkedHashMap<>();
			for (var group : groups.entrySet()) {
				Map<String, IEventNode> nodes = new LinkedHashMap<>();
				for (var d : group.getValue()) {
					// E.g. a group holding two log drafts throws "Duplicate event node type in one
					// event: log".
					if (nodes.containsKey(d.key)) {
						throw new IllegalArgumentException("Duplicate event node type in one event: " + d.key);
					}
					nodes.put(d.key, d.build());
				}
				events.put(group.getKey(), nodes);
			}
			screen.effect = new DefinedParticleEffect(current.description, current.curves, current.components, events);
			loadedFrom = screen.effect;
			screen.error = null;
			screen.manager.clearScene();
			if (screen.selectedParticle != null) screen.spawnEmitter(screen.selectedParticle);
		} catch (RuntimeException ex) {
			screen.error = Component.m_237113_(String.valueOf(ex.getMessage()));
		}
	}

	private void markDirty() {
		dirty = true;
	}

	/**
	 * Called at the end of click and key handling; charTyped does not call it, so typed text is
	 * applied on the next key press or click.
	 */
	private void flushDirty() {
		if (dirty) apply();
	}

	@Override
	void render(GuiGraphics guiGraphics, int contentTop, int mouseX, int mouseY) {
		// Loads first so the rows reflect the current effect, then rebuilds them only if marked
		// stale.
		ensureLoaded();
		this.contentTop = contentTop;
		if (rowsDirty) rebuildRows();

		int bottom = screen.f_96544_ - 2;
		int contentHeight = 0;
		for (var row : rows) contentHeight += row.height();
		// E.g. rows totalling 300 pixels in a 200-pixel area give maxScroll 100; the inner max
		// keeps the visible height at least 1.
		int maxScroll = Math.max(0, contentHeight - Math.max(1, bottom - contentTop));
		scroll = Mth.m_14045_(scroll, 0, maxScroll);

		guiGraphics.m_280588_(0, contentTop, screen.toolboxWidth(), bottom);
		try {
			// Rows start two pixels below the top and move up by the scroll offset.
			int y = contentTop + 2 - scroll;
			for (var row : rows) {
				row.render(guiGraphics, y, mouseX, mouseY);
				y += row.height();
			}
			// Open select menus are drawn after every row, so later rows do not cover them.
			for (var row : rows) {
				if (row instanceof ComponentGrid.SelectRow sel && sel.dropdownOpen()) {
					sel.renderMenu(guiGraphics, mouseX, mouseY);
				}
			}
			addDropdown.render(guiGraphics, font, mouseX, mouseY, bottom);
		} finally {
			guiGraphics.m_280618_();
		}

		// The hovered item's full text becomes a tooltip only when it is wider than the dropdown's
		// text area.
		if (addDropdown.isOpen()) {
			String item = addDropdown.item(addDropdown.hitTest(mouseX, mouseY));
			if (item != null && font.m_92895_(item) > addDropdown.textWidth()) {
				screen.hoveredTooltip = Component.m_237113_(item);
			}
		}
	}

	/**
	 * Chooses the view: no frame shows groups, a set editing node shows its editor, otherwise the
	 * current frame's list.
	 */
	private void rebuildRows() {
		rowsDirty = false;
		rows.clear();

		if (frames.isEmpty()) {
			addGroupRows();
		} else if (editing != null) {
			addNodeEditorRows();
		} else {
			addContainerRows();
		}
	}

	private void addGroupRows() {
		// Blank names and names of existing groups are ignored; a new group starts empty and is
		// applied at once.
		rows.add(new ComponentGrid.TextRow(screen, font, () -> eventLabel("new"), "", name -> {
			var key = name.trim();
			if (!key.isEmpty() && !groups.containsKey(key)) {
				groups.put(key, new ArrayList<>());
				rowsDirty = true;
				markDirty();
			}
		}));
		for (String group : groups.keySet()) {
			var nodes = groups.get(group);
			rows.add(new ComponentGrid.ButtonRow(screen, font, group + " (" + nodes.size() + ")", () -> {
				// The frame wraps the group's own list, so nodes added or removed there change
				// groups directly.
				frames.addLast(Frame.ofNodes(group, nodes));
				editing = null;
				rowsDirty = true;
			}));
		}
	}

	private void addContainerRows() {
		var frame = frames.getLast();
		rows.add(backRow());

		frame.either.ifRight(entries -> {
			for (var entry : entries) {
				rows.add(new ComponentGrid.ButtonRow(screen, font,
					"w" + entry.weight + " \u00b7 " + entry.node.summary(), () -> {
					editing = entry.node;
					editingEntry = entry;
					rowsDirty = true;
				}));
			}
		}).ifLeft(nodes -> {
			for (var node : nodes) {
				rows.add(new ComponentGrid.ButtonRow(screen, font, node.summary(), () -> {
					editing = node;
					editingEntry = null;
					rowsDirty = true;
				}));
			}
		});

		rows.add(new ComponentGrid.ButtonRow(screen, font, "+ " + eventLabel("add_node"), this::openAddNodeDropdown));

		// Removing a group is offered only at a group's top level, where frame.title is the group
		// name.
		if (frames.size() == 1) {
			rows.add(new ComponentGrid.ButtonRow(screen, font, "- " + eventLabel("remove_group"), () -> {
				groups.remove(frame.title);
				frames.clear();
				editing = null;
				rowsDirty = true;
				markDirty();
			}));
		}
	}

	private void addNodeEditorRows() {
		var node = editing;
		if (node == null) {
			rowsDirty = true;
			return;
		}

		rows.add(backRow());

		if (editingEntry != null) {
			// The weight row exists only for randomize entries; input is parsed as an integer,
			// e.g. "5" gives 5, "0" gives 1 and "abc" gives 1.
			var entry = editingEntry;
			rows.add(new ComponentGrid.TextRow(screen, font, () -> eventLabel("weight"),
				String.valueOf(entry.weight), text -> {
				try {
					entry.weight = Math.max(1, Integer.parseInt(text.trim()));
				} catch (NumberFormatException ignored) {
					entry.weight = 1;
				}
				markDirty();
			}));
		}

		if (node instanceof LogDraft log) {
			rows.add(new ComponentGrid.TextRow(screen, font, () -> eventLabel("message"), log.message, text -> {
				log.message = text;
				markDirty();
			}));
		} else if (node instanceof ExpressionDraft exp) {
			rows.add(new ComponentGrid.TextRow(screen, font, () -> eventLabel("exp"), exp.exp, text -> {
				exp.exp = text;
				markDirty();
			}));
			rows.add(new ComponentGrid.ToggleRow(screen, font, () -> eventLabel("log"), exp.log, value -> {
				exp.log = value;
				markDirty();
			}));
		} else if (node instanceof SoundDraft sound) {
			rows.add(new ComponentGrid.TextRow(screen, font, () -> eventLabel("sound_event"), sound.eventName, text -> {
				sound.eventName = text;
				markDirty();
			}));
		} else if (node instanceof ParticleEffectDraft pe) {
			rows.add(new ComponentGrid.TextRow(screen, font, () -> eventLabel("effect"), pe.effect, text -> {
				pe.effect = text;
				markDirty();
			}));
			// One option per ParticleEffect.Type in ordinal order, so the selected index is the
			// ordinal stored in pe.type.
			rows.add(new ComponentGrid.SelectRow(screen, font, () -> eventLabel("effect_type"),
				Arrays.stream(ParticleEffect.Type.values()).map(ParticleEffect.Type::m_7912_).toList(), pe.type,
				selected -> {
				pe.type = selected;
				markDirty();
			}));
			rows.add(new ComponentGrid.TextRow(screen, font, () -> eventLabel("pre_effect_expression"),
				pe.preEffectExpression, text -> {
				pe.preEffectExpression = text;
				markDirty();
			}));
			for (int i = 0; i < pe.sharedVars.size(); i++) {
				// A copy of the loop index is captured for the remove button; removal rebuilds the
				// rows so later indices are renumbered.
				int index = i;
				var shared = pe.sharedVars.get(index);
				String nameLabel = eventLabel("shared_vars") + "[" + (index + 1) + "]";
				rows.add(new ComponentGrid.TextRow(screen, font, () -> nameLabel, shared.name, text -> {
					// Names and defaults are trimmed when committed.
					shared.name = text.trim();
					markDirty();
				}));
				String defaultLabel = eventLabel("shared_vars_default") + "[" + (index + 1) + "]";
				rows.add(new ComponentGrid.TextRow(screen, font, () -> defaultLabel, shared.defaultValue, text -> {
					shared.defaultValue = text.trim();
					markDirty();
				}));
				rows.add(new ComponentGrid.ButtonRow(screen, font, "- " + eventLabel("shared_vars_remove"), () -> {
					pe.sharedVars.remove(index);
					rowsDirty = true;
					markDirty();
				}));
			}
			rows.add(new ComponentGrid.ButtonRow(screen, font, "+ " + eventLabel("shared_vars_add"), () -> {
				pe.sharedVars.add(new SharedVarDraft("", ""));
				rowsDirty = true;
				markDirty();
			}));
		} else if (node instanceof WeightDraft w) {
			rows.add(new ComponentGrid.TextRow(screen, font, () -> eventLabel("weight"),
				String.valueOf(w.value), text -> {
				try {
					w.value = Math.max(1, Integer.parseInt(text.trim()));
				} catch (NumberFormatException ignored) {
					w.value = 1;
				}
				markDirty();
			}));
		} else if (node instanceof SequenceDraft seq) {
			rows.add(new ComponentGrid.ButtonRow(screen, font,
				"> " + eventLabel("children") + " (" + seq.children.size() + ")", () -> {
				// Opening the children pushes a frame titled with the draft's key and leaves the
				// editor, so the next render shows the child list.
				frames.addLast(Frame.ofNodes(seq.key, seq.children));
				editing = null;
				editingEntry = null;
				rowsDirty = true;
			}));
		} else if (node instanceof RandomizeDraft rand) {
			rows.add(new ComponentGrid.ButtonRow(screen, font,
				"> " + eventLabel("children") + " (" + rand.entries.size() + ")", () -> {
				frames.addLast(Frame.ofEntries(rand.key, rand.entries));
				editing = null;
				editingEntry = null;
				rowsDirty = true;
			}));
		}

		// Removes the edited node from the current frame and returns to that list.
		rows.add(new ComponentGrid.ButtonRow(screen, font, "- " + eventLabel("remove_node"), () -> {
			deleteEditing();
			rowsDirty = true;
			markDirty();
		}));
	}

	/**
	 * Back steps out one level: first out of the node editor, then one frame, and from the last
	 * frame back to the group list.
	 */
	private ComponentGrid.ButtonRow backRow() {
		return new ComponentGrid.ButtonRow(screen, font,
			"< " + Component.m_237115_("particle_editor.event.back").getString(), () -> {
			if (editing != null) {
				editing = null;
				editingEntry = null;
			} else if (frames.size() > 1) {
				frames.removeLast();
			} else {
				frames.clear();
			}
			rowsDirty = true;
		});
	}

	/**
	 * The draft classes here do not override equals, so each remove call matches the exact entry
	 * or draft object; the frame side must match, a right frame for entries and a left frame for
	 * nodes.
	 */
	private void deleteEditing() {
		var node = editing;
		if (node == null) return;
		if (editingEntry != null) {
			if (!frames.isEmpty()) frames.getLast().either.ifRight(entries -> entries.remove(editingEntry));
		} else if (!frames.isEmpty()) {
			frames.getLast().either.ifLeft(nodes -> nodes.remove(node));
		}
		editing = null;
		editingEntry = null;
	}

	/**
	 * Node types that may still be added to the frame: none beside a container, only missing
	 * leaf types once a leaf exists, and every type inside a randomize node.
	 */
	private List<String> availableTypes(Frame frame) {
		return frame.either.map(nodes -> {
			if (nodes.stream().anyMatch(NodeDraft::isContainer)) return List.of();
			Set<String> taken = new HashSet<>();
			for (var n : nodes) taken.add(n.type());
			// E.g. a list holding log and expression offers sound_effect and particle_effect; an
			// empty list offers all six types.
			boolean hasLeaf = taken.stream().anyMatch(LEAF_TYPES::contains);
			return hasLeaf
				? LEAF_TYPES.stream().filter(type -> !taken.contains(type)).toList()
				: NODE_TYPES.stream().filter(type -> !taken.contains(type)).toList();
		}, ignored -> NODE_TYPES);
	}

	/** Opens the type picker just below the clicked button. */
	private void openAddNodeDropdown(int buttonTop) {
		// The computed types are kept so mouseClicked can map the clicked index; with none, a
		// single placeholder label is shown instead.
		addTypes = availableTypes(frames.getLast());
		List<String> shown = addTypes.isEmpty()
			? List.of(Component.m_237115_("particle_editor.events.none_available").getString())
			: addTypes.stream().map(EventsTab::nodeTypeLabel).toList();
		addDropdown.setItems(shown);
		// The menu opens one row below the clicked button's top.
		addDropdown.setPosition(2, buttonTop + ComponentGrid.ROW_HEIGHT);
		addDropdown.toggle();
	}

	private static String nodeTypeLabel(String type) {
		return Component.m_237115_("particle_editor.event_node." + type).getString();
	}

	/**
	 * Creates a draft with default values and adds it to the current frame; in a randomize frame
	 * it is wrapped in a new weight-1 entry, which becomes editingEntry so the weight row appears.
	 */
	private NodeDraft createNode(String type) {
		var frame = frames.getLast();
		NodeDraft node = switch (type) {
			case "expression" -> new ExpressionDraft("", false);
			case "sound_effect" -> new SoundDraft("minecraft:empty");
			case "particle_effect" -> new ParticleEffectDraft("minecraft:missing",
				ParticleEffect.Type.EMITTER.ordinal(), "", List.of());
			case "sequence" -> new SequenceDraft();
			case "randomize" -> new RandomizeDraft();
			case "weight" -> new WeightDraft();
			default -> new LogDraft("");
		};
		frame.either.ifRight(entries -> {
			var entry = new RandomizeEntry();
			entry.node = node;
			entries.add(entry);
			editingEntry = entry;
		}).ifLeft(nodes -> {
			nodes.add(node);
			editingEntry = null;
		});
		return node;
	}

	@Override
	boolean mouseClicked(double mouseX, double mouseY, int button) {
		ensureLoaded();
		// The open dropdown captures its own click before the row beneath it.
		if (addDropdown.isOpen()) {
			int index = addDropdown.hitTest(mouseX, mouseY);
			addDropdown.close();
			// A miss or a click on the placeholder closes the menu without adding anything.
			if (index >= 0 && index < addTypes.size()) {
				editing = createNode(addTypes.get(index));
				rowsDirty = true;
				markDirty();
			}
			// Applies the new node at once so the preview matches the drafts.
			flushDirty();
			return true;
		}
		// A click outside the panel closes open text fields and the dropdown and is passed on
		// unhandled.
		if (mouseX < 0 || mouseX >= screen.toolboxWidth() || mouseY < contentTop || mouseY >= screen.f_96544_ - 2) {
			closeEditing();
			return false;
		}
		for (var row : rows) {
			// The first row that takes the click stops the loop; pending changes from its callback
			// are applied right away.
			if (row.mouseClicked(mouseX, mouseY)) {
				flushDirty();
				return true;
			}
		}
		closeEditing();
		return false;
	}

	@Override
	boolean mouseDragged(double mouseX, double mouseY) {
		for (var row : rows) {
			if (row.mouseDragged(mouseX, mouseY)) return true;
		}
		return false;
	}

	@Override
	boolean mouseReleased(double mouseX, double mouseY) {
		boolean handled = false;
		// Every row receives the release, not just the first that handles it.
		for (var row : rows) {
			if (row.mouseReleased(mouseX, mouseY)) handled = true;
		}
		return handled;
	}

	@Override
	boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		boolean handled = false;
		for (var row : rows) {
			if (row.keyPressed(keyCode, scanCode, modifiers)) {
				handled = true;
				break;
			}
		}
		// Pending edits are applied even when no row handled the key.
		flushDirty();
		return handled;
	}

	@Override
	boolean charTyped(char codePoint, int modifiers) {
		for (var row : rows) {
			if (row.charTyped(codePoint, modifiers)) return true;
		}
		return false;
	}

	@Override
	boolean isCapturingInput() {
		if (addDropdown.isOpen()) return true;
		for (var row : rows) {
			if (row.isCapturingInput()) return true;
		}
		return false;
	}

	@Override
	boolean scroll(double mouseX, double mouseY, double scrollY) {
		// The open dropdown takes the wheel first, even when it lies outside the panel bounds.
		if (addDropdown.contains(mouseX, mouseY)) {
			addDropdown.scroll(scrollY);
			return true;
		}
		if (mouseX < 0 || mouseX >= screen.toolboxWidth() || mouseY < contentTop || mouseY >= screen.f_96544_ - 2) {
			return false;
		}
		for (var row : rows) {
			if (row.scroll(mouseX, mouseY, scrollY)) return true;
		}
		int contentHeight = 0;
		for (var row : rows) contentHeight += row.height();
		int maxScroll = Math.max(0, contentHeight - Math.max(1, screen.f_96544_ - 2 - contentTop));
		// Each wheel unit moves 12 pixels; e.g. scrollY 1 lowers scroll by 12 before it is kept
		// within 0 and maxScroll.
		scroll = Mth.m_14045_(scroll - (int) (scrollY * LIST_ROW_HEIGHT), 0, maxScroll);
		return true;
	}

	@Override
	void closeEditing() {
		addDropdown.close();
		for (var row : rows) row.closeEditing();
	}

	@Override
	void onEffectReplaced() {
		loadedFrom = null;
		groups.clear();
		frames.clear();
		editing = null;
		editingEntry = null;
		rowsDirty = true;
		dirty = false;
		closeEditing();
	}

	/**
	 * Text for the key under the particle_editor.event. prefix, e.g. "back" or "weight".
	 */
	private static String eventLabel(String key) {
		return Component.m_237115_("particle_editor.event." + key).getString();
	}
}
