/*
 * Abstract window base that owns an undo manager and a WindowActions built around it, and leaves
 * the model, frame, controller, style and layout to subclasses. addListener runs a command through
 * the undo manager, and closeWindow clears the actions and then the model's history.
 */
package dorvira;

import javax.swing.JFrame;

public abstract class PlotWindow
{
    private final UndoManager2 settings;
    private final WindowActions actions;


    public PlotWindow()
    {
        settings = new UndoManager2();
        actions = new WindowActions(this);
    }


    public abstract Project getPlotModel();

    public abstract JFrame getFrame();

    public abstract ExplorerPanel getController();


    public void closeWindow()
    {
        actions.clear();
        getPlotModel().getHistory().clear();
    }


    public void addListener(Command2 x)
    {
        settings.execute(x);
    }

    public UndoManager2 getSettings()
    {
        return settings;
    }

    public WindowActions getActions()
    {
        return actions;
    }

    public abstract MainWindow getStyle();

    public abstract MessageHandler getLayout();
}
