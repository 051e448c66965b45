/*
 * Opens the colour map registry's folder through the platform file opener when the action fires,
 * after first calling ColorMapRegistry.getInstance().
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAction2 implements ActionListener {
    final PaletteEditorPanel owner;

    ReloadAction2(PaletteEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ColorMapRegistry.getInstance();
        Platform.openFile(ColorMapRegistry.getFolder());
    }
}
