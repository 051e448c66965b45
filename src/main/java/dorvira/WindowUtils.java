/*
 * Sizes, places and saves windows within the usable area of their screen, meaning the device
 * bounds minus insets such as taskbars. Saved values go into AppSettings under the given name plus
 * the suffixes _window_width, _window_height, _window_pos_x, _window_pos_y and
 * _window_extended_state. Restoring applies the size before the position, because the default
 * position centers the window using its current size. Most placement steps end in keepOnScreen,
 * which shrinks and recenters a window that does not fit.
 */
package dorvira;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;

public class WindowUtils {
	/**
	 * Shrinks the window to fit before reading its size, then centers it; Math.max keeps the
	 * corner inside the area. For a 1920x1040 area at (0,0) and an 800x600 window, the location is
	 * (560, 220).
	 */
	public static void centerWindow(Window window) {
		Rectangle bounds = screenBoundsOf(window);
		keepOnScreen(window, bounds);
		Dimension winSize = window.getSize();
		final int screenW = bounds.width;
		final int screenH = bounds.height;
		int x = Math.max(0, (screenW / 2) - (winSize.width / 2));
		int y = Math.max(0, (screenH / 2) - (winSize.height / 2));
		window.setLocation(bounds.x + x, bounds.y + y);
	}
	
	/**
	 * A maximized frame's bounds are not saved, so the stored values keep the unmaximized size;
	 * the extended state is saved either way.
	 */
	public static void saveFrame(JFrame frame, String name) {
		int state = frame.getExtendedState();
		if ((state & Frame.MAXIMIZED_BOTH) == 0) {
			//Save window size and position only when frame is not maximized
			saveBounds(frame, name);
		}

		saveExtendedState(frame, name);
	}
	
	public static void saveBounds(Component window, String name) {
		saveSize(window, name);
		savePosition(window, name);		
	}

	public static void saveSize(Component window, String name) {
		Dimension size = window.getSize();
		AppSettings.getSettings().setInt(name + "_window_width", size.width);
		AppSettings.getSettings().setInt(name + "_window_height", size.height);
	}

	public static void savePosition(Component window, String name) {
		Point position = window.getLocation();
		AppSettings.getSettings().setInt(name + "_window_pos_x", position.x);
		AppSettings.getSettings().setInt(name + "_window_pos_y", position.y);
	}

	/**
	 * The bounds are applied before the extended state is set.
	 */
	public static void restoreFrame(JFrame frame, String name, Dimension defaultSize, int defaultState) {
		restoreSize(frame, name, defaultSize);
		restoreExtendedState(frame, name, defaultState);		
	}
	
	public static void restoreSize(Window window, String name, Dimension defaultSize) {
		applySize(window, name, defaultSize);
		restorePosition(window, name);		
	}

	private static void applySize(Window window, String name, Dimension defaultSize) {
		int width = AppSettings.getSettings().getIntOrDefault(name + "_window_width", defaultSize.width);
		int height = AppSettings.getSettings().getIntOrDefault(name + "_window_height", defaultSize.height);

		window.setSize(new Dimension(width, height));
		keepOnScreen(window, screenBoundsOf(window));
	}

	public static void restorePosition(Window window, final String name) {
		Rectangle bounds = screenBoundsOf(window);
		Dimension size = window.getSize();
		final int screenW = bounds.width;
		final int screenH = bounds.height;
		final int screenL = bounds.x;
		final int screenT = bounds.y;

		// The default centers the window using the size applySize has already set.
		int defaultX = screenL + (screenW / 2) - (size.width / 2);
		int defaultY = screenT + (screenH / 2) - (size.height / 2);
		int x = AppSettings.getSettings().getIntOrDefault(name + "_window_pos_x", defaultX);
		int y = AppSettings.getSettings().getIntOrDefault(name + "_window_pos_y", defaultY);

		//reset invalid location
		if (x < screenL - 10 || y < screenT - 10
				|| x > screenL + screenW - 30 || y > screenT + screenH - 30) {
			// A stored position survives only if its corner lies no more than 10 pixels left of or
			// above the area and at least 30 pixels in from its right and bottom edges; for a
			// 1920x1040 area at (0,0), x from -10 to 1890 passes.
			x = defaultX;
			y = defaultY;
		}
		window.setLocation(x, y);
		keepOnScreen(window, bounds);
	}

