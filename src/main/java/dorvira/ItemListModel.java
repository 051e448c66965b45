/*
 * Presents the main window's items as a list of drawing canvases, building a `FitPlotPanel` or
 * `FigureLayoutPanel` for the requested item. It keeps at most one editor live by closing the
 * previous one first.
 */
package dorvira;

import java.util.List;

class ItemListModel implements ItemCatalog {
    private DrawingPanel currentEditor;
    final List items;
    final MainWindow owner;

    ItemListModel(MainWindow owner, List items) {
        this.owner = owner;
        this.items = items;
        currentEditor = null;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for items that are neither `FitPlot` nor `Figure`, but the earlier editor has
     * still been closed.
     */
    public DrawingCanvas getItem(int index) {
        if (currentEditor != null) {
            currentEditor.onClose();
        }
        Item item = (Item) items.get(index);
        if (item instanceof FitPlot) {
            FitPlotPanel c = new FitPlotPanel(owner, (FitPlot) item);
            currentEditor = c;
            return c.getModel();
        }
        if (item instanceof Figure) {
            FigureLayoutPanel c = new FigureLayoutPanel(owner, (Figure) item);
            currentEditor = c;
            return c.getModel();
        }
        return null;
    }

    /**
     * Every item must be an `AxesGroup`, or the cast fails.
     */
    public String getName(int index) {
        return ((AxesGroup) items.get(index)).getLabel();
    }

    /**
     * Closes the current editor without clearing the reference to it.
     */
    public void refresh() {
        if (currentEditor != null) {
            currentEditor.onClose();
        }
    }
    
}
