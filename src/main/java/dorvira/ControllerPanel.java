/*
 * Panel whose model is its Controller's canvas; refreshing it commits any pending text edit on
 * that canvas rather than repainting.
 */
package dorvira;

public abstract class ControllerPanel extends DrawingPanel
{

    public ControllerPanel(PlotWindow context)
    {
        super(context);
    }

    public abstract Controller getController();

    public final DrawingCanvas getModel()
    {
        return getController().getCanvas();
    }

    @Override
    public void refresh()
    {
        getModel().commitTextEdit();
    }
}
