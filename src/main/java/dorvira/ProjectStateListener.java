/*
 * Forwards every undo-history event from the project settings to AutoSaver.autoSaveIfIdle. Any
 * edit, state change or pending change arms the save timer, unless one is already running or the
 * project is busy.
 */
package dorvira;

class ProjectStateListener implements UndoListener
{
final AutoSaver owner;

ProjectStateListener(AutoSaver owner)
{
    this.owner = owner;
}

@Override
public void onCommandAdded()
{
    owner.autoSaveIfIdle();
}

@Override
public void onStateChanged()
{
    owner.autoSaveIfIdle();
}

@Override
public void onBeforeChange()
{
    owner.autoSaveIfIdle();
}
}
