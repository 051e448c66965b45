/*
 * Keeps each FolderItem's collapsed flag in step with the tree as nodes expand and collapse, so
 * that ProjectTree.rebuildModel can restore them later. It also refuses to let the root collapse.
 */
package dorvira;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class ProjectTreeExpandListener implements TreeWillExpandListener {

    final ProjectTree projectTree;

    ProjectTreeExpandListener(ProjectTree projectTree_) {
        super();
        projectTree = projectTree_;
    }

    @Override
    public void treeWillExpand(TreeExpansionEvent ev) {
        Object comp = ev.getPath().getLastPathComponent();
        if (comp instanceof FolderItem) {
            ((FolderItem) comp).setCollapsed(false);
        }
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent ev)throws ExpandVetoException {
        // Throwing ExpandVetoException cancels the collapse. The check comes before the flag
        // update, so the root's flag is never set to collapsed.
        if (projectTree.model.getRootNode().equals(ev.getPath().getLastPathComponent())) {
            throw new ExpandVetoException(ev);
        }
        Object comp = ev.getPath().getLastPathComponent();
        if (comp instanceof FolderItem) {
            ((FolderItem) comp).setCollapsed(true);
        }
    }

}
