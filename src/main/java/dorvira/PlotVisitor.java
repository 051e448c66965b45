/*
 * A replay visitor that loads each Plot element into the next Figure of the reader's plots list. A
 * single index is shared across all groups, so plots are matched in visit order. The
 * loaded-evaluator count and progress are then updated.
 */
package dorvira;

import org.w3c.dom.Element;

class PlotVisitor
extends AbstractVisitor {
    private int plotIndex = 0;
    final ProjectReader reader;

    PlotVisitor(ProjectReader reader) {
        super(reader);
        this.reader = reader;
    }

    @Override
    public void visit(Element el, PlotGroup group, FolderItem root) {
        if ("Plot".equals(el.getNodeName())) {
            this.reader.loadPlot(el, (Figure)this.reader.plots.get(this.plotIndex++));
            ++this.reader.loadedEvaluatorCount;
            this.reader.updateProgress();
        }
    }
}
