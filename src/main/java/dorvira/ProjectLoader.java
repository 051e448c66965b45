/*
 * Loads a project file with `ProjectLoader2` and records the file in the recent-files list. It
 * then either loads the project through its own loader or, for a newer project version, clears the
 * project and warns. Any failure restores the title and cursor and shows an error. Afterwards,
 * whether or not loading succeeded, problems the reader collected are reported in one warning.
 */
package dorvira;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.xml.sax.SAXParseException;

class ProjectLoader implements Runnable {
    final BlockingProgressPane progress;
    final File file;
    final MainWindow owner;

    ProjectLoader(MainWindow owner, BlockingProgressPane progress, File file) {
        this.owner = owner;
        this.progress = progress;
        this.file = file;
    }

    public void run() {
        ProjectLoader2 reader = new ProjectLoader2(owner, progress);
        try {
            reader.load(file);
            // Reached only if `reader.load` did not throw, so files that fail to load are never
            // added to recent files.
            WindowManager.getInstance().getRecentFiles().add(file.getAbsolutePath());
            // A project with no `projectVersion` is treated as 3.0 and loaded. Any higher number,
            // such as 3.5, clears the project instead.
            if (owner.project.getDoubleOr("projectVersion", 3.0) <= 3.0) {
                owner.project.setFile(file);
            } else {
                SwingUtilities.invokeAndWait(owner.project::resetProject);
                owner.updateTitle();
                WindowManager.showError("Warning: This project was created with newer version of application.\nSome features may be not supported in this version.\nGet the latest version of " + Settings2.getProgramName() + " at " + Settings2.getInstance().getProperty("site_short") + ".");
            }
        } catch (SAXParseException e) {
            owner.updateTitle();
            owner.frame.setCursor(Cursor.getDefaultCursor());
            WindowManager.showError("<html><b>Cannot open project '" + file.getName() + "'.<br/>Syntax error (row " + e.getLineNumber() + ", column " + e.getColumnNumber() + ") or corrupted file:</b><br/>" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            owner.updateTitle();
            owner.frame.setCursor(Cursor.getDefaultCursor());
            WindowManager.showError("<html><b>Cannot open project file:</b><br/>" + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            owner.updateTitle();
            owner.frame.setCursor(Cursor.getDefaultCursor());
            WindowManager.showError("<html><b>Cannot open project:</b><br/>Project structure is corrupted.");
            e.printStackTrace();
        } catch (Exception e) {
            owner.updateTitle();
            owner.frame.setCursor(Cursor.getDefaultCursor());
            WindowManager.showError("<html><b>Cannot open project:</b><br/>Project structure is corrupted.<br/>" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Runs after every outcome, including the error paths above, so a partial load can produce
        // both an error and this warning.
        String message = "";
        if (reader.hasItems()) {
            message += "<html><b>Project file is corrupted and was loaded partially:</b>";
            for (Iterator it = reader.getItems().iterator(); it.hasNext();) {
                String elem = (String) it.next();
                message += "\n- " + elem;
            }
        }
        // Any unknown fit curve types cause the project to be cleared, even if loading otherwise
        // succeeded.
        if (reader.hasEntries()) {
            StringBuilder causes = new StringBuilder();
            for (Iterator it = reader.getEntries().iterator(); it.hasNext();) {
                String elem = (String) it.next();
                causes.append("\n- ").append(elem);
            }
            owner.project.clear();
            owner.updateTitle();
            // Ensures the message starts with `<html>` exactly once: a non-empty message already
            // has it from the items section.
            if (!message.isEmpty()) {
                message += "\n\n";
            } else {
                message += "<html>";
            }
            message += "<b>Some fit plots in opened project contains fit curves of<br> unknown types which were not interpreted.</b><br>This project was created by newer version of DorviRa.<br><br><b>Unknown fit curve types:</b><br>" + causes.toString();
        }
        if (!message.isEmpty()) {
            WindowManager.showWarning(message);
        }
    }
}
