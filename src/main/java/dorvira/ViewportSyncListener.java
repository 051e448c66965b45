/*
 * Keeps the preview table's vertical scroll in step with its row header: the main viewport keeps
 * its own x position and takes the header's y position.
 */
package dorvira;

import java.awt.Point;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewportSyncListener implements ChangeListener {
    final WindowHelper owner;

    ViewportSyncListener(WindowHelper o) {
        this.owner = o;
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        this.owner.previewScroll.getViewport().setViewPosition(new Point(this.owner.previewScroll.getViewport().getViewPosition().x,
                this.owner.previewScroll.getRowHeader().getViewPosition().y));
    }
}