	public static void saveExtendedState(JFrame frame, String name) {
		AppSettings.getSettings().setInt(name + "_window_extended_state",
				frame.getExtendedState());		
	}
	
	public static void restoreExtendedState(JFrame frame, String name, int defaultState) {
		// Only bit 1, the value of Frame.ICONIFIED, is cleared, so a state that was both maximized
		// and iconified comes back maximized.
		final int ICONIFIED = 1;
		int loadedState = AppSettings.getSettings().getIntOrDefault(name + "_window_extended_state",
				defaultState);

		//If the app was closed when in iconified state, we better ignore it
		frame.setExtendedState(loadedState & ~ICONIFIED);
	}
	
    /**
     * A Window's setSize will not go below its minimum size, so the minimum is lowered to the area
     * first; then width and height are each capped at the area's.
     */
    private static void keepOnScreen(Window window,Rectangle bounds){
        // find whether part of the window is out of the screen
        Dimension size = window.getSize();
        if ( size.width>bounds.width||size.height>bounds.height ) {
            // if panel is larger than the desktop, reduce it!
        	if (window.getMinimumSize().width > bounds.width ||
        			window.getMinimumSize().height > bounds.height) {
        		window.setMinimumSize(
        				new Dimension(
        						Math.min(
        								window.getMinimumSize().width, bounds.width),
        								Math.min(
        										window.getMinimumSize().height, bounds.height)));
        	}
            window.setSize(new Dimension(
            		Math.min(size.width, bounds.width),
            		Math.min(size.height, bounds.height)));
        }

        // panel might be out of bounds: put it back in!
        if (!bounds.contains(window.getBounds())) {
        	// Math.max pins the window to the area's left or top edge when it is wider or taller
        	// than the area.
        	int x = bounds.x + Math.max(0, (bounds.width / 2) - (size.width / 2));
        	int y = bounds.y + Math.max(0, (bounds.height / 2) - (size.height / 2));
        	window.setLocation(x, y);
        }
    }	

	/**
	 * Uses the owner's screen when there is an owner, so a dialog lands on its parent's screen,
	 * and falls back to the default screen when no GraphicsConfiguration is set.
	 */
	private static Rectangle screenBoundsOf(Window window) {
		Window refWindow = window.getOwner();
		if (refWindow == null)
			refWindow = window;

    	GraphicsConfiguration config = refWindow.getGraphicsConfiguration();
    	if (config == null) {
        	System.out.println("No GraphicsConfiguration set!");
        	GraphicsEnvironment env = GraphicsEnvironment
        		.getLocalGraphicsEnvironment();
        	GraphicsDevice device = env.getDefaultScreenDevice();
        	config = device.getDefaultConfiguration();
    	}
		
		return usableBounds(config);
	}
	
	/**
	 * The insets shrink each side of the device rectangle; a 1920x1080 screen at (0,0) with a
	 * 40-pixel bottom inset gives (0, 0, 1920, 1040).
	 */
	private static Rectangle usableBounds(GraphicsConfiguration config) {
    	Rectangle windowPos = config.getBounds();
    	
    	Insets insets = Toolkit.getDefaultToolkit()
    		.getScreenInsets(config);
    	return new Rectangle(
    			windowPos.x + insets.left,
    			windowPos.y + insets.top,
    			windowPos.width - insets.left - insets.right,
    			windowPos.height - insets.top - insets.bottom);		
	}
	
}
