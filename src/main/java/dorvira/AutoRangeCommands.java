package dorvira;

import javax.swing.SwingUtilities;

/**
 * Fits the limits of new axes to their data once the items being added are in place.
 */
class AutoRangeCommands {

    static void scheduleAutoRange(final Axes2 axes) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                axes.refreshLimits();
                axes.getStyle().fireChanged();
            }
        });
    }
}
