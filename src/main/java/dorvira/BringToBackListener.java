/*
 * Builds one compound edit that holds a change-order edit for each key of the plot panel's
 * grouping map, paired with that key's item list, then executes them together.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

class BringToBackListener implements ActionListener {
    final FitPlotPanel owner;
    BringToBackListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                CompoundEdit edit = new CompoundEdit("Bringing Objects to Back");
                Map<Item, List<Item>> map = owner.plotPanel.groupByKey();
                List<Item> ref;
                for (Item back : map.keySet()) {
                    ref = map.get(back);
                    // Passing true is the only difference from the bring-to-front listener, which
                    // passes false.
                    edit.add(new ChangeOrderEdit(back, ref, true));
                }
                edit.execute();
            }
}
