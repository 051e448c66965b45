package dorvira;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Keeps the main windows (one project each) and the recent files list, opens files given to the
 * program and shows global error and warning messages. Receives the About, Quit, Preferences and
 * open-file requests of the operating system.
 */
public class WindowManager implements ProjectAppHost {

    private static WindowManager instance = null;

    private final ArrayList<MainWindow> windows = new ArrayList<MainWindow>();
    private final RecentFiles recentFiles = new RecentFiles();

    private WindowManager() {
    }

    public static WindowManager getInstance() {
        if (instance == null) {
            instance = new WindowManager();
        }
        return instance;
    }

    public MainWindow createWindow() {
        MainWindow window = new MainWindow();
        windows.add(window);
        return window;
    }

    public ArrayList<MainWindow> getWindows() {
        return windows;
    }

    /**
     * Forgets a closed window; the program ends with its last window.
     */
    public void removeWindow(MainWindow window) {
        windows.remove(window);
        if (windows.isEmpty()) {
            AppSettings.exitApp();
        }
    }

    public RecentFiles getRecentFiles() {
        return recentFiles;
    }

    /**
     * Returns the frame of the focused main window, else of the last one, or null.
     */
    public JFrame getActiveFrame() {
        MainWindow window = getActiveWindow();
        return window != null ? window.getFrame() : null;
    }

    MainWindow getActiveWindow() {
        for (MainWindow window : windows) {
            if (window.getFrame() != null && window.getFrame().isActive()) {
                return window;
            }
        }
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    public static void showError(String message) {
        showMessage(message, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarning(String message) {
        showMessage(message, JOptionPane.WARNING_MESSAGE);
    }

    private static void showMessage(final String message, final int type) {
        Platform.runOnEdt(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(getInstance().getActiveFrame(), message,
                        AppSettings.getProgramName(), type);
            }
        });
    }

    /**
     * Opens the files named on the command line or by a second launch in the active window.
     * Names of missing files are skipped.
     */
    public static void openArgs(String[] args, boolean isAutorun) {
        MainWindow window = getInstance().getActiveWindow();
        if (window == null) {
            return;
        }
        if (!isAutorun) {
            Platform.restoreWindow(window.getFrame());
        }
        List<File> files = new ArrayList<File>();
        for (String arg : args) {
            File file = new File(arg);
            if (file.isFile()) {
                files.add(file);
            }
        }
        openFiles(window, files, null);
    }

    /**
     * Opens project files as projects and imports the other files into the folder.
     */
    public static void openFiles(MainWindow window, List files, FolderItem folder) {
        List<File> tables = new ArrayList<File>();
        for (Object o : files) {
            File file = (File) o;
            if (IconLibrary.isMppzFile(file)) {
                window.openProjectFile(file);
            } else {
                tables.add(file);
            }
        }
        if (!tables.isEmpty()) {
            WindowHelper.openWizard(window, tables.toArray(new File[tables.size()]), folder);
        }
    }

    @Override
    public void perform() {
        MainWindow window = getActiveWindow();
        if (window != null) {
            window.showAboutDialog();
        }
    }

    @Override
    public boolean isDone() {
        MainWindow window = getActiveWindow();
        return window == null || window.tryExit();
    }

    @Override
    public void onAction() {
        MainWindow window = getActiveWindow();
        if (window != null) {
            window.showPreferences();
        }
    }

    @Override
    public void onMessage(String path) {
        MainWindow window = getActiveWindow();
        if (window != null) {
            window.openProjectFile(new File(path));
        }
    }
}
