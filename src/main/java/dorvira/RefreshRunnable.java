/*
 * Task posted by scheduleRefresh; it calls refreshFields on the event dispatch thread.
 */
package dorvira;

class RefreshRunnable implements Runnable {
    final DimensionsDialog dialog;

    RefreshRunnable(DimensionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.refreshFields();
    }
}
