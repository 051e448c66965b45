/*
 * Forwards mouse clicks, presses and releases on one component to ClipboardMenu.showPopup,
 * together with the component and optional listener it was built with.
 */
package dorvira;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class ClipboardMouseAdapter extends MouseAdapter {
    final JComponent component;
    final ActionListener listener;
    
    ClipboardMouseAdapter(JComponent component, ActionListener listener) {
        super();
        this.component = component;
        this.listener = listener;
    }
    
    /**
     * All three events are forwarded because platforms differ in which one is the popup trigger.
     * showPopup ignores the others.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        ClipboardMenu.showPopup(component, e, listener);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ClipboardMenu.showPopup(component, e, listener);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        ClipboardMenu.showPopup(component, e, listener);
    }
}
