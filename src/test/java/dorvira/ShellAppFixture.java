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
 * without a choice, or answered with {@link #answer} while a test sets it.
 */
final class ShellAppFixture {

    private static ApplicationSetup app;

    static volatile Object answer = JOptionPane.CLOSED_OPTION;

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
                    pane.setValue(answer);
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

    /**
     * Opens a new table by Project > New Table and gives its sheet the keyboard focus, as a click on it would.
     */
    static GraphWorkspace newSheet(MainWindow w) throws Exception {
        GraphWorkspace[] sheet = new GraphWorkspace[1];
        onEdt(() -> {
            menuItem(w, "Project", "New Table").doClick();
            Project p = w.getPlotModel();
            sheet[0] = (GraphWorkspace) w.getController().findFrameFor((Table) p.getChildAt(p.getChildCount() - 1));
        });
        Component c = sheet[0].table;
        for (int i = 0; i < 50 && !c.isFocusOwner(); i++) {
            onEdt(() -> {
                SwingUtilities.getWindowAncestor(c).toFront();
                c.requestFocus();
            });
            Thread.sleep(100);
        }
        if (!c.isFocusOwner()) {
            throw new AssertionError("no keyboard focus on the sheet");
        }
        return sheet[0];
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
