/*
 * Reloads the shared ColorMapRegistry instance each time the bound action fires, so the registry's
 * contents are read again.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction5 implements ActionListener {
    final PaletteEditorPanel owner;

    RefreshAction5(PaletteEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ColorMapRegistry.getInstance().reload();
    }
}
