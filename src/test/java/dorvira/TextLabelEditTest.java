/*
 * Drives the inline text editor of a figure's text label with synthetic key events and toolbar
 * actions, then checks the characters and per-character styles the label holds or stores. Each
 * test starts the shell, builds a window with a new figure added to its plot model and a canvas
 * over it, adds a default text shape through addLabel, and opens the editor with startTextEdit.
 * Only after that do the tests read getTextEditor and send keys or toolbar actions. Each test runs
 * its work on the event dispatch thread through ShellAppFixture.onEdt.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/** Job 39 (and 47, 48 in the editor): a text label added to a figure, typed into and committed. */
class TextLabelEditTest {

    /**
     * Sends only a KEY_PRESSED event, with no KEY_TYPED after it, so the assertions expect the
     * editor to act on the key char carried by the pressed event; mods takes the *_DOWN_MASK
     * flags, and ch is CHAR_UNDEFINED for shortcuts.
     */
    private static void key(EditPane editor, int mods, int code, char ch) {
        editor.processKeyEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, mods, code, ch));
    }

    /**
     * Types each character as an unmodified key press whose code comes from
     * getExtendedKeyCodeForChar, so "ab" becomes two presses in order.
     */
    private static void type(EditPane editor, String s) {
        for (char c : s.toCharArray())
            key(editor, 0, KeyEvent.getExtendedKeyCodeForChar(c), c);
    }

    /**
     * Adds the shape to the figure as an edit, then rebuilds the canvas entities so the drawing
     * holds an item for it. The item is matched by its properties equalling the shape and is cast
     * to TextLabel. Returns null when nothing matches, which the first test asserts against.
     */
    private static TextLabel addLabel(DrawingCanvas canvas, Figure figure, GraphicObject shape) {
        new AddComponentsEdit(figure, shape).execute();
        canvas.rebuildEntities();
        for (Object p : canvas.drawing)
            if (((PlotItem) p).getProperties().equals(shape))
                return (TextLabel) p;
        return null;
    }

    @Test
    void typedStyledTextIsStoredInTheLabel() throws Exception {
        ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Figure figure = new Figure();
            new AddComponentsEdit(w.getPlotModel(), figure).execute();
            DrawingCanvas canvas = new DrawingCanvas(w, figure);
            GraphicObject shape = GraphicObject.createTextDefault();
            TextLabel label = addLabel(canvas, figure, shape);
            assertNotNull(label);

            canvas.startTextEdit(label, null);
            EditPane editor = canvas.getTextEditor();
            assertNotNull(editor);
            // Key trace: "E=mcc" then Backspace leaves "E=mc"; Ctrl+= is pressed before and after
            // typing "2", so only index 4 is expected to be superscript; Enter starts a second
            // line; Ctrl+B and Ctrl+G before "a" are expected to store it bold as U+03B1.
            type(editor, "E=mcc");
            key(editor, 0, KeyEvent.VK_BACK_SPACE, '\b');
            key(editor, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_EQUALS, KeyEvent.CHAR_UNDEFINED);
            type(editor, "2");
            key(editor, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_EQUALS, KeyEvent.CHAR_UNDEFINED);
            key(editor, 0, KeyEvent.VK_ENTER, '\n');
            key(editor, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_B, KeyEvent.CHAR_UNDEFINED);
            key(editor, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_G, KeyEvent.CHAR_UNDEFINED);
            type(editor, "a");
            // Escape ends the edit, and the checks below read the shape's properties rather than
            // the live editor.
            key(editor, 0, KeyEvent.VK_ESCAPE, (char) 27);

            assertFalse(canvas.isTextEditing());
            // The stored text holds the line break as two backslash characters (the Java literal
            // doubles each), giving E=mc2, the break, then alpha.
            assertEquals("E=mc2\\\\\u03b1", shape.getString("text"));
            StyledText stored = TextLabel.loadText(shape);
            // Indexes in the loaded text count the break as one character: E0, =1, m2, c3, 2 at 4,
            // break5, alpha6, so index 6 is the alpha typed after Ctrl+B.
            assertTrue(stored.runAt(4).superscript && !stored.runAt(3).superscript);
            assertTrue(stored.runAt(6).bold && !stored.runAt(0).bold);
            assertFalse(stored.runAt(6).superscript, "a new line starts without superscript");
        });
    }

    // job 47: the toolbar's Bold and Italic buttons style the selected characters of the label being edited
    @Test
    void boldAndItalicButtonsStyleTheSelection() throws Exception {
        ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Figure figure = new Figure();
            new AddComponentsEdit(w.getPlotModel(), figure).execute();
            DrawingCanvas canvas = new DrawingCanvas(w, figure);
            TextLabel label = addLabel(canvas, figure, GraphicObject.createTextDefault());
            canvas.startTextEdit(label, null);
            EditPane editor = canvas.getTextEditor();
            type(editor, "ab");
            // Ctrl+A selects both typed characters, so the toolbar buttons act on indexes 0 and 1.
            key(editor, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED);

            ObjectToolBar toolBar = new ObjectToolBar(w);
            // The toolbar is pointed straight at the editor, and both buttons are enabled by hand
            // because doClick on a disabled button fires no action.
            toolBar.selection = editor;
            toolBar.boldButton.setEnabled(true);
            toolBar.italicButton.setEnabled(true);
            toolBar.boldButton.doClick();
            assertTrue(label.styledText.runAt(0).bold && label.styledText.runAt(1).bold);
            assertFalse(label.styledText.runAt(0).italic);
            toolBar.italicButton.doClick();
            assertTrue(label.styledText.runAt(1).italic);
            // A second Bold click with bold already set clears it, while the italic added in
            // between stays; each button toggles only its own flag.
            toolBar.boldButton.doClick();
            assertFalse(label.styledText.runAt(1).bold);
            assertTrue(label.styledText.runAt(1).italic);
        });
    }

    // job 47: font, size and colour from the toolbar style the selected characters only; Undo takes the edit back
    @Test
    void fontSizeAndColourStyleTheSelectionAndUndo() throws Exception {
        ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Figure figure = new Figure();
            new AddComponentsEdit(w.getPlotModel(), figure).execute();
            DrawingCanvas canvas = new DrawingCanvas(w, figure);
            GraphicObject shape = GraphicObject.createTextDefault();
            TextLabel label = addLabel(canvas, figure, shape);
            canvas.startTextEdit(label, null);
            EditPane editor = canvas.getTextEditor();
            type(editor, "abc");
            // Left puts the caret between b and c, and Shift+Left then selects only b at index 1,
            // which the checks below compare with the unselected a and c.
            key(editor, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
            key(editor, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);

            ObjectToolBar toolBar = new ObjectToolBar(w);
            toolBar.selection = editor;
            // The combos are expected to apply their value when the selection changes; the colour
            // button only holds a colour until TextColorListener runs, here with a null event.
            toolBar.sizeCombo.setSelectedItem("24");
            toolBar.fontCombo.setSelectedItem("Serif");
            toolBar.textColorButton.setColor(java.awt.Color.red);
            new TextColorListener(toolBar).actionPerformed(null);
            key(editor, 0, KeyEvent.VK_ESCAPE, (char) 27);

            StyledText stored = TextLabel.loadText(shape);
            assertEquals("abc", stored.toString());
            assertEquals(24f, stored.runAt(1).fontSize);
            assertEquals("Serif", stored.runAt(1).fontName);
            assertEquals(java.awt.Color.red, stored.runAt(1).color);
            assertNotEquals(24f, stored.runAt(0).fontSize);
            assertNotEquals(java.awt.Color.red, stored.runAt(2).color);

            // Undo takes back the whole text edit, so the text returns to the empty value the
            // default label started with.
            ShellAppFixture.menuItem(w, "Edit", "Undo Text Editing").doClick();
            assertEquals("", shape.getString("text"));
        });
    }
}
