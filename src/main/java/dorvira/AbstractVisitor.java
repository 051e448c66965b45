/*
 * Base for visitors that replay an already built structure instead of creating one. nextGroup
 * returns the reader's dataSets entries in call order, and nextRoot returns a parent's FolderItem
 * children one at a time.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

abstract class AbstractVisitor
implements ElementVisitor {
    private int groupIndex;
    /**
     * Maps each parent folder to the child index where its next nextRoot search starts. For
     * example, after returning child 2 it stores 3, and any non-FolderItem children in between are
     * skipped.
     */
    private final Map rootPositions;
    final ProjectReader reader;

    AbstractVisitor(ProjectReader reader) {
        this.reader = reader;
        this.groupIndex = 0;
        this.rootPositions = new HashMap();
    }

    @Override
    public PlotGroup nextGroup(Element node) {
        return (PlotGroup)this.reader.dataSets.get(this.groupIndex++);
    }

    @Override
    public FolderItem nextRoot(Element node, FolderItem root) {
        int k = (Integer)this.rootPositions.getOrDefault(root, 0);
        while (k < root.getChildCount() && !(root.getChildAt(k) instanceof FolderItem)) {
            ++k;
        }
        this.rootPositions.put(root, k + 1);
        return (FolderItem)root.getChildAt(k);
    }
}
