package dorvira;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run as a first run would: the licence dialog comes up and the
 * 30-day trial is chosen in it, then the trial notice is closed. Later message boxes are closed
 * without a choice.
 */
final class ShellAppFixture {

    private static ApplicationSetup app;

    private ShellAppFixture() {
    }

    static synchronized MainWindow start() throws Exception {
        if (app == null) {
            System.setProperty("user.home", Files.createTempDirectory("shell-home").toString());
            app = new ApplicationSetup();
            // no hand-off to another running copy of the program
            app.putProperty("single_instance_port_number", "0");
            Thread answer = new Thread(() -> {
                while (true) {
                    SwingUtilities.invokeLater(ShellAppFixture::answerDialogs);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            answer.setDaemon(true);
            answer.start();
            SwingUtilities.invokeAndWait(() -> app.start(new String[0]));
        }
        return WindowManager.getInstance().getWindows().get(0);
    }

    private static void answerDialogs() {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) {
                continue;
            }
            if (w instanceof LicenseDialog) {
                click(w, "I accept the terms of the License Agreement");
                click(w, "Start full-functional 30-days trial");
                click(w, "Continue");
            } else {
                JOptionPane pane = find(w, JOptionPane.class);
                if (pane != null) {
                    pane.setValue(JOptionPane.CLOSED_OPTION);
                }
            }
        }
    }

    static void click(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                AbstractButton b = (AbstractButton) child;
                if (b.isEnabled() && !b.isSelected()) {
                    b.doClick();
                }
            } else if (child instanceof Container) {
                click((Container) child, text);
            }
        }
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Returns the item of the window's menu bar reached by the given menu texts.
     */
    static javax.swing.JMenuItem menuItem(MainWindow window, String menu, String item) {
        javax.swing.JMenuBar bar = window.getFrame().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            javax.swing.JMenu m = bar.getMenu(i);
            if (menu.equals(m.getText())) {
                for (javax.swing.event.MenuListener l : m.getMenuListeners()) {
                    l.menuSelected(new javax.swing.event.MenuEvent(m));
                }
                for (int j = 0; j < m.getItemCount(); j++) {
                    if (m.getItem(j) != null && item.equals(m.getItem(j).getText())) {
                        return m.getItem(j);
                    }
                }
            }
        }
        throw new AssertionError(menu + " > " + item + " not found");
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
