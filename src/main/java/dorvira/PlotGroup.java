/*
 * Holds one folder item together with the tables and FitPlot graphs added to it. Both lists keep
 * insertion order, so items are fetched by position. An index past the end makes the list throw
 * IndexOutOfBoundsException.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

class PlotGroup {
    private final FolderItem root;
    private final List tables = new ArrayList();
    private final List graphs = new ArrayList();

    public PlotGroup(FolderItem root) {
        this.root = root;
    }

    public FolderItem getRoot() {
        return this.root;
    }

    public void addTable(Table table) {
        this.tables.add(table);
    }

    public void addGraph(FitPlot graph) {
        this.graphs.add(graph);
    }

    public Table getTable(int i) {
        return (Table)this.tables.get(i);
    }

    public FitPlot getGraph(int i) {
        return (FitPlot)this.graphs.get(i);
    }
}
