/*
 * Mouse listener for a figure layout panel: a plain double click asks the plot window's controller
 * to open the panel's figure, and a right-button release shows the panel's context menu.
 */
package dorvira;

class ContextMenuClickListener extends java.awt.event.MouseAdapter {

	public void mouseClicked(java.awt.event.MouseEvent arg) {
		if (InputChecks.isPlainDoubleClick(arg)) {
			panel.getController().openItem(owner.figure);
		}
	}

	public void mousePressed(java.awt.event.MouseEvent arg) {
	}

	public void mouseReleased(java.awt.event.MouseEvent arg) {
		if (arg.getButton() == java.awt.event.MouseEvent.BUTTON3) {
			// Skips releases already consumed by another listener.
			if (!arg.isConsumed()) {
				owner.showContextMenu(arg);
			}
		}
	}

	ContextMenuClickListener(FigureLayoutPanel arg, PlotWindow arg2) {
		this.owner = arg;
		this.panel = arg2;
	}

	final FigureLayoutPanel owner;
	final PlotWindow panel;

}
