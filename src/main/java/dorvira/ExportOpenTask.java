/*
 * Runnable that writes the canvas in the format and to the file chosen in the export dialog, then
 * opens the written file with the desktop's default application if the dialog asked for it.
 */
package dorvira;

import java.awt.Desktop;
import java.awt.Window;

class ExportOpenTask implements Runnable {

    final Window parent;

    final DrawingCanvas canvas;

    final ExportDialog form;

    ExportOpenTask(Window parent, DrawingCanvas canvas, ExportDialog form) {
        this.parent = parent;
        this.canvas = canvas;
        this.form = form;
    }

    @Override
    public void run() {
        // The conditions are checked left to right and stop at the first false one, so a failed
        // write never tries to open. Opening is also skipped when the desktop has no open action.
        if (ImageExporter.writeImage(parent, canvas, form.getFormatExtension(), form.getSelectedFile())
                && form.isOpenAfterExport()
                && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(form.getSelectedFile());
            } catch (Exception ex) {
                WindowManager.showError("<html><b>Cannot open file:</b><br/>\n" + ex.getMessage());
            }
        }
    }

}
