/*
 * Paste menu action that pastes into the component through Swing's shared TransferHandler paste
 * action. It then notifies the optional listener with a "paste" event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class PasteActionListener implements ActionListener {
    final JComponent component;
    final ActionListener listener;
    
    PasteActionListener(JComponent component, ActionListener listener) {
        this.component = component;
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (component != null) {
            // The shared action takes its target from the event source, so a new event naming the
            // component is built instead of reusing the menu event.
            TransferHandler.getPasteAction().actionPerformed(new ActionEvent(component, 0, "paste"));
            if (listener != null) {
                listener.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_FIRST, "paste"));
            }
        }
    }
}
