package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClipboardActionListener implements ActionListener {
    final FitController context;

    ClipboardActionListener(FitController fitController) {
        context = fitController;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        ImageClipboard.copyImage(context.getImage());
    }
}
