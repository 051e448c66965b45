/*
 * Round-trips StyledText through its style codes and through the label properties that
 * TextLabel.loadText reads. Also checks StyledText equality and how broken code groups are
 * handled. These tests start no shell window; each builds its texts on base(), which is Serif, 12,
 * black.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TextStyledTextTest {

    @BeforeAll
    static void application() {
        // Installs application settings only when none exist, so an instance already set up in the
        // same JVM is left in place.
        if (AppSettings.getInstance() == null)
            AppSettings.setInstance(new ApplicationSetup());
    }

    private static TextStyle base() {
        TextStyle ts = new TextStyle();
        ts.fontName = "Serif";
        ts.fontSize = 12f;
        ts.color = Color.black;
        return ts;
    }

    // job 47: per-character styles are written to the label's format and read back
    @Test
    void characterStylesSurviveTheFormatCodes() {
        // Indexes of "H2O e2\nx": H0, 2 at 1, O2, space3, e4, 2 at 5, break6, x7. Each styled
        // index gets one style, and index 5 is also sized 8.
        StyledText text = new StyledText("H2O e2\nx", base());
        text.runAt(0).bold = true;
        text.runAt(1).subscript = true;
        text.runAt(2).italic = true;
        text.runAt(3).underline = true;
        text.runAt(4).oblique = true;
        text.runAt(5).superscript = true;
        text.runAt(5).fontSize = 8f;
        text.runAt(7).color = Color.red;

        // The copy gets only the plain characters and the base style, so every difference must
        // come from the codes.
        StyledText read = new StyledText(text.toString(), base());
        read.applyStyleCodes(text.toStyleCodes());

        assertEquals(text, read);
        // Each index must come back with only the flag it was given: subscript and superscript,
        // and oblique and italic, must not be swapped.
        assertTrue(read.runAt(1).subscript && !read.runAt(1).superscript);
        assertTrue(read.runAt(5).superscript && !read.runAt(5).subscript);
        assertTrue(read.runAt(4).oblique && !read.runAt(4).italic);
        assertEquals(8f, read.runAt(5).fontSize);
        assertEquals(Color.red, read.runAt(7).color);
        assertFalse(read.runAt(6).bold || read.runAt(6).underline);
    }

    // the label properties written when an edit is committed (and saved with the project) load the same text
    @Test
    void committedLabelPropertiesLoadTheSameText() {
        // Indexes of "x2 + y\nH2O": x0 italic, 2 at 1 superscript, y5 bold, break6, 2 at 8
        // subscript.
        StyledText text = new StyledText("x2 + y\nH2O", base());
        text.runAt(1).superscript = true;
        text.runAt(8).subscript = true;
        text.runAt(0).italic = true;
        text.runAt(5).bold = true;

        Settings props = new Settings();
        // These four properties mimic a committed label: the break as two backslashes, the font
        // described by FontCodec, the style codes, and the colour as its RGB int in decimal.
        props.putString("text", text.toString().replace("\n", "\\\\"));
        props.putString("font", FontCodec.describeFont(text.getFont()));
        props.putString("format", text.toStyleCodes());
        props.putString("t_color", Integer.toString(text.getColor().getRGB()));

        StyledText loaded = TextLabel.loadText(props);
        assertEquals(text.toString(), loaded.toString());
        assertEquals(text, loaded);
    }

    // lines are compared when the layout cache is reused: the characters count, not only the style
    @Test
    void textsWithEqualStylesButOtherCharactersDiffer() {
        // Equal styles with different characters must compare unequal.
        assertNotEquals(new StyledText("ab", base()), new StyledText("cd", base()));
        assertEquals(new StyledText("ab", base()), new StyledText("ab", base()));
    }

    @Test
    void brokenCodeGroupsAreSkipped() {
        StyledText read = new StyledText("abc", base());
        // Groups are split at ';' in the form start-end-flag. x-y-b has no numeric bounds and must
        // leave index 0 plain, 1-1-b bolds only index 1, and 0-9-i runs past the three characters.
        // The checks cover bold only.
        read.applyStyleCodes("x-y-b;1-1-b;0-9-i;");
        assertFalse(read.runAt(0).bold);
        assertTrue(read.runAt(1).bold);
        assertFalse(read.runAt(2).bold);
    }
}
