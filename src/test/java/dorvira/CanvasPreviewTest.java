/*
 * Checks that the print preview's zoom fits the page to the visible area: the panel is sized, laid
 * out and zoomed, then the page's preferred size is compared with the viewport size.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Image Preview "Fit to Window" scales the page so that it just fits the visible area. */
class CanvasPreviewTest {

    @Test
    void fitToWindowFillsTheView() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        SwingUtilities.invokeAndWait(() -> {
            DrawingCanvas canvas = new DrawingCanvas(app, figure);
            PrintPreviewPanel preview = new PrintPreviewPanel(app, canvas, e -> { });
            preview.setSize(900, 700);
            // Panel then scroll pane are laid out so the viewport has its size before updateZoom
            // reads it.
            preview.doLayout();
            preview.scrollPane.doLayout();
            preview.updateZoom();
            Dimension view = preview.scrollPane.getViewport().getSize();
            Dimension page = preview.canvas.getPreferredSize();
            // The larger of the two ratios is 1 when the page just fits: a 900 by 500 page in a
            // 900 by 650 view gives max(1.0, 0.77) = 1.
            double fill = Math.max(page.width / (double) view.width, page.height / (double) view.height);
            assertEquals(1.0, fill, 0.01);
        });
    }
}
