/*
 * Edits an emitter shape component, holding its state in a ShapeFields instance that is given
 * rebuildRows as a callback. Each rebuild clears the rows, takes the component id from the current
 * shape subtype and lets ShapeFields add its rows. build reads that subtype and shape back.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

final class EmitterShapeGrid extends ComponentGrid {
	private final ShapeFields shape = new ShapeFields(this::rebuildRows, null);

	EmitterShapeGrid(EditorScreen screen, Font font) {
		super(screen, font);
		rebuildRows();
	}

	private void rebuildRows() {
		resetRows();
		setComponentId(this.shape.subtypeId());
		this.shape.addRows(this);
	}

	@Override
	public BuiltComponent createDefault() {
		return new BuiltComponent(EmitterShape.Point.ID, new EmitterShape.Point(FloatMolangExp3.ZERO, EmitterShape.Direction.OUTWARDS));
	}

	@Override
	public BuiltComponent build() {
		return new BuiltComponent(this.shape.subtypeId(), this.shape.build());
	}

	@Override
	public void load(IComponent component) {
		if (component instanceof EmitterShape shapeComponent) {
			this.shape.load(shapeComponent);
		}
		// The rows are rebuilt even when the component is not a shape, so the grid shows whatever
		// ShapeFields last held.
		this.rebuildRows();
	}
}
