/*
 * Component listener that calls focusInput on the plot host's panel each time the watched
 * component is shown.
 */
package dorvira;

class ShownListener extends java.awt.event.ComponentAdapter {

	public void componentShown(final java.awt.event.ComponentEvent arg1) {
		owner.panel.focusInput();
	}

	ShownListener(final dorvira.PlotHost aGraphUtilPlotWindow) {
		super();
		owner = aGraphUtilPlotWindow;
	}

	final dorvira.PlotHost owner;

}
