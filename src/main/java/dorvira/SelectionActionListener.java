package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionActionListener implements ActionListener {
    final FitController context;


    SelectionActionListener(FitController fitController) {
        context = fitController;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.createFigure(context.getImage().getItems());
    }
}
