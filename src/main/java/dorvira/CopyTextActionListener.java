/*
 * Copy All action that puts the full text of a text component on the system clipboard, whatever
 * the selection. It then notifies the optional listener with a "copy" event.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

class CopyTextActionListener implements ActionListener {
    final JComponent component;
    final ActionListener listener;
    
    CopyTextActionListener(JComponent component, ActionListener listener) {
        this.component = component;
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A component that is not a text component, including null, is ignored. In that case
        // nothing is copied and no listener fires.
        if ((component instanceof JTextComponent)) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(((JTextComponent) component).getText()), new ClipboardOwnerListener(this));

            if (listener != null) {
                listener.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_FIRST, "copy"));
            }
        }
    }
}
