/*
 * Listener behind the panel's "Axes:" label button that asks the window's controller to open a
 * window for the panel's figure.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddAxesAction2 implements ActionListener {
	final FigureLayoutPanel panel;
	 final PlotWindow context;

	 AddAxesAction2( FigureLayoutPanel panel,  PlotWindow context) {
		 this.panel = panel;
		 this.context = context;
		  }

	@Override
	public void actionPerformed(ActionEvent e) {
		context.getController().openWindowFor(panel.figure);
	}
}
