/*
 * Listener that copies each given curve series with FitPlotPanel.copyCurveForTable and adds all
 * the copies to the figure's selected axis as one executed edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class ExportActionListener implements ActionListener {
    final List items;
    final Figure context;


    ExportActionListener(List plotItem2List, Figure plotWindow1) {
        items = plotItem2List;
        context = plotWindow1;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // An empty list skips the work, so no edit with nothing in it is executed.
        if (items.size() > 0) {
            List newCurves = new ArrayList(items.size());

            // The raw list is cast per element, so any element that is not a CurveSeries throws
            // ClassCastException.
            for (CurveSeries plotItem3 : (List<CurveSeries>) items) {
                newCurves.add(FitPlotPanel.copyCurveForTable(plotItem3));
            }

            if (!newCurves.isEmpty()) {
                new AddComponentsEdit(context.getSelectedAxis(), newCurves).execute();
            }
        }
    }
}
