/*
 * Canvas change listener that makes the reported axes the figure's selected one, found by its
 * position in the axes list.
 */
package dorvira;

class AxesSelectionHandler extends NoOpListener {
	final FigureLayoutPanel panel;

	 AxesSelectionHandler( FigureLayoutPanel panel) {
		     this.panel = panel;
		  }

	@Override
	public void onItem(Axes2 axes) {
		panel.figure.setSelectedIndex(panel.figure.getAxes().indexOf(axes));
	}
}
