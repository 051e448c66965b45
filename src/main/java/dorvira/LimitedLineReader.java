/*
 * Reads text line by line like BufferedReader.readLine, but caps each line at maxLength characters
 * and stops the whole stream once a line reaches that length. It recognises lines ending in '\n',
 * '\r' or "\r\n", even when the pair is split across buffer refills. A line that runs past the end
 * of the buffer is gathered across fill calls. A leading byte order mark is dropped when the
 * reader is built.
 */
package dorvira;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class LimitedLineReader {
    
    private Reader reader;
    private char[] buffer;
    private int bufferLength, position;
    /**
     * Set after a line ends in '\r', so a '\n' at the start of the next read is swallowed as part
     * of the same break.
     */
    private boolean skipLineFeed = false;
    private int maxLength;
    /**
     * Once true, readLine returns null without reading further.
     */
    private boolean finished = false;
    
    private static int BUFFER_SIZE = 8192;
    private static int LINE_CAPACITY = 80;    

    public LimitedLineReader(Reader reader, int maxLength) throws IOException {
        this.maxLength = maxLength;
        if (reader instanceof BufferedReader) {
            this.reader = reader;
        } else {
            this.reader = new BufferedReader(reader);
        }
        
        skipBom(this.reader);
        // The buffer never needs to be larger than one capped line.
        this.buffer = new char[Math.min(BUFFER_SIZE, maxLength)];
        this.position = 0;
        this.bufferLength = 0;
    }
    
    /**
     * Needs a reader that supports mark, which is why the constructor passes a BufferedReader. An
     * empty stream leaves data[0] at 0, so the reader is reset in that case too.
     */
    public static void skipBom(Reader reader) throws IOException {
        // skip a leading byte order mark
        reader.mark(1);
        char[] data = new char[1];
        reader.read(data);  
        if (data[0] != 0xfeff) {
            reader.reset();
        }
    }    
    
    public synchronized String readLine() throws IOException {
        if (finished) {
            return null;
        }
        
        StringBuffer slowLine = null;
        ensureOpen();
        while (true) {
            if (this.position >= this.bufferLength) {
                fill();
            }
            if (this.position >= this.bufferLength) {
                // A gathered line that is still empty at end of input, such as after a final '\n'
                // skipped at the end of a buffer, is reported as end of input rather than as an
                // empty line.
                if (slowLine != null && slowLine.length() > 0) {
                    return slowLine.toString(); // EOF
                } else {
                    return null; // EOF
                }
            }

            if (this.skipLineFeed && this.buffer[this.position] == '\n') {
                position++;
            }
            this.skipLineFeed = false;

            boolean omitLineFeed = false;

            int i;
            char ch = 0;
            for (i = this.position; i < this.bufferLength; i++) {
                ch = this.buffer[i];
                if (ch == '\n' || ch == '\r') {
                    omitLineFeed = true;
                    break;
                }
            }

            int start = this.position;
            this.position = i;

            if (omitLineFeed) {
                String line;
                if (slowLine == null) {
                    // This is the fast path, where the whole line lies in the buffer. With
                    // maxLength 5 and "abcdefg\n", it yields "abcde".
                    line = new String(this.buffer, start, Math.min(i - start, maxLength));
                } else {
                    int appendFrom = start;
                    int appendTo = i;
                    int availableCapacity = maxLength - slowLine.length();
                    appendTo = Math.min(appendTo, appendFrom + availableCapacity);                    
                    slowLine.append(this.buffer, appendFrom, appendTo - appendFrom);
                    line = slowLine.toString();
                }

                // A line of exactly maxLength characters, cut or not, ends reading. With maxLength
                // 5, both "abcde" and "abcdefg" set finished, and the next call returns null.
                if (line.length() == maxLength) {
                    finished = true;
                }
                
                this.position++;
                if (ch == '\r') {
                    this.skipLineFeed = true;
                }
                return line;
            } else {
                // With no terminator in the buffer, it keeps what fits and loops to refill.
                if (slowLine == null) {
                    slowLine = new StringBuffer(LINE_CAPACITY);
                }
                
                int appendFrom = start;
                int appendTo = i;
                int availableCapacity = maxLength - slowLine.length();
                appendTo = Math.min(appendTo, appendFrom + availableCapacity);                    
                slowLine.append(this.buffer, appendFrom, appendTo - appendFrom);              
                
                // When the cap is reached without a terminator, it returns the partial line and
                // ends reading.
                if (slowLine.length() == maxLength) {
                    finished = true;
                    return slowLine.toString();
                }
            }
        }
    }

    private void ensureOpen() throws IOException {
        if (reader == null) {
            throw new IOException("Stream closed");
        }
    }   
    
    private void fill() throws IOException {
        int n;
        do {
            // Repeats while read returns 0. At end of input (-1), position and bufferLength stay
            // equal, which readLine treats as end of input.
            n = reader.read(buffer, 0, buffer.length);
        } while (n == 0);
        if (n > 0) {
            this.bufferLength = n;
            this.position = 0;
        }
    }    
    
    public void close() throws IOException {
        if (this.reader == null) {
            return;
        }
        
        this.reader.close();
        this.reader = null;
        this.buffer = null;
    }
    
}
