package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener2 implements ActionListener {
    final FitController owner;
    ExportListener2(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                DialogLauncher dialogLauncher = new DialogLauncher();
                dialogLauncher.add(owner.fitPlot.getKey(), owner.fitPlot.getEntry());
                dialogLauncher.show(owner.getDialog());
            }
}
