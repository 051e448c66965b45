/*
 * Default handler for uncaught throwables. Every one is printed, and out-of-memory errors also
 * raise a dialog offering to clear the command history of all windows.
 */
package dorvira;

import java.util.ArrayList;

import javax.swing.JOptionPane;

class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boolean oom = e instanceof OutOfMemoryError;
        if (oom) {
            e.printStackTrace();
            String msg = "<html><b>Insufficient memory to perform current operation.<br/>It is strongly recommended to save your work and exit!</b><br/>You can clear command history to free some memory (undo possibility will be lost).";
            int choice = JOptionPane.showOptionDialog(WindowManager.getInstance().getActiveFrame(), msg, AppSettings.getProgramName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] { "Clear History", "OK" }, "Clear History");
            // YES_OPTION is 0, the index of the first option, Clear History; choosing OK or
            // closing the dialog clears nothing.
            if (choice == JOptionPane.YES_OPTION) {
                @SuppressWarnings("unchecked")
                ArrayList<MainWindow> windows = WindowManager.getInstance().getWindows();
                for (MainWindow window : windows) {
                    window.getSettings().clear();
                }
            }
        } else {
            e.printStackTrace();
        }
    }

}
