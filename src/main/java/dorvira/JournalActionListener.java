package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JournalActionListener implements ActionListener {
    final FitController context;


    JournalActionListener(FitController fitController) {
        context = fitController;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.plotPanel.refresh();
    }
}
