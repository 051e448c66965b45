/*
 * Relays every change to the height field's text, whether insert, removal or attribute change, to
 * updateWidthFromHeight, so the width follows while the aspect lock is on; the dialog itself
 * guards against feedback.
 */
package dorvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Update the widths to keep aspect ratio constant.
 */
class HeightChangeListener implements DocumentListener {
    final DimensionsDialog dialog;

    HeightChangeListener(DimensionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dialog.updateWidthFromHeight();
    }
    @Override
    public void removeUpdate(DocumentEvent e) {
        dialog.updateWidthFromHeight();
    }
    @Override
    public void changedUpdate(DocumentEvent e) {
        dialog.updateWidthFromHeight();
    }
}
