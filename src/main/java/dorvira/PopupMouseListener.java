/*
 * Opens the owner's measures menu at the mouse position on whichever of click, press or release
 * reports itself as the popup trigger.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {

    final StatisticsDialog owner;

    PopupMouseListener(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        showPopup(e);
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        // Checking all three events covers both press and release triggers; consuming the event
        // marks it handled for other listeners and this check.
        if (e.isPopupTrigger() && !e.isConsumed()) {
            owner.measuresMenu.setInvoker(e.getComponent());
            owner.measuresMenu.setLocation(e.getLocationOnScreen());
            owner.measuresMenu.setVisible(true);
            e.consume();
        }
    }
}
