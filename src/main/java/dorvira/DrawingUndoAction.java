package dorvira;

import java.util.Set;

/**
 * Keeps a renderer's scales and viewport in step with its axes settings when they change,
 * e.g. when a zoom is undone.
 */
class DrawingUndoAction implements PropertyListener, SelectionListener4 {
	final PlotRenderer renderer;

	DrawingUndoAction(PlotRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void propertyChanged(PropertyChange e) {
		renderer.refreshScales();
		renderer.loadViewport();
	}

	@Override
	public void onSelectionChanged(Set changedKeys) {
		propertyChanged(null);
	}
}
