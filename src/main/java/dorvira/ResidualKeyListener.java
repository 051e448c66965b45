/*
 * Pressing space turns the plot model's auto update on and releasing it turns it off. This is the
 * keyboard form of holding the residual button; other keys are ignored.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ResidualKeyListener extends KeyAdapter {
	private final FitPanel2 owner;
	private final FitPlotPanel model;
	
	ResidualKeyListener(FitPanel2 owner, FitPlotPanel model) { 
		this.owner = owner;
		this.model = model;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			model.setAutoUpdate(true);
		} 
	}
	
	@Override
	public void keyReleased(KeyEvent e) {			
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			model.setAutoUpdate(false);
		}
	}
}
