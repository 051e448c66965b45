/*
 * Collapses the tree's visible rows one by one. getRowCount is read again on each pass, because
 * collapsing a row removes its descendants' rows.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollapseAllListener implements ActionListener {

    final ProjectTree projectTree;

    CollapseAllListener(ProjectTree projectTree_) {
        super();
        projectTree = projectTree_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        for (int i=0; i<projectTree.getRowCount(); i++) {
            projectTree.collapseRow(i);
        }
    }

}
