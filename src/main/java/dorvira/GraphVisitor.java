/*
 * A replay visitor that fills existing graphs with data. Each Graph element is loaded into the
 * next FitPlot of its group, and then the reader's loaded-fit count and progress are updated.
 */
package dorvira;

import org.w3c.dom.Element;

class GraphVisitor
extends AbstractVisitor {
    private PlotGroup currentGroup;
    private int graphIndex = 0;
    final ProjectReader reader;

    GraphVisitor(ProjectReader reader) {
        super(reader);
        this.reader = reader;
    }

    @Override
    public void visit(Element el, PlotGroup group, FolderItem root) {
        // The graph index restarts at 0 whenever the group changes, so the n-th Graph element seen
        // in a group goes into that group's graph n.
        if (!group.equals(this.currentGroup)) {
            this.graphIndex = 0;
            this.currentGroup = group;
        }
        if ("Graph".equals(el.getNodeName())) {
            this.reader.loadGraphData(el, group.getGraph(this.graphIndex++));
            ++this.reader.loadedFitCount;
            this.reader.updateProgress();
        }
    }
}
