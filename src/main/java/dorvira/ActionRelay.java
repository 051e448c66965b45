/*
 * Forwards every action event from the settings widgets to SettingsPanel, refreshing enabled
 * states before the event itself is handled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelay implements ActionListener
{
    final SettingsPanel panel;

    ActionRelay(SettingsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        panel.updateEnabledStates();
        panel.handleAction(event.getSource());
    }
}
