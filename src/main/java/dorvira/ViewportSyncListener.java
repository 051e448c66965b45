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
        this.owner.tableScroll.getViewport().setViewPosition(new Point(this.owner.tableScroll.getViewport().getViewPosition().x, this.owner.tableScroll.getRowHeader().getViewPosition().y));
    }
}
