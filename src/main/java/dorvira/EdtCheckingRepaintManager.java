/*
 * Repaint manager that prints a stack trace when Swing invalidation or repainting is requested off
 * the event dispatch thread, then carries on with the normal behaviour.
 */
package dorvira;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class EdtCheckingRepaintManager extends RepaintManager {

    private boolean strictMode = false;

    @Override
    public synchronized void addInvalidComponent(JComponent component) {
        checkEdt(component);
        super.addInvalidComponent(component);
    }

    @Override
    public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
        checkEdt(component);
        super.addDirtyRegion(component, x, y, w, h);
    }

    private void checkEdt(JComponent component) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Without strictMode, only components that are currently showing are reported.
            if (strictMode || component.isShowing()) {
                Exception exception = new Exception("Swing activities from not EDT thread");

                boolean seenRepaint = false;
                boolean seenSwingRepaint = false;
                // Frames run from the innermost outward, so seenSwingRepaint means a javax.swing
                // method called repaint. A repaint called straight from non-Swing code is not
                // reported, but other off-thread paths are.
                for(StackTraceElement element : exception.getStackTrace()) {
                    if (seenRepaint && element.getClassName().startsWith("javax.swing.")) {
                        seenSwingRepaint = true;
                    }
                    if ("repaint".equals(element.getMethodName())) {
                        seenRepaint = true;
                    }
                }
                if (seenRepaint && !seenSwingRepaint) {
                    // ignore repaint called outside of swing
                } else {
                    exception.printStackTrace();
                }
            }
        }
    }

}
