/*
 * Base Swing panel tied to a PlotWindow that keeps its own per-panel state: a stored preferred
 * size, an anchor point, and highlight, visibility and dirty flags. These fields are separate from
 * JPanel's own size and visibility properties. Subclasses must supply getRecord, which getTitle
 * reads for the label, and may override the empty hooks for record changes, item lists, refresh
 * and close.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import javax.swing.JPanel;

public abstract class DrawingPanel extends JPanel
{

    /**
     * Owning window, fixed at construction and handed to subclasses through getContext.
     */
    private final PlotWindow context;

    /**
     * Stored value of preferred size.
     */
    private Dimension preferredSize = null;

    private Point anchor = null;
    private boolean highlighted = false;

    /**
     * Visibility state.
     */
    private boolean visible = false;

    /**
     * If this flag is set, panel refresh is needed - scheduled.
     */
    private boolean dirty = false;

    public DrawingPanel(PlotWindow context)
    {
        this.context = context;
    }

    protected PlotWindow getContext()
    {
        return context;
    }

    public abstract Item getRecord();

    public void onRecordChanged(Item record)
    {
    }

    public void setItems(List items)
    {
    }

    /**
     * Returns only the value last given to setPreferredSize2, or null if it was never set;
     * JPanel's getPreferredSize is not consulted.
     */
    public Dimension getPreferredSize2()
    {
        return preferredSize;
    }

    public void setPreferredSize2(Dimension d)
    {
        preferredSize = d;
    }

    public Point getAnchor()
    {
        return anchor;
    }

    public void setAnchor(Point p)
    {
        anchor = p;
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }

    public void setHighlighted(boolean on)
    {
        highlighted = on;
    }

    /**
     * Reports this class's own flag, starting false, and is unrelated to Component.isVisible.
     */
    public boolean isVisible3()
    {
        return visible;
    }

    public void setVisible3(boolean on)
    {
        visible = on;
    }

    /*
     * Marks the panel as needing a refresh.
     */
    public void markDirty()
    {
        // Only sets the flag; nothing here schedules or performs the refresh, and clearDirty must
        // be called to reset it.
        dirty = true;
    }

    public void clearDirty()
    {
        dirty = false;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public String getTitle()
    {
        // getRecord must not return null here.
        return getRecord().getLabel();
    }

    /**
     * To repaint panel.
     */
    public void refresh()
    {
    }

    /**
     * Release resources.
     */
    public void onClose()
    {
    }
}
