/*
 * Tests KeyHandler, which after Ctrl+G or Ctrl+M maps the next character through greekMap or
 * mathMap. It also tests DorviRaTransferable, which carries a StyledText both as plain text and as
 * formatted text. An ApplicationSetup is installed as the AppSettings instance only when none is
 * set yet, so the class runs alone or after other tests.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TextGreekSymbolTest {

    @BeforeAll
    static void application() {
        if (AppSettings.getInstance() == null)
            AppSettings.setInstance(new ApplicationSetup());
    }

    private static KeyEvent ctrl(int code) {
        // A Ctrl key press on a throwaway panel, with no typed character.
        return new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED);
    }

    // job 48: Ctrl+G then a letter gives the Greek letter once; Ctrl+M the math symbol table
    @Test
    void hotkeyMapsTheNextCharacterOnly() {
        KeyHandler keys = new KeyHandler();
        KeyEvent e = ctrl(KeyEvent.VK_G);
        keys.handleKey(e);
        assertTrue(e.isConsumed());
        assertEquals('\u03b1', keys.mapChar('a'));
        assertEquals('a', keys.mapChar('a'));

        // Pressing Ctrl+G twice cancels the pending mapping, so "b" stays "b".
        keys.handleKey(ctrl(KeyEvent.VK_G));
        keys.handleKey(ctrl(KeyEvent.VK_G));
        assertEquals('b', keys.mapChar('b'));

        keys.handleKey(ctrl(KeyEvent.VK_M));
        // After Ctrl+M the next character is mapped through mathMap instead.
        assertEquals(KeyHandler.mathMap.get((int) 'x').intValue(), keys.mapChar('x'));
    }

    // a styled Greek letter copied in one label and pasted into another keeps its style
    @Test
    void copiedSymbolKeepsItsStyle() throws Exception {
        TextStyle style = new TextStyle();
        style.fontName = "Serif";
        style.superscript = true;
        style.color = Color.blue;
        StyledText source = new StyledText("x", style);
        // Inserts the Greek letter mapped from "a" after "x", in the same style.
        source.insertChar(1, (char) KeyHandler.greekMap.get((int) 'a').intValue(), style);

        // subText(1, 2) takes only the inserted letter, and the checks below show its style comes
        // with it in the formatted flavor.
        DorviRaTransferable t = new DorviRaTransferable(source.subText(1, 2));
        assertEquals("\u03b1", t.getTransferData(DataFlavor.stringFlavor));
        StyledText pasted = (StyledText) t.getTransferData(DorviRaTransferable.formattedTextFlavor);
        assertEquals('\u03b1', pasted.charAt(0));
        assertTrue(pasted.runAt(0).superscript);
        assertEquals(Color.blue, pasted.runAt(0).color);
    }
}
