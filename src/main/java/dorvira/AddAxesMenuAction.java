/*
 * Action for the panel's Add button that builds the add-axes popup for the current figure and
 * shows it just above that button.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

class AddAxesMenuAction extends AbstractAction {
	final FigureLayoutPanel panel;
	 final PlotWindow context;

	 AddAxesMenuAction( FigureLayoutPanel panel, String str, PlotWindow context) {
		super(str);
		this.panel = panel;
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JPopupMenu popup = FigureLayoutPanel.createAddAxesMenu(context.getFrame(), panel.figure);
		popup.setInvoker(panel.addAxesButton);
		Point pt = panel.addAxesButton.getLocationOnScreen();
		popup.pack();
		// Subtracting the packed popup height puts the menu's bottom edge at the button's top, so
		// the menu opens upward.
		popup.setLocation(pt.x, pt.y - popup.getPreferredSize().height);
		popup.setVisible(true);	
	}
}
