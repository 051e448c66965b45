/*
 * Menu listener that moves selected objects to the front as one compound edit, executed once all
 * its parts are collected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BringToFrontAction implements ActionListener {
		final FigureLayoutPanel panel;

		 BringToFrontAction( FigureLayoutPanel panel) {
			     this.panel = panel;
			  }

		@Override
		public void actionPerformed(ActionEvent e) {
			CompoundEdit ce = new CompoundEdit("Bringing Objects to Front");
			// Each key item and its list from groupByKey become one ChangeOrderEdit with false as
			// the flag, where SendToBackAction passes true.
			Map map = panel.figureView.groupByKey();
			Iterator iterator = map.keySet().iterator();
			do {
				if (!iterator.hasNext())
					break;
				Item i = (Item) ((Item) iterator.next());
				ce.add(new ChangeOrderEdit(i,
						(List) map.get(i), false));
			} while (true);
			ce.execute();
		}
	}
