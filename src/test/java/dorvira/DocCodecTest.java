/*
 * Checks HistoryCodec's escaping and encoding of text stored in XML attributes, and History's lock
 * on an auto-save file. The first test builds an attribute string by hand, parses it with the
 * standard DOM parser and decodes each attribute back. The second takes the lock on a fresh file,
 * saves through a History, then checks the file is reported in use and that clear deletes it.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/** The text codecs of the project file and the auto-save lock behind opening a project. */
class DocCodecTest {

    @Test
    void attributeValuesAndFormulasSurviveTheXmlRoundTrip() throws Exception {
        String name = "a \"b\" <c> & 'd'\tx";
        String formula = "A+1\nB*C\\2";
        // The formula goes through encode before escape, because a literal newline inside an
        // attribute value is read back by an XML parser as a space.
        String xml = "<P name=\"" + HistoryCodec.escape(name) + "\" formula=\""
                + HistoryCodec.escape(HistoryCodec.encode(formula)) + "\"/>";
        org.w3c.dom.Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        assertEquals(name, HistoryCodec.decode(e.getAttribute("name")));
        assertEquals(formula, HistoryCodec.decode(e.getAttribute("formula")));
        assertEquals("plain text 1.5", HistoryCodec.decode("plain text 1.5"));
        // A carriage return and line feed, encoded and then read back with decodeFormula, come out
        // as a single newline.
        assertEquals("x\ny", HistoryCodec.decodeFormula(HistoryCodec.encode("x\r\ny")));
    }

    @Test
    void autosaveFileHeldByAnOpenProjectIsReportedInUse() throws Exception {
        File file = Files.createTempFile("doc", ".autosave").toFile();
        assertTrue(History.tryLock(file));
        History history = new History();
        history.prepareSave(file);
        history.finishSave(file);
        // Once a History has saved to the file, tryLock reports it as held, which is how opening a
        // project sees that the auto-save belongs to another open project.
        assertFalse(History.tryLock(file));
        history.clear();
        assertFalse(file.exists());
    }
}
