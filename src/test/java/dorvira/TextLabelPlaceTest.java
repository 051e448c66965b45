/*
 * Checks two ways of creating a text label on the canvas: a click in a canvas mode that opens the
 * new label for editing, and data handed to the canvas TransferHandler, which serves both paste
 * and drop. Each step is checked by counting labels with labels() before and after it, on the
 * event dispatch thread.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;

import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

/** Job 39: a click in "Add text label" mode and text pasted or dropped on the canvas each add a new label. */
class TextLabelPlaceTest {

    /**
     * Counts figure items that are GraphicObjects with the type name "text"; every other item is
     * ignored.
     */
    private static long labels(Figure figure) {
        return figure.getItems().stream().filter(i -> i instanceof GraphicObject
                && "text".equals(((GraphicObject) i).getTypeName())).count();
    }

    @Test
    void textToolClickAndPasteAddLabels() throws Exception {
        ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Figure figure = new Figure();
            new AddComponentsEdit(w.getPlotModel(), figure).execute();
            DrawingCanvas canvas = new DrawingCanvas(w, figure);
            long before = labels(figure);

            // The mode set here is the one the next click must add a label in. The press and
            // release pair at (120, 80), with button 1 and a click count of 1, is dispatched as a
            // real click would be.
            canvas.setMode(5);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, 120, 80, 1, false, MouseEvent.BUTTON1));
            assertEquals(before + 1, labels(figure));
            assertTrue(canvas.isTextEditing(), "the new label opens in the editor");
            // Committing a label left empty removes it, so the count falls back to the starting
            // value.
            canvas.commitTextEdit();
            assertEquals(before, labels(figure), "the label left empty is removed");

            // Plain text pasted through importData: the tab becomes two spaces and the newline
            // becomes the two-backslash break, so "one\ttwo\nthree" is stored as "one  two", the
            // break, then "three".
            assertTrue(canvas.getTransferHandler().importData(
                    new TransferHandler.TransferSupport(canvas, new StringSelection("one\ttwo\nthree"))));
            assertEquals(before + 1, labels(figure));
            assertTrue(figure.getItems().stream().anyMatch(i -> i instanceof GraphicObject
                    && "one  two\\\\three".equals(((GraphicObject) i).getString("text"))));
        });
    }

    // a drop goes to the same handler: text in the program's own styled flavour keeps its style
    @Test
    void styledTextDropKeepsItsStyle() throws Exception {
        ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Figure figure = new Figure();
            new AddComponentsEdit(w.getPlotModel(), figure).execute();
            DrawingCanvas canvas = new DrawingCanvas(w, figure);
            assertNotNull(canvas.getDropTarget(), "the canvas takes drops");
            TextStyle bold = new TextStyle();
            bold.bold = true;
            StyledText text = new StyledText("ab", new TextStyle());
            // Inserting c at index 2 with a bold style gives "abc" where only index 2 is bold, the
            // style the drop must keep.
            text.insertChar(2, 'c', bold);

            TransferHandler handler = canvas.getTransferHandler();
            TransferHandler.TransferSupport drop = new TransferHandler.TransferSupport(canvas, new DorviRaTransferable(text));
            // Because of short-circuit order, importData runs only if canImport accepts the
            // program's own transferable.
            assertTrue(handler.canImport(drop) && handler.importData(drop));
            GraphicObject label = (GraphicObject) figure.getItems().stream().filter(i -> i instanceof GraphicObject
                    && "abc".equals(((GraphicObject) i).getString("text"))).findFirst().get();
            // The label's format property must equal the source's style codes, and loading it back
            // gives the same bold run.
            assertEquals(text.toStyleCodes(), label.getString("format"));
            StyledText stored = TextLabel.loadText(label);
            assertTrue(stored.runAt(2).bold && !stored.runAt(1).bold);
        });
    }
}
