/*
 * Applies a typed x position to every selected item as one compound edit. The field value is
 * converted from display units with getXScale and rejected when it is not finite or not below the
 * page width. Otherwise it is made relative to each item's parent and written to the item's "x"
 * property or to its axes' "posx".
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for setting the x position by hand.
 */
class XPositionListener implements ActionListener {
    final DimensionsDialog dialog;

    XPositionListener(DimensionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a canvas there is no page for the scale or the bound check.
        if (dialog.selection == null) {
            return;
        }
        // Display units are turned back into stored units; for example, in percent with a page
        // width of 20 the scale is 5, so a typed 25 becomes 5.
        double x = dialog.xField.lockValue() / dialog.getXScale();
        if (Double.isNaN(x) || Double.isInfinite(x) || x >= dialog.selection.getPage().getWidth()) {
            // Rejected input only triggers a refresh, which puts the current position back in the
            // field; negative values are not rejected.
            dialog.scheduleRefresh(); // In case the number does not fit
        } else {
            CompoundEdit edit = new CompoundEdit("Set X Position");
            for (Object o: dialog.selectedItems) {
                PlotItem dm = (PlotItem)o;
                // The auto-position edit is added first for every item, whatever its type.
                edit.add(dm.createAutoPositionProperty());

                double xval = x;
                // Items with isSelected true are moved through their parent, shifted by the
                // parent's offset: typed 10, item at 7, parent at 5 moves the parent to 8, so the
                // item lands at 10.
                if (dm.isSelected()) {
                    xval = xval - dm.getX() + dm.getParent().getX();
                    dm = dm.getParent();
                }
                xval -= dm.getParent().getX();
                if (dm instanceof ShapeDrawing ||
                    dm instanceof LineItem || dm instanceof TextLabel) {
                    edit.add(new PropertyEdit(dm.getProperties(), "x",
                                              Double.toString(xval)));
                } else if (dm instanceof AxesElement) {
                    AxesStyle axes = ((AxesElement)dm).getAxes();
                    // With "relative" set, posx is a fraction of the page width; for example, 5 on
                    // a page 20 wide is stored as 0.25.
                    edit.add(new PropertyEdit(axes, "posx",
                                              Double.toString(xval / (axes.getBoolean("relative") ? (axes.getPage().getWidth()) : 1.0))));
                }
            }
            if (edit.size() > 0) {
                edit.execute();
            }
        }
    }
}
