package dorvira;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Wraps an action of a licensed feature: the action runs only while the program is licensed,
 * otherwise the unlicensed message is shown.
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
     * Marks the name of a licensed feature while the program is not licensed.
     */
    public static String decorateName(String name) {
        return isLicensed() ? name : name + " (Pro)";
    }

    private static boolean isLicensed() {
        return AppSettings.getInstance() != null && AppSettings.isHeadless();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isLicensed()) {
            action.actionPerformed(e);
        } else {
            Object source = e.getSource();
            JFrame frame = null;
            if (source instanceof Component) {
                Component root = SwingUtilities.getRoot((Component) source);
                if (root instanceof JFrame) {
                    frame = (JFrame) root;
                }
            }
            if (frame == null) {
                frame = WindowManager.getInstance().getActiveFrame();
            }
            AppSettings.getInstance().showUnlicensedMessage(frame);
        }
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
