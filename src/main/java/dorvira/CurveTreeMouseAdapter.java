/*
 * Treats a double click that InputChecks.isPlainDoubleClick accepts, made on a selected leaf of
 * the curve tree, as a request to add the tree's selection to the current axes.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CurveTreeMouseAdapter extends MouseAdapter {
    final ShiftController owner;

    CurveTreeMouseAdapter(ShiftController owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The null check on the selection path comes first, so getLastPathComponent is never
        // called on a missing path.
        if (InputChecks.isPlainDoubleClick(e)
                && owner.curveTree.getSelectionPath() != null
                && owner.curveTree.getModel().isLeaf(owner.curveTree.getSelectionPath().getLastPathComponent())) {
            owner.pasteCurves();
        }
    }
}
