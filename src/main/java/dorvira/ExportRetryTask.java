/*
 * Runnable that reopens the export dialog for a canvas, suggesting only the bare name of the
 * earlier file and not its folder.
 */
package dorvira;

import java.awt.Window;
import java.io.File;

class ExportRetryTask implements Runnable {

    final Window window;
    final DrawingCanvas canvas;
    final File file;

    ExportRetryTask(Window window, DrawingCanvas canvas, File file) {
        this.window = window;
        this.canvas = canvas;
        this.file = file;
    }

    @Override
    public void run() {
        ImageExporter.exportImage(window, canvas, file.getName());
    }
    
}
