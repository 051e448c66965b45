/*
 * Desktop and Swing setup helpers: installing the FlatLaf look and feel and UI defaults, a
 * checking repaint manager and a global exception handler. They also open links and files, name
 * keys, look up the HiDPI scale and restore windows. initialize applies the Mac menu properties
 * first, then the look and feel, then extra UI defaults.
 */
package dorvira;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.SplashScreen;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.DimensionUIResource;

public class Platform {

    private static final String unused = null;
    
    /**
     * Any failure, from missing Desktop support to a malformed URI or a browse error, falls
     * through to a dialog that shows the link for manual copying. Only a successful browse returns
     * early.
     */
    public static void openBrowser(JFrame frame, String link) {
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    desktop.browse(new URI(link));
                    return;
                } catch (IOException | URISyntaxException ex) {
                }
            }
        }
        new TextCopyDialog(frame, "Open Browser", "<html>Cannot open the link.<br>Please copy and paste this link to your browser manually:", link).show();
    }
    
    /**
     * Failures to open are reported through WindowManager.showError. When Desktop or its OPEN
     * action is unsupported, the call silently does nothing.
     */
    public static void openFile(File file) {
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.OPEN)) {
                try {
                    desktop.open(file.getAbsoluteFile());
                } catch (Exception ex) {
                    WindowManager.showError("Cannot open: " + file.getAbsolutePath() + ", " + ex.getMessage());
                }
            }
        }
    }
    
    public static void installRepaintManager() {
        RepaintManager.setCurrentManager(new EdtCheckingRepaintManager());
    }
    
    public static void installExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new AppExceptionHandler());
    }
    
    /**
     * Any exception is printed, and startup continues with the previous look and feel.
     */
    public static void installLookAndFeel() {
        try {
            UIManager.put("InternalFrame.dropShadowPainted", false);
            javax.swing.UIManager.setLookAndFeel(new FlatLightLaf());
            final int border = 1;
            UIManager.put("InternalFrame.borderMargins", new Insets(border, border, border, border));
            UIManager.put("ScrollBar.width", 16);
            UIManager.put("ScrollBar.showButtons", true);
            UIManager.put("Component.arrowType", "triangle");
            UIManager.put("Table.intercellSpacing", new Dimension(1, 1));
            UIManager.put("TabbedPane.showTabSeparators", true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * System properties read by the Mac Java runtime. They are set only on macOS, and before
     * initialize installs the look and feel.
     */
    private static void configureMacMenuBar() {
        if (Platform.isMac()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "DorviRa");
        }
    }

    private static void configureDefaults() {
        ToolTipManager.sharedInstance().setDismissDelay(9000);
        UIManager.put("InternalFrame.useTaskBar", Boolean.FALSE);
        UIManager.put("Slider.paintValue", Boolean.FALSE);
        UIManager.put("ColorChooser.sampleText", "The quick brown fox jumps over the lazy dog");
        // Keeps the look and feel's progress bar height and widens the bar to 200.
        // DimensionUIResource marks the value as a look and feel default.
        Dimension size = UIManager.getDimension("ProgressBar.horizontalSize");
        if (size != null) {
            UIManager.put("ProgressBar.horizontalSize", new DimensionUIResource(200, size.height));
        }
    }

    public static boolean isAqua() {
        return "Aqua".equals(UIManager.getLookAndFeel().getID());
    }

    /**
     * Case-insensitive prefix test on the os.name system property.
     */
    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }
    
    public static void initialize() {
        configureMacMenuBar();
        installLookAndFeel();
        configureDefaults();
    }

    public static void installMacSupport(AppFramework app) {
        if (isMac()) {
            MacAppHandler handler = new MacAppHandler(app);
            handler.registerHandlers();
        }
    }
    
    /**
     * Returns a key symbol on macOS and the word Ctrl elsewhere; getShiftKeyName follows the same
     * pattern.
     */
    public static String getShortcutKeyName() {
        return isMac() ? "\u2318" : "Ctrl";
    }
    
    public static String getShiftKeyName() {
        return isMac() ? "\u21e7" : "Shift";
    }
    
    public static void closeSplashScreen() {
        try {
            SplashScreen sc = SplashScreen.getSplashScreen();
            if (sc != null) {
                sc.close();
            }
        } catch (Exception ex) {
            // ignore, do nothing
        }
    }
    
    /**
     * Runs immediately when already on the event dispatch thread. Otherwise it queues the task and
     * returns at once, so callers cannot rely on it having run.
     */
    public static void runOnEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
   
    /**
     * Reads the display transform of the component's screen configuration, so 2.0 means two device
     * pixels per unit. A null component, or one without a graphics configuration, gets the
     * identity scale.
     */
    public static Scale getScaleFactor(Component c) {
        if (c != null) {
            GraphicsConfiguration gc = c.getGraphicsConfiguration();
            if (gc != null) {
                AffineTransform at = gc.getDefaultTransform();
                return new Scale(at.getScaleX(), at.getScaleY());
            }
        }
        return Scale.identity();
    }
    
    /**
     * Clears only the ICONIFIED bit, so a minimised maximised window comes back maximised: state 7
     * (MAXIMIZED_BOTH 6 plus ICONIFIED 1) becomes 6.
     */
    public static void restoreWindow(Frame frame) {
        int state = frame.getExtendedState();
        if ((state & Frame.ICONIFIED) != 0) {
            state = state & ~Frame.ICONIFIED;
            frame.setExtendedState(state);
        }
        frame.toFront();
    }

}
