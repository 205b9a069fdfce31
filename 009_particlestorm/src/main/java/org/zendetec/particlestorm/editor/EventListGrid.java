/*
 * Base grid for components that list event names. It adds text and remove rows for each entry plus
 * an add button that opens a dropdown of the effect's events. The chosen index goes to a handler
 * kept until the next pick. While the dropdown is open it takes clicks, scrolling and input
 * capture before the inherited grid logic. Subclasses supply rebuildRows, which the entry buttons
 * call after they change the list.
 */
package org.zendetec.particlestorm.editor;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.zendetec.particlestorm.data.DefinedParticleEffect;

abstract class EventListGrid extends ComponentGrid {
	private static final int LIST_ROW_HEIGHT = 12;

	private final DropdownWidget addDropdown;
	/**
	 * Event names behind the open dropdown; a click's index is looked up here, not in the shown
	 * labels.
	 */
	private List<String> addItems = List.of();
	private IntConsumer addHandler = index -> {};

	EventListGrid(EditorScreen screen, Font font) {
		super(screen, font);
		this.addDropdown = new DropdownWidget(2, 0, Math.max(20, screen.toolboxWidth() - 4), LIST_ROW_HEIGHT);
	}

	protected List<String> availableEvents() {
		DefinedParticleEffect effect = this.screen.effect;
		// Sorted so the dropdown order is stable. There are no choices when no effect is loaded.
		return effect == null ? List.of() : effect.events.keySet().stream().sorted().toList();
	}

	protected void openAddEventDropdown(int buttonTop, IntConsumer onPick) {
		this.addItems = availableEvents();
		this.addHandler = onPick;
		// The placeholder label keeps the dropdown from being empty. It is not in addItems, so
		// mouseClicked ignores clicks on it.
		List<String> names = this.addItems.isEmpty()
				? List.of(Component.m_237115_("particle_editor.events.none_available").getString())
				: this.addItems;
		this.addDropdown.setItems(names);
		this.addDropdown.setPosition(2, buttonTop + LIST_ROW_HEIGHT * 2);
		this.addDropdown.toggle();
	}

	/**
	 * Returns "" for an index outside the current choices instead of throwing.
	 */
	protected String addItem(int index) {
		return index >= 0 && index < this.addItems.size() ? this.addItems.get(index) : "";
	}

	protected void addEventButton(String label, IntConsumer onPick) {
		button(label, top -> this.openAddEventDropdown(top, onPick));
	}

	protected void addEventRefRows(String group, String field, List<String> values) {
		for (int i = 0; i < values.size(); i++) {
			// Each closure keeps its own copy of the index.
			int index = i;
			String label = EventGridSupport.localized(group, field) + "[" + (index + 1) + "]";
			text(() -> label, values.get(index), value -> {
				values.set(index, value.trim());
				markChanged();
			});
			button("\u00d7 " + EventGridSupport.localized(group, field + "_remove"), top -> {
				// Removing shifts the later entries, so the rows are rebuilt to give every closure
				// its new index.
				values.remove(index);
				rebuildRows();
				markChanged();
			});
		}
		addEventButton("+ " + EventGridSupport.localized(group, field + "_add"), picked -> {
			values.add(addItem(picked));
			rebuildRows();
			markChanged();
		});
	}

	protected abstract void rebuildRows();

	@Override
	void render(GuiGraphics guiGraphics, int top, int mouseX, int mouseY) {
		super.render(guiGraphics, top, mouseX, mouseY);
		this.addDropdown.render(guiGraphics, this.font, mouseX, mouseY, this.screen.f_96544_);

		if (this.addDropdown.isOpen()) {
			int row = this.addDropdown.hitTest(mouseX, mouseY);
			String hovered = this.addDropdown.item(row);
			// A tooltip appears only for a hovered name too wide to fit the dropdown's text area.
			if (hovered != null && this.font.m_92895_(hovered) > this.addDropdown.textWidth()) {
				this.screen.hoveredTooltip = Component.m_237113_(hovered);
			}
		}
	}

	@Override
	boolean mouseClicked(double mx, double my) {
		// Any click while the dropdown is open closes it and is consumed, even outside the list.
		// The handler runs only for a real event index.
		if (this.addDropdown.isOpen()) {
			int index = this.addDropdown.hitTest(mx, my);
			this.addDropdown.close();
			if (index >= 0 && index < this.addItems.size()) this.addHandler.accept(index);
			return true;
		}
		return super.mouseClicked(mx, my);
	}

	@Override
	boolean isCapturingInput() {
		return this.addDropdown.isOpen() || super.isCapturingInput();
	}

	@Override
	boolean hasOpenMenus() {
		return this.addDropdown.isOpen() || super.hasOpenMenus();
	}

	@Override
	boolean isOverOpenMenu(double mx, double my) {
		return (this.addDropdown.isOpen() && this.addDropdown.hitTest(mx, my) >= 0) || super.isOverOpenMenu(mx, my);
	}

	@Override
	boolean scroll(double mx, double my, double amount) {
		// Scrolling over the dropdown moves only the dropdown, not the grid.
		if (this.addDropdown.contains(mx, my)) {
			this.addDropdown.scroll(amount);
			return true;
		}
		return super.scroll(mx, my, amount);
	}

	@Override
	void closeEditing() {
		this.addDropdown.close();
		super.closeEditing();
	}
}
