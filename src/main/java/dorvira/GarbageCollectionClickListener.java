package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Garbage collector click listener.
 */
class GarbageCollectionClickListener extends MouseAdapter {
    /**
     * Containing window.
     */
    final MainWindow window;

    /**
     * Creates new listener for the main window.
     */
    GarbageCollectionClickListener(final MainWindow window) {
        this.window = window;
    }

    /**
     * Runs the garbage collector and shows the heap usage before and after it.
     * @param evt Mouse click event.
     */
    @Override
    public void mouseClicked(final MouseEvent evt) {
        Runtime rt = Runtime.getRuntime();
        long usedBefore = rt.totalMemory() - rt.freeMemory();
        System.gc();
        long usedAfter = rt.totalMemory() - rt.freeMemory();
        int mused = (int) (usedAfter / 1000.0 / 1000.0 + 0.5);
        int mfreed = (int) ((usedBefore - usedAfter) / 1000.0 / 1000.0 + 0.5);
        window.showStatus("Garbage collector: " + mfreed + " MB freed (heap usage before: " +
                (mused + mfreed) + " MB, after: " + mused + " MB)");
    }
}
