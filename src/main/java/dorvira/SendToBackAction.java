/*
 * Menu listener that sends selected objects to the back as one compound edit, with one
 * ChangeOrderEdit per group key and true as the flag.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SendToBackAction implements ActionListener {
	final FigureLayoutPanel panel;

	 SendToBackAction( FigureLayoutPanel panel) {
		 this.panel = panel;
		  }

	@Override
	public void actionPerformed(ActionEvent e) {
		CompoundEdit ce = new CompoundEdit("Bringing Objects to Back");
		Map map = panel.figureView.groupByKey();
		Iterator iterator = map.keySet().iterator();
		// Adds one edit per key and executes the compound edit once the keys run out, including
		// when there were no keys at all.
		do
			if (iterator.hasNext()) {
				Item i = (Item) ((Item) iterator.next());
				ce.add(new ChangeOrderEdit(i, (List) map.get(i),
						true));
			} else {
				ce.execute();
				return;
			}
		while (true);
	}
}
