/*
 * Jumps the history to the row under a mouse press, showing a wait cursor on the dialog while the
 * synchronous move runs.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HistoryMouseListener extends MouseAdapter {
    final HistoryDialog owner;

    HistoryMouseListener(HistoryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        owner.owner.getSettings().moveTo(owner.historyList.locationToIndex(mouseEvent.getPoint()));
        owner.setCursor(Cursor.getDefaultCursor());
    }
}
