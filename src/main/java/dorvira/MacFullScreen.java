/*
 * Marks a frame as able to enter macOS full screen by loading Apple's utility class through
 * reflection, and does nothing when the class or the call fails.
 */
package dorvira;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JFrame;

public class MacFullScreen {
    public static void enable(JFrame window) {
        try {
            Class<?> util = Class.forName("com.apple.eawt.FullScreenUtilities");
            Method setWindowCanFullScreen = util.getDeclaredMethod("setWindowCanFullScreen", Window.class, boolean.class);
            setWindowCanFullScreen.invoke(null, window, true);
        } catch (Exception e) {
            // not available outside macOS
        }
    }
}
