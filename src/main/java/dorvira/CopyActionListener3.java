/*
 * Copy menu action that copies the component's selection through Swing's shared TransferHandler
 * copy action. It then notifies the optional listener with a "copy" event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class CopyActionListener3 implements ActionListener {
    final JComponent component;
    final ActionListener listener;
    
    CopyActionListener3(JComponent component, ActionListener listener) {
        this.component = component;
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (component != null) {
            // The shared action finds its target from the event source, so a new event naming the
            // component is built instead of passing the menu event on. Nothing happens when the
            // component is null.
            TransferHandler.getCopyAction().actionPerformed(new ActionEvent(component, 0, "copy"));
            if (listener != null) {
                listener.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_FIRST, "copy"));
            }
        }
    }
}
