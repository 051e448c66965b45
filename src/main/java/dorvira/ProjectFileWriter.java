/*
 * Saves a project as a zip archive holding a project entry, one binary table entry per table (plus
 * a text entry for tables with text columns) and one entry per clipboard image. After writing, the
 * file is reopened and every entry's CRC is checked. When the target already exists, saveTo writes
 * to a .bak sibling and moves it over the target, retrying the move and comparing sizes. History
 * notifications surround each save. Autosaves use a "~$"-prefixed file.
 */
package dorvira;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ProjectFileWriter extends HistoryCodec {
    private ProjectWriter tableProvider;

    /**
     * The ProjectWriter supplies both the project entry and the ordered table list, so table
     * numbers follow its getTables order.
     */
    public ProjectFileWriter(PlotWindow project, BlockingProgressPane progress) {
        super(project, progress);
        tableProvider = new ProjectWriter(project);
    }

    /**
     * Writes image bytes as an uncompressed entry named res<id+1>.<ext>; for example, id 0 with
     * "png" becomes res1.png. A stored entry needs its size and CRC before putNextEntry, so the
     * stream is read once for the CRC, then reset to its mark and copied. The size comes from
     * available() before that read.
     */
    private static void writeResourceEntry(ZipOutputStream out, ByteArrayInputStream in, int resourceId, String extension) throws IOException {
        ZipEntry entry = new ZipEntry("res" + (resourceId + 1) + "." + extension);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(in.available());
        entry.setCompressedSize(in.available());
        entry.setCrc(ProjectFileWriter.computeCrc(in));
        in.reset();
        out.putNextEntry(entry);
        DataOutputStream dataStream = new DataOutputStream(out);
        ProjectFileWriter.copyStream(in, dataStream);
        dataStream.flush();
        out.closeEntry();
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int readCount;
        while ((readCount = in.read(buffer)) > 0) {
            out.write(buffer, 0, readCount);
        }
    }

    /**
     * Writes the table as table<N>.dat. Every cell is one 8-byte double, so the size is known up
     * front: 3 columns by 100 rows gives 2400 bytes. Together with the precomputed CRC, this lets
     * the entry be stored uncompressed.
     */
    private static void writeTableEntry(ZipOutputStream out, Table table, int tableId) throws IOException {
        ZipEntry tableEntry = new ZipEntry("table" + tableId + ".dat");
        tableEntry.setMethod(ZipEntry.STORED);
        long tableSize = (long)table.getColumnCount() * table.getRowCount() * Double.BYTES;
        tableEntry.setSize(tableSize);
        tableEntry.setCompressedSize(tableSize);
        tableEntry.setCrc(ProjectFileWriter.tableCrc(table));
        // The level applies only to later deflated entries, such as the .txt entry. It also
        // replaces the BEST_COMPRESSION level for the rest of the archive.
        out.setLevel(Deflater.BEST_SPEED);
        out.putNextEntry(tableEntry);
        // The DataOutputStream is flushed but not closed, because closing it would close the zip
        // stream.
        DataOutputStream dataStream = new DataOutputStream(out);
        ProjectFileWriter.writeBinaryTable(dataStream, table);
        dataStream.flush();
        out.closeEntry();
        if (ProjectFileWriter.hasTextColumn(table)) {
            ProjectFileWriter.writeTableText(out, table, tableId);
        }
    }

    /**
     * The text entry is deflated, so ZipOutputStream fills in its size and CRC itself. The writer
     * is only flushed, which keeps the zip stream open.
     */
    private static void writeTableText(ZipOutputStream out, Table table, int tableId) throws IOException {
        ZipEntry textEntry = new ZipEntry("table" + tableId + ".txt");
        textEntry.setMethod(ZipEntry.DEFLATED);
        out.putNextEntry(textEntry);
        Writer textWriter = new OutputStreamWriter(out, Charset.forName("UTF-8"));
        ProjectFileWriter.writeTextTable(textWriter, table);
        textWriter.flush();
        out.closeEntry();
    }

    private static File backupFile(File file) {
        return new File(file.getAbsolutePath() + ".bak");
    }

    /**
     * For a project file data/run.mppz this returns data/~$run.mppz.autosave, placed beside it. An
     * unsaved project instead gets ~$Untitled-<hex hashCode>.mppz.autosave in the user's home
     * directory.
     */
    public static File autosaveFile(Project project, File projectFile) {
        if (projectFile != null) {
            File parent = projectFile.getAbsoluteFile().getParentFile();
            if (parent == null) {
                parent = new File("");
            }
            return new File(parent, "~$" + projectFile.getName() + ".autosave");
        }
        return new File(System.getProperty("user.home"), "~$Untitled-" + Integer.toHexString(project.hashCode()) + ".mppz.autosave");
    }

    public boolean save() throws IOException {
        File file = this.project.getFile();
        return this.saveTo(file);
    }

    public boolean saveAutosave() throws IOException {
        File projectFile = this.project.getFile();
        File autosaveFile = ProjectFileWriter.autosaveFile(this.project, projectFile);
        // The history is given the autosave target before writing, and saveTo ends that step with
        // finishSave.
        this.project.getHistory().prepareSave(autosaveFile);
        boolean result = this.saveTo(autosaveFile);
        return result;
    }

    /**
     * Returns true on success and otherwise throws, so it never returns false. For an existing
     * file, the archive is written and CRC-checked as file.bak, then moved over the original. The
     * move is accepted only if the result has the backup's size and is larger than an empty
     * archive. Any failure on that path calls finishSave and is rethrown as an IOException.
     */
    public boolean saveTo(File file) throws IOException {
        if (file.exists()) {
            File backupFile = ProjectFileWriter.backupFile(file);
            try {
                this.writeProjectFile(backupFile);
                long oldSize = Files.size(backupFile.toPath());
                this.project.getHistory().markWriting(file);
                this.renameWithRetry(backupFile, file);
                long newSize = Files.size(file.toPath());
                this.project.getHistory().finishSave(file);
                // an empty zip archive is 22 bytes long
                if (newSize == oldSize && newSize > 22L) {
                    return true;
                }
                // This exception is caught by the handler below, which calls finishSave and
                // rewraps it with the same message.
                throw new IOException("IMPORTANT! Old project file was corrupted during this saving! Unknown error while renaming temp file: size does not match.<br/>BE CAREFULL: Don't close the project until it is saved correctly, try another location.");
            } catch (Exception e) {
                this.project.getHistory().finishSave(file);
                throw new IOException(e.getMessage(), e);
            }
        }
        // For a new target, the archive is written directly, with no temporary file and no size
        // comparison.
        try {
            this.writeProjectFile(file);
            this.project.getHistory().finishSave(file);
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        return true;
    }

    /**
     * Tries an atomic replace first and falls back to a plain replace if that throws. It makes up
     * to 5 attempts, sleeping 100, 110, 120 and 130 ms between them. The last IOException becomes
     * the cause of the final error, whose message points the user to the temporary file.
     */
    private void renameWithRetry(File tempFile, File file) throws IOException {
        int retryCount = 5;
        IOException ex = new IOException("Rename retry limit exceeded");
        for (int i = 0; i < retryCount; ++i) {
            try {
                Path source = tempFile.toPath();
                Path target = source.resolveSibling(file.getName());
                try {
                    Files.move(source, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
                // If the source still exists after the move, that attempt counts as failed and is
                // retried.
                if (Files.exists(source)) {
                    throw new IOException("Renamed file still exists");
                }
                return;
            } catch (IOException ie) {
                ex = ie;
                if (i < retryCount - 1) {
                    try {
                        System.out.println("Retry rename: " + (i + 2));
                        Thread.sleep(100 + i * 10);
                    } catch (InterruptedException iEx) {
                    }
                }
            }
        }
        throw new IOException("Cannot save: " + ex.getLocalizedMessage().strip() + "\nProject was saved to the temporary file '" + tempFile.getName() + "'. Try to save once again.", ex);
    }

    /**
     * writeArchive closes the zip stream, so the central directory is on disk before verifyCrc
     * reopens the file with ZipFile.
     */
    private void writeProjectFile(File file) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 16384);){
            this.writeArchive(out);
            out.close();
            this.verifyCrc(file);
            this.progress.update("Working...", "", 1.0);
        }
    }

    /**
     * The first pass sums the entries' uncompressed sizes to get the progress total. The second
     * pass reads each entry fully through a CRC32 and compares the result with the recorded CRC.
     * Progress is reported before each entry is read: after entries of 300 and 700 bytes out of
     * 2000, it shows 50%.
     */
    private void verifyCrc(File file) throws IOException {
        try (ZipFile input = new ZipFile(file);){
            long size = 0L;
            long maxSize = 0L;
            Enumeration<? extends ZipEntry> evals = input.entries();
            while (evals.hasMoreElements()) {
                maxSize += evals.nextElement().getSize();
            }
            evals = input.entries();
            while (evals.hasMoreElements()) {
                double progress = (double)size / (double)maxSize;
                int percentage = (int)Math.round(progress * 100.0);
                this.progress.update("Checking CRC...", percentage + "%", progress);
                ZipEntry entry = evals.nextElement();
                size += entry.getSize();
                try (InputStream in = input.getInputStream(entry);
                     CheckedInputStream check = new CheckedInputStream(in, new CRC32());){
                    byte[] buffer = new byte[1024];
                    int readCount = check.read(buffer);
                    while (readCount != -1) {
                        readCount = check.read(buffer);
                    }
                    if (entry.getCrc() != check.getChecksum().getValue()) {
                        throw new IOException("CRC failed, the saved file is corrupted.");
                    }
                }
            }
        }
    }

    /**
     * Entries are written in a fixed order: project entry, tables, then images. Any exception is
     * rewrapped as an IOException. The close in finally writes the central directory and also
     * closes the caller's stream.
     */
    private void writeArchive(OutputStream output) throws IOException {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(output));
            out.setComment(AppSettings.getProgramName() + " ver. " + AppSettings.getProgramVersion() + " project file");
            out.setLevel(Deflater.BEST_COMPRESSION);
            this.tableProvider.writeProjectEntry(out);
            this.writeDataTables(out);
            this.writeResultEntries(out);
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Images are written in getIds order and named by their id, not by their position.
     */
    private void writeResultEntries(ZipOutputStream out) throws IOException {
        List<Integer> imageIds = this.project.getClipboard().getIds();
        for (int i : imageIds) {
            int id = i;
            ImageItem item = this.project.getClipboard().get(id);
            ProjectFileWriter.writeResourceEntry(out, item.getStream(), id, item.getExtension());
        }
    }

    /**
     * Progress counts cells, and the total starts at 1 so it is never zero. For example, tables of
     * 200 and 800 cells give a total of 1001, so progress reads 19% after the first table and 99%
     * after the second.
     */
    private void writeDataTables(ZipOutputStream out) throws IOException {
        List<Table> tables = this.tableProvider.getTables();
        long progressMax = 1L;
        for (Table table : tables) {
            progressMax += (long)(table.getColumnCount() * table.getRowCount());
        }
        int tableId = 1;
        long progressValue = 0L;
        if (this.progress != null) {
            this.progress.updateProgress("", 0.0);
        }
        for (Table table : tables) {
            ProjectFileWriter.writeTableEntry(out, table, tableId);
            ++tableId;
            progressValue += (long)(table.getColumnCount() * table.getRowCount());
            if (this.progress != null) {
                int percentage = (int)(progressValue * 100L / progressMax);
                this.progress.updateProgress(percentage + "%", (double)percentage / 100.0);
            }
        }
    }

    /**
     * Returns true at the first text-mode column and false for a table with no columns.
     */
    private static boolean hasTextColumn(Table table) {
        for (Column column : (List<Column>) table.getColumns()) {
            if (!column.isTextMode()) continue;
            return true;
        }
        return false;
    }

    /**
     * Reads the stream to its end through a CRC32. If an IOException occurs, reading stops and the
     * CRC of the bytes read so far is returned.
     */
    private static long computeCrc(InputStream in) {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try {
            int readCount;
            while ((readCount = in.read(buffer)) > 0) {
                crc.update(buffer, 0, readCount);
            }
        } catch (IOException e) {
        }
        return crc.getValue();
    }

    // CRC of the table's binary form, computed without storing the bytes
    private static long tableCrc(Table table) throws IOException {
        CheckedOutputStream out = new CheckedOutputStream(new NullOutputStream(), new CRC32());
        try (DataOutputStream dataStream = new DataOutputStream(out);){
            // Because this uses the same writer as writeTableEntry, the CRC matches the stored
            // bytes exactly. Any change to writeBinaryTable affects both.
            ProjectFileWriter.writeBinaryTable(dataStream, table);
            return out.getChecksum().getValue();
        }
    }

    /**
     * The layout is column-major: every row of column 0, then column 1, and so on. Each value is
     * the big-endian bits of a double, and NaN is written in one canonical form. Only the first
     * rowCount values of each column array are written.
     */
    private static void writeBinaryTable(DataOutputStream out, Table table) throws IOException {
        List<Column> columns = table.getColumns();
        int rowCount = table.getRowCount();
        int columnCount = table.getColumnCount();
        for (int column = 0; column < columnCount; ++column) {
            double[] rawData = columns.get(column).getValueStore().getArray();
            for (int row = 0; row < rowCount; ++row) {
                out.writeLong(Double.doubleToLongBits(rawData[row]));
            }
        }
    }

    /**
     * Writes only text-mode columns, one LF-terminated line per row with cells separated by tabs.
     * Tabs, CR and LF inside a cell become spaces, and a null cell leaves an empty field. For
     * example, cells "a\tb" and null produce "a b\t\n".
     */
    private static void writeTextTable(Writer writer, Table table) throws IOException {
        List<Column> textColumns = new ArrayList<Column>();
        for (Column column : (List<Column>) table.getColumns()) {
            if (!column.isTextMode()) continue;
            textColumns.add(column);
        }
        Pattern pattern = Pattern.compile("\t|\n|\r");
        for (int row = 0; row < table.getRowCount(); ++row) {
            for (int column = 0; column < textColumns.size(); ++column) {
                char[] chars;
                if (column > 0) {
                    writer.write(9);
                }
                if ((chars = textColumns.get(column).getChars(row)) == null) continue;
                writer.write(pattern.matcher(new String(chars)).replaceAll(" "));
            }
            writer.write(10);
        }
    }
}
