/*
 * The first visitor pass, which builds the structure. Each group element creates a PlotGroup that
 * is appended to the reader's dataSets, and each nested element creates a new folder. Table, Graph
 * and Plot elements are created while the reader's totals of cells, fits and evaluators are
 * counted.
 */
package dorvira;

import org.w3c.dom.Element;

class RootVisitor
implements ElementVisitor {
    final ProjectReader reader;

    RootVisitor(ProjectReader reader) {
        this.reader = reader;
    }

    @Override
    public PlotGroup nextGroup(Element node) {
        // A group whose type attribute is "root" attaches directly to the project model. Any other
        // group gets a new folder under the model.
        FolderItem parent = "root".equals(node.getAttribute("type")) ? this.reader.projectModel : this.reader.createFolder(node, this.reader.projectModel);
        PlotGroup plotGroup = new PlotGroup(parent);
        this.reader.dataSets.add(plotGroup);
        return plotGroup;
    }

    @Override
    public FolderItem nextRoot(Element el, FolderItem parent) {
        FolderItem child = this.reader.createFolder(el, parent);
        return child;
    }

    @Override
    public void visit(Element node, PlotGroup plotGroup, FolderItem root) {
        switch (node.getNodeName()) {
            case "Table": {
                Table table = this.reader.loadTable(node, plotGroup, root);
                ProjectReader projectReader = this.reader;
                // Adds the table's cell count: 3 columns by 100 rows adds 300.
                projectReader.totalCells = projectReader.totalCells + (long)(table.getColumnCount() * table.getRowCount());
                break;
            }
            case "Graph": {
                this.reader.addGraph(plotGroup, root);
                ++this.reader.totalFitCount;
                break;
            }
            case "Plot": {
                this.reader.addPlot(root);
                ++this.reader.totalEvaluatorCount;
            }
        }
    }
}
