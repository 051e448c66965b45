/*
 * Cut menu action that cuts the component's selection through Swing's shared TransferHandler cut
 * action. It then notifies the optional listener with a "cut" event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class CutActionListener implements ActionListener {
    final JComponent component;
    final ActionListener listener;
    
    CutActionListener(JComponent component, ActionListener listener) {
        this.component = component;
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (component != null) {
            // The shared action takes its target from the event source, so a new event naming the
            // component is built instead of reusing the menu event.
            TransferHandler.getCutAction().actionPerformed(new ActionEvent(component, 0, "cut"));
            if (listener != null) {
                listener.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_FIRST, "cut"));
            }
        }
    }
}
