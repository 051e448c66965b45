/*
 * Swing action that takes only the Curve items among the plot panel's selected tracks and hands
 * them to the panel's addCurveColumns.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionCommandAction extends AbstractAction {
    final FitPlotPanel context;


    ActionCommandAction(FitPlotPanel fitController, String string) {
        // The string becomes the action's name, which buttons and menus show as their text.
        super(string);
        context = fitController;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.addCurveColumns(ItemUtils.filterByType(context.getModel().getSelectedTracks(), Curve.class));
    }
}
