package dorvira;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;

/**
 * Opens a project file (a zip archive with project.xml and data entries) and reads it into the
 * window's project. Problems met on the way and fit curve types it does not know are kept.
 */
class ProjectLoader2 {

    private final MainWindow window;
    private final BlockingProgressPane progress;
    private ProjectReader reader;

    ProjectLoader2(MainWindow window, BlockingProgressPane progress) {
        this.window = window;
        this.progress = progress;
    }

    void load(File file) throws Exception {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("project.xml");
            if (entry == null) {
                throw new IOException("project.xml is absent in " + file.getName());
            }
            Document document;
            try (InputStream in = zip.getInputStream(entry)) {
                document = XmlFileReader.parseDocument(in);
            }
            reader = new ProjectReader(window, progress);
            reader.load(document, new DataBlockReader(zip));
        }
    }

    boolean hasItems() {
        return reader != null && !reader.getErrors().isEmpty();
    }

    List getItems() {
        return reader.getErrors();
    }

    boolean hasEntries() {
        return reader != null && !reader.getUnknownCurveTypes().isEmpty();
    }

    List getEntries() {
        return reader.getUnknownCurveTypes();
    }
}
