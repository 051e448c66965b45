/*
 * Saves the project with ProjectFileWriter and the given progress pane, and records the outcome in
 * the window's saveSucceeded flag. On success it adds the file to the recent list and checks the
 * license, and on any exception it shows an error.
 */
package dorvira;

import java.io.IOException;

/**
 * Task saving the current project.
 */
class SaveProjectTask implements Runnable {
    /**
     * Progress pane passed to the project writer.
     */
    final BlockingProgressPane project;
    /**
     * Main window of the program.
     */
    final MainWindow window;

    /**
     * Creates new task.
     */
    SaveProjectTask(final MainWindow window, final BlockingProgressPane dlg) {
        this.window = window;
        project = dlg;
    }

    /**
     * Saves the project and reports failures.
     */
    @Override
    public void run() {
        try {
            ProjectFileWriter writer = new ProjectFileWriter(window, project);
            // If the writer throws before this assignment, saveSucceeded keeps its earlier value.
            window.saveSucceeded = writer.save();
            if (window.saveSucceeded) {
                WindowManager.getInstance().getRecentFiles().add(window.project.getFile().getAbsolutePath());
                window.checkLicense();
            }

            // The license is refreshed on every path, including both catch blocks.
            window.refreshLicense();
        }
        catch (IOException ex) {
            window.refreshLicense();
            WindowManager.showError("<html><b>Cannot save project '" + window.project.getFile().getName() + "':</b>"+
                                    "<br/>" + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
        catch (Exception ex) {
            // Catches any other exception. The IOException clause must stay above this broader
            // one, or the compiler rejects it as unreachable.
            window.refreshLicense();
            WindowManager.showError("<html><b>Internal error occurred during project saving.</b>"+
                                    "<br/>Project is not saved. Sorry.");
            ex.printStackTrace();
        }
    }
}
