/*
 * Formats a selected label from the text toolbar without opening the editor, then saves the
 * project from one window and opens it in a second to check the format survives. The shape is
 * created outside the EDT block so the save and load steps after it can compare against it. The
 * windows are kept in an array so the lambda can fill them.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 47 for whole objects: a selected (not edited) label formatted from the text toolbar, kept through save and open. */
class TextObjectFormatTest {

    @Test
    void toolbarFormatsTheSelectedLabel() throws Exception {
        ShellAppFixture.start();
        MainWindow[] w = new MainWindow[2];
        GraphicObject shape = GraphicObject.createTextDefault();
        ShellAppFixture.onEdt(() -> {
            w[0] = WindowManager.getInstance().createWindow();
            w[1] = WindowManager.getInstance().createWindow();
            Figure figure = new Figure();
            new AddComponentsEdit(w[0].getPlotModel(), figure).execute();
            DrawingCanvas canvas = new DrawingCanvas(w[0], figure);
            shape.putString("text", "Hi");
            new AddComponentsEdit(figure, shape).execute();
            canvas.rebuildEntities();
            TextLabel label = null;
            for (Object p : canvas.drawing)
                if (((PlotItem) p).getProperties().equals(shape))
                    label = (TextLabel) p;
            canvas.selectEntity(label);

            ObjectToolBar toolBar = new ObjectToolBar(w[0]);
            // Setting graphPage and calling rebindSelection makes the toolbar act on the canvas
            // selection rather than on an editor.
            toolBar.graphPage = canvas;
            toolBar.rebindSelection();
            // Each button is set selected and its first action listener is called with a null
            // event, so the listener sees the selected state.
            toolBar.boldButton.setSelected(true);
            toolBar.boldButton.getActionListeners()[0].actionPerformed(null);
            toolBar.underlineButton.setSelected(true);
            toolBar.underlineButton.getActionListeners()[0].actionPerformed(null);
            toolBar.setRotation(Math.PI / 2);

            StyledText text = TextLabel.loadText(shape);
            // Bold goes to the label's whole font, while underline is stored per character and is
            // checked at both indexes of "Hi".
            assertTrue(text.getFont().isBold() && !text.getFont().isItalic());
            assertTrue(text.runAt(0).underline && text.runAt(1).underline);
            assertEquals(Math.PI / 2, label.getAngle(), 1e-9);
        });

        // Save and load run after the EDT block. The loaded figure is the first Figure in the
        // second window's plot model, and its label is found by the text "Hi".
        File file = Files.createTempDirectory("text").resolve("format.mppz").toFile();
        assertTrue(new ProjectFileWriter(w[0], new BlockingProgressPane(w[0].getFrame(), "Saving", null)).saveTo(file));
        new ProjectLoader2(w[1], new BlockingProgressPane(w[1].getFrame(), "Loading", null)).load(file);
        Figure fig = (Figure) w[1].getPlotModel().getItems().stream().filter(i -> i instanceof Figure).findFirst().get();
        GraphicObject loaded = (GraphicObject) fig.getItems().stream().filter(i -> i instanceof GraphicObject
                && "Hi".equals(((GraphicObject) i).getString("text"))).findFirst().get();
        StyledText back = TextLabel.loadText(loaded);
        assertTrue(back.getFont().isBold() && back.runAt(1).underline);
        // The property keyed "a" must match between the saved shape and the loaded one.
        assertEquals(shape.getString("a"), loaded.getString("a"));
    }
}
