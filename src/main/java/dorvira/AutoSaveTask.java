/*
 * Performs the actual auto-save inside the blocking progress pane, writing the project through
 * ProjectFileWriter with the same dialog for progress. An IOException is printed and reported to
 * the user, and the save is not retried until the timer is armed again. Other exceptions are not
 * caught here.
 */
package dorvira;

import java.io.IOException;

class AutoSaveTask implements Runnable
{
final BlockingProgressPane dialog;
final AutoSaver owner;

AutoSaveTask(AutoSaver owner, BlockingProgressPane dialog)
{
    this.owner = owner;
    this.dialog = dialog;
}

@Override
public void run()
{
    final ProjectFileWriter writer = new ProjectFileWriter( owner.project, dialog );
    try
    {
        writer.saveAutosave();
    }
    catch (IOException e)
    {
        e.printStackTrace();
        WindowManager.showError( "Cannot auto-save project: " + e.getMessage() );
    }
}
}
