/*
 * Listener for Restore Auto Positioning. It executes the restore-position edit of the canvas's
 * focused entity and does nothing when no entity has focus.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPropertiesAction implements ActionListener {
		final FigureLayoutPanel panel;

		 ShowPropertiesAction( FigureLayoutPanel panel) {
			     this.panel = panel;
			  }

		@Override
		public void actionPerformed(ActionEvent e) {
			PlotItem item = panel.figureView.getCanvas().getFocusEntity();
			if (item == null)
				return;
			item.createRestorePositionProperty().execute();
		}
	}
