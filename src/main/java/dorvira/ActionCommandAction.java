package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionCommandAction extends AbstractAction {
    final FitController context;


    ActionCommandAction(FitController fitController, String string) {
        super(string);
        context = fitController;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.addCurveColumns(ItemUtils.filterByType(context.getImage().getItems(), Curve.class));
    }
}
