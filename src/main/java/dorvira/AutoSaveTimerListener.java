/*
 * Fires AutoSaver.autoSave when the auto-save Swing timer expires, on the event dispatch thread
 * where Swing timers deliver.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoSaveTimerListener implements ActionListener
{
final AutoSaver owner;

AutoSaveTimerListener(AutoSaver owner)
{
    this.owner = owner;
}

@Override
public void actionPerformed( ActionEvent e )
{
    owner.autoSave();
}
}
