/*
 * Root folder of a project. It also owns the undo history, the clipboard, the bound file and the
 * plot window. Setting the file clears the history and refreshes the title. The title names the
 * project after the file through FileChooserDialog.stripExtension, or "Project" with no file, and
 * notifies the window layout. This refresh always runs on the Swing thread. The project reports no
 * parent, is always valid and cannot be deleted.
 */
package dorvira;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Root folder of a project, optionally bound to a file.
 */
public class Project extends FolderItem {

    private final History history = new History();
    /**
     * Null until setFitter is called. resetProject dereferences it, so it must be set first.
     */
    private PlotWindow fitter;
    private File file = null;
    private final Clipboard2 clipboard = new Clipboard2();

    public Project() {
        super("Project");
    }

    public File getFile() {
        return file;
    }

    public String getDisplayName() {
        if (this.file != null) {
            return this.file.getName();
        } else {
            return "Untitled";
        }
    }

    public void close() {
        setFile(null);
    }

    public void setFile(File file) {
        // The history is cleared even when the same file is set again; close() does this by
        // setting null.
        history.clear();
        this.file = file;
        refreshTitle();
    }

    public History getHistory() {
        return history;
    }

    /**
     * @return current project clipboard
     */
    public Clipboard2 getClipboard() {
        return clipboard;
    }

    /**
     * Resets the project: clears history, controller, settings, items and clipboard.
     */
    public void resetProject() {
        // Clear the history
        history.clear();
        // Reset controller
        fitter.getController().closeAllWindows();
        // Default settings
        fitter.getSettings().clear();
        // Both the child tree and the item list are emptied. The title is refreshed last so it
        // reflects the reset state.
        removeAllChildren();
        // Remove all items
        clear();
        // Clear clipboard
        clipboard.clear();
        refreshTitle();
    }

    @Override
    public String getTypeName() {
        return "Project";
    }

    public PlotWindow getFitter() {
        return fitter;
    }

    public void setFitter(PlotWindow fitter) {
        this.fitter = fitter;
    }

    public FolderItem getParentFolder() {
        // The project is the root and has no parent folder
        return null;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Project getTable() {
        // The project answers as its own table.
        return this;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    private void refreshTitle() {
        // On the Swing thread the title is updated directly. Otherwise the caller blocks until
        // ProjectReloader has run, and an interruption or failure is only logged.
        if (SwingUtilities.isEventDispatchThread()) {
            updateTitle();
        } else {
            try {
                SwingUtilities.invokeAndWait(new ProjectReloader(this));
            } catch (InterruptedException | InvocationTargetException ex) {
                Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    void updateTitle() {
        if (file != null) {
            setName(FileChooserDialog.stripExtension(file.getName()));
        } else {
            setName("Project");
        }
        // The layout is notified only once a window is attached.
        if (fitter != null) {
            fitter.getLayout().onProjectChanged();
        }
    }

    @Override
    public Item parentItem() {
        return getParentFolder();
    }

    @Override
    public Item getParent() {
        return getParentFolder();
    }

}
