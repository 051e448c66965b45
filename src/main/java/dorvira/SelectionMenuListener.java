/*
 * Refreshes the processing menu each time it opens. One flag enables or disables all nine
 * processing items together.
 */
package dorvira;

import javax.swing.event.MenuListener;

class SelectionMenuListener implements MenuListener {

    final MainWindow window;

    SelectionMenuListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void menuSelected(javax.swing.event.MenuEvent e) {
        // The flag is true only when a document is active and the window reports processable data
        // for that document's record; with no document, hasProcessableData is never called.
        boolean enabled = (window.activeDocument != null);
        if (enabled) {
            Item record = window.activeDocument.getRecord();
            enabled &= window.hasProcessableData(record);
        }
        window.smoothItem.setEnabled(enabled);
        window.integrateItem.setEnabled(enabled);
        window.differentiateItem.setEnabled(enabled);
        window.fastFourierItem.setEnabled(enabled);
        window.phaseCorrectionItem.setEnabled(enabled);
        window.convolutionItem.setEnabled(enabled);
        window.deconvolutionItem.setEnabled(enabled);
        window.correlationItem.setEnabled(enabled);
        window.histogramItem.setEnabled(enabled);
    }

    @Override
    public void menuDeselected(javax.swing.event.MenuEvent e) {}

    @Override
    public void menuCanceled(javax.swing.event.MenuEvent e) {}

}
