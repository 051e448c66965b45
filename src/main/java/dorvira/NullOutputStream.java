/*
 * An output stream that discards every byte. ProjectFileWriter uses it where only the checksum of
 * the written bytes matters.
 */
package dorvira;

import java.io.OutputStream;

class NullOutputStream extends OutputStream {
    NullOutputStream() {
    }

    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b, int off, int len) {
    }

    @Override
    public void write(byte[] b) {
    }
}
