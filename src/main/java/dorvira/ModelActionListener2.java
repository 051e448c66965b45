package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModelActionListener2 implements ActionListener {
    final FitController context;

    ModelActionListener2(FitController fitController) {
        context = fitController;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.getController().copySelectedFolder().addItem(context.selectedObject);
    }
}
