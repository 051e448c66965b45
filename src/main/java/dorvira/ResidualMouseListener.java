/*
 * Auto update on the plot model stays on only while a mouse button is held down on the residual
 * button.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResidualMouseListener extends MouseAdapter {
	private final FitPanel2 owner;
	private final FitPlotPanel model;
	
	ResidualMouseListener(FitPanel2 owner, FitPlotPanel model) {
		this.owner = owner;
		this.model = model;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		model.setAutoUpdate(true);
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		model.setAutoUpdate(false);
	}
}
