/*
 * Shows the owner's measures menu as a popup just below the measures button each time the button
 * fires an action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonPopupListener implements ActionListener {

    final StatisticsDialog owner;

    ButtonPopupListener(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.measuresMenu.setInvoker(owner.measuresButton);
        // Screen coordinates are used: the menu's top-left sits at the button's left edge, one
        // button height down.
        owner.measuresMenu.setLocation(
                owner.measuresButton.getLocationOnScreen().x,
                owner.measuresButton.getLocationOnScreen().y + owner.measuresButton.getHeight());
        owner.measuresMenu.setVisible(true);
    }
}
