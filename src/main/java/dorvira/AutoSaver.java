/*
 * Schedules project auto-saves with a one-shot Swing timer. Project undo events, through
 * ProjectStateListener, start the timer only when no load or save is in progress and no save is
 * already pending. When the timer fires, autoSave runs AutoSaveTask under a blocking progress
 * pane. The delay and an on/off switch are read from the settings each time the timer is armed.
 */
package dorvira;

import javax.swing.Timer;

public class AutoSaver
{
final PlotWindow project;
    private final Timer saveTimer;

    public AutoSaver( PlotWindow project )
    {
        this.project = project;

        // 15 minutes is only the initial value. restartTimer replaces it from settings before
        // every start.
        saveTimer = new Timer( 1000*60*15, new AutoSaveTimerListener( this ) );
        saveTimer.setRepeats( false );

        project.getSettings().addListener( new ProjectStateListener( this ) );
    }

    public void stop()
    {
        saveTimer.stop();
    }

    void autoSaveIfIdle()
    {
        // A timer that is already running is left alone, so a stream of edits does not keep
        // postponing the save.
        if (!isBusy() && !saveTimer.isRunning())
            restartTimer();
    }

    public void saveIfIdle()
    {
        // Unlike autoSaveIfIdle, this restarts even a pending timer, which pushes the save out by
        // a full delay.
        if (!isBusy())
            restartTimer();
    }

    private void restartTimer()
    {
        // Minutes are converted to milliseconds: the default of 15 gives 900000.
        saveTimer.setInitialDelay( Settings2.getSettings().getIntOrDefault("auto_saving_minutes", 15 ) * 60000 );
        if (Settings2.getSettings().getBooleanOrDefault("auto_saving_timer", true ) )
            saveTimer.restart();
    }

    private boolean isBusy()
    {
        // loads and saves run under a blocking progress pane over the window
        return project.getFrame().getGlassPane() instanceof BlockingProgressPane
                && project.getFrame().getGlassPane().isVisible();
    }

    void autoSave()
    {
        // Checked again at fire time, because a load or save may have begun after the timer was
        // armed.
        if (isBusy())
            return;

        final BlockingProgressPane x = new BlockingProgressPane( project.getFrame(), "Auto-saving project...", null );
        x.runWithProgress( new AutoSaveTask( this, x ) );
    }

}
