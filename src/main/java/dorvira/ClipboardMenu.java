/*
 * Attaches a right-click clipboard popup to a Swing component. installClipboardMenu registers a
 * mouse adapter that hands every click, press and release to showPopup. showPopup builds a fresh
 * menu whose items wrap cut, copy, paste or copy-all for that component. The optional listener
 * goes to every item's action, so the caller hears about each clipboard operation after it has
 * run.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class ClipboardMenu {

    /**
     * Installs the menu with no follow-up listener, so each item only performs its clipboard
     * operation.
     */
    public static void installClipboardMenu(final JComponent component) {
        installClipboardMenu(component, null);
    }

    public static void installClipboardMenu(final JComponent component, final ActionListener listener) {
        component.addMouseListener(new ClipboardMouseAdapter(component, listener));
    }

    static void showPopup(final JComponent component, final MouseEvent e, final ActionListener listener) {
        // Acts only when the platform reports this event as the popup trigger and nothing has
        // consumed it. The adapter forwards press, release and click, and this check picks
        // whichever of them the platform uses.
        if (e.isPopupTrigger() && !e.isConsumed()) {
            final JMenuItem cutMI = new JMenuItem("Cut");
            final JMenuItem copyMI = new JMenuItem("Copy");
            final JMenuItem pasteMI = new JMenuItem("Paste");
            final JMenuItem copyAllMI = new JMenuItem("Copy All");

            // The accelerators use the platform shortcut modifier and are shown in the menu next
            // to their items. Copy All gets none.
            final int defKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            cutMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, defKeyMask));
            copyMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, defKeyMask));
            pasteMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, defKeyMask));

            cutMI.addActionListener(new CutActionListener(component, listener));
            copyMI.addActionListener(new CopyActionListener3(component, listener));
            copyAllMI.addActionListener(new CopyTextActionListener(component, listener));
            pasteMI.addActionListener(new PasteActionListener(component, listener));

            final JPopupMenu popup = new JPopupMenu();
            // The items depend on state. Enabled editable text gets all four, and enabled
            // read-only text gets Copy and Copy All. Other enabled components get Copy and Paste,
            // and a disabled component gets only Copy All.
            if (component.isEnabled()) {
                if (component instanceof JTextComponent) {
                    if (((JTextComponent) component).isEditable()) {
                        popup.add(cutMI);
                        popup.add(copyMI);
                        popup.add(pasteMI);
                        popup.addSeparator();
                        popup.add(copyAllMI);
                    } else {
                        popup.add(copyMI);
                        popup.add(copyAllMI);
                    }
                } else {
                    popup.add(copyMI);
                    popup.add(pasteMI);
                }
            } else {
                popup.add(copyAllMI);
            }

            // The invoker is set before positioning so the popup belongs to the component. The
            // location is the triggering event's point in screen coordinates.
            popup.setInvoker(component);
            popup.setLocation(e.getLocationOnScreen());

            popup.setVisible(true);
        }
    }
}
