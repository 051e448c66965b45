package dorvira;

import javax.swing.event.MenuListener;

class SelectionMenuListener implements MenuListener {

    final PlotWindow window;

    SelectionMenuListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void menuSelected(javax.swing.event.MenuEvent e) {
        boolean enabled = (window.activeDocument != null);
        if (enabled) {
            Item record = window.activeDocument.getRecord();
            enabled &= window.hasProcessableData(record);
        }
        window.firstProcessingItem.setEnabled(enabled);
        window.secondProcessingItem.setEnabled(enabled);
        window.thirdProcessingItem.setEnabled(enabled);
        window.fourthProcessingItem.setEnabled(enabled);
        window.fifthProcessingItem.setEnabled(enabled);
        window.sixthProcessingItem.setEnabled(enabled);
        window.seventhProcessingItem.setEnabled(enabled);
        window.eighthProcessingItem.setEnabled(enabled);
        window.ninthProcessingItem.setEnabled(enabled);
    }

    @Override
    public void menuDeselected(javax.swing.event.MenuEvent e) {}

    @Override
    public void menuCanceled(javax.swing.event.MenuEvent e) {}

}
