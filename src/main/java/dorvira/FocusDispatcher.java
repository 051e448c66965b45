package dorvira;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Sends Cut, Copy and Paste commands of menu items to the component that has the keyboard focus,
 * and tells its listeners when that component changes.
 */
public class FocusDispatcher implements ActionListener, PropertyChangeListener {

    private static FocusDispatcher instance = null;

    private JComponent focusOwner = null;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private FocusDispatcher() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
    }

    public static FocusDispatcher getInstance() {
        if (instance == null) {
            instance = new FocusDispatcher();
        }
        return instance;
    }

    public JComponent getFocusOwner() {
        return focusOwner;
    }

    public void addListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        Object o = e.getNewValue();
        JComponent old = focusOwner;
        focusOwner = (o instanceof JComponent) ? (JComponent) o : null;
        support.firePropertyChange("focusOwner", old, focusOwner);
    }

    /**
     * Runs the action that the focused component registers under the event's command.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (focusOwner == null) {
            return;
        }
        Action a = focusOwner.getActionMap().get(e.getActionCommand());
        if (a != null) {
            a.actionPerformed(new ActionEvent(focusOwner, ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
