/*
 * Opens a dialog launcher holding one entry, the fit plot's data curve under its data spec's Y
 * column, and shows it in the owner panel's context.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener2 implements ActionListener {
    final FitPlotPanel owner;
    ExportListener2(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                DialogLauncher dialogLauncher = new DialogLauncher();
                dialogLauncher.add(owner.fitPlot.getDataSpec().getYColumn(), owner.fitPlot.getDataCurve());
                // The entry is added before show, so the launcher already holds the curve when it
                // is shown.
                dialogLauncher.show(owner.getContext());
            }
}
