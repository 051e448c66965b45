/*
 * Relays every change to the width field's text, whether insert, removal or attribute change, to
 * updateHeightFromWidth, so the height follows while the aspect lock is on; the dialog itself
 * guards against feedback.
 */
package dorvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Update the heights to keep aspect ratio constant.
 */
class WidthChangeListener implements DocumentListener {
    final DimensionsDialog dialog;

    WidthChangeListener(DimensionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dialog.updateHeightFromWidth();
    }
    @Override
    public void removeUpdate(DocumentEvent e) {
        dialog.updateHeightFromWidth();
    }
    @Override
    public void changedUpdate(DocumentEvent e) {
        dialog.updateHeightFromWidth();
    }
}
