/*
 * Supplies text to read line by line, either from a file in a given charset or from the system
 * clipboard's text at construction time. openReader wraps either source in a LimitedLineReader
 * capped at 1,000,000 characters per line. detectCharset guesses a file's charset from a leading
 * byte order mark.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.Charset;

public class TextSource {
    
    private File file = null;
    private String text = null;
    private Charset charset;
    
    public TextSource(File file, Charset charset) {
        this.file = file;
        this.charset = charset;
    }

    public TextSource() {
        text = "";
        // Clipboard text is taken once, here. If the clipboard holds no text or cannot be read,
        // the source is empty.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
            try {
                text = (String) clipboard.getData(DataFlavor.stringFlavor);
            } catch (Throwable e) {
                text = "";
            }
        }
    }
    
    public LimitedLineReader openReader() throws IOException {
        if (file != null) {
            return new LimitedLineReader(new InputStreamReader(new FileInputStream(file), charset), 1000000);
        }
        
        // Clipboard source, used when no file was given.
        return new LimitedLineReader(new StringReader(text), 1000000);        
    }
    
    public Charset detectCharset() {
        if (file != null) {
            try {
                BufferedInputStream out = new BufferedInputStream(new FileInputStream(file), 16);
                byte[] buffer = new byte[4];
                // Reads up to 4 bytes, the longest mark checked; count may be smaller, or -1 for
                // an empty file.
                int count = out.read(buffer, 0, buffer.length);
                out.close();

                // byte order marks
                if (matchesPrefix(buffer, count, new byte[]{0, 0, (byte) 0xFE, (byte) 0xFF})) {
                    return Charset.forName("UTF-32");
                } else if (matchesPrefix(buffer, count, new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0})) {
                    return Charset.forName("UTF-32");
                } else if (matchesPrefix(buffer, count, new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF})) {
                    return Charset.forName("UTF-8");
                } else if (matchesPrefix(buffer, count, new byte[]{(byte) 0xFE, (byte) 0xFF})) {
                    return Charset.forName("UTF-16");
                } else if (matchesPrefix(buffer, count, new byte[]{(byte) 0xFF, (byte) 0xFE})) {
                    return Charset.forName("UTF-16");
                } else {
                    // When no mark is found, null is returned and the charset is left to the
                    // caller.
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
        } else {
            // Clipboard text is already decoded, so the platform default is reported.
            return Charset.defaultCharset();
        }
    }
    
    private boolean matchesPrefix(byte[] data, int n, byte[] prefix) {
        // Only positions below both n and the prefix length are compared, so bytes beyond what was
        // read, or beyond the prefix, are ignored.
        for (int i = 0; i < data.length; ++i) {
            if (i < prefix.length && i < n && data[i] != prefix[i]) {
                return false;
            }
        }

        return true;
    }    
    
}
