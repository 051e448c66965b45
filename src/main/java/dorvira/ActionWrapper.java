package dorvira;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Wraps an action for a menu or button: it takes over the action's name, icon, description, key and
 * enabled state, follows their changes, and hands each event on to the action.
 */
public class ActionWrapper extends AbstractAction implements PropertyChangeListener {

    private final Action action;

    public ActionWrapper(Action action) {
        super((String) action.getValue(Action.NAME), (javax.swing.Icon) action.getValue(Action.SMALL_ICON));
        this.action = action;
        putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.SHORT_DESCRIPTION));
        putValue(Action.ACCELERATOR_KEY, action.getValue(Action.ACCELERATOR_KEY));
        setEnabled(action.isEnabled());
        action.addPropertyChangeListener(this);
    }

    /**
     * The menu text of a wrapped feature.
     */
    public static String decorateName(String name) {
        return name;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        action.actionPerformed(e);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if ("enabled".equals(e.getPropertyName())) {
            setEnabled(action.isEnabled());
        } else {
            putValue(e.getPropertyName(), e.getNewValue());
        }
    }
}
