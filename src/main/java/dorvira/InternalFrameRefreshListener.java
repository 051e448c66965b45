/*
 * Internal-frame listener that asks the explorer panel to refresh its selection when a watched
 * frame is activated or has closed; other frame events keep the adapter's empty defaults.
 */
package dorvira;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class InternalFrameRefreshListener extends InternalFrameAdapter {
    final ExplorerPanel controller;

    InternalFrameRefreshListener(ExplorerPanel explorerPanel) {
        controller = explorerPanel;
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent internalFrameEvent) { controller.refreshSelection(); }

    @Override
    public void internalFrameClosed(InternalFrameEvent internalFrameEvent) {
        controller.refreshSelection();
    }
}
