/*
 * Checks the Dimensions dialog on the event thread: a rectangle is added to a figure's canvas,
 * selected and painted, then a width typed into the dialog's field is applied to the rectangle's
 * stored "w" and read back from the field.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Drawing Dimensions: a typed width resizes the selected rectangle and reads back the same. */
class CanvasDimensionsTest {

    @Test
    void typedWidthResizesSelectedRectangle() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        GraphicObject rect = GraphicObject.createRect();
        rect.putDouble("w", 100.0);
        rect.putDouble("h", 50.0);
        // Only index 1 is written; the array lets the lambda hand the read-back width out of
        // invokeAndWait.
        double[] widths = new double[2];
        SwingUtilities.invokeAndWait(() -> {
            app.getPlotModel().addChild(figure);
            DrawingCanvas canvas = new FigureLayoutPanel(app, figure).getModel();
            DimensionsDialog dimensions = new DimensionsDialog(app);
            dimensions.setSelection(canvas);
            new AddComponentsEdit(canvas.document, rect).execute();
            canvas.rebuildEntities();
            for (PlotItem item : (Iterable<PlotItem>) canvas.drawing) {
                if (item.getProperties() == rect) {
                    canvas.selectEntity(item);
                }
            }
            // The selection is painted once before the width is typed, so the dialog acts on the
            // canvas as it stands after a paint.
            canvas.paintPage(new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB).createGraphics(),
                    new Dimension(200, 150), true);
            dimensions.widthField.setText("5");
            dimensions.widthField.postActionEvent();
            // Setting the selection again refills the field from the resized rectangle, so the
            // value read back comes from the model.
            dimensions.setSelection(canvas);
            widths[1] = Double.parseDouble(dimensions.widthField.getText());
        });
        // The typed 5 is taken as centimetres and stored in points: 5 / 2.54 * 72 ≈ 141.73,
        // replacing the 100 set above.
        assertEquals(5.0 / 2.54 * 72, rect.getDouble("w"), 1e-6);
        assertEquals(5.0, widths[1], 1e-4);
    }
}
