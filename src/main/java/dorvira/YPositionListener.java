/*
 * Applies a typed y position to every selected item as one compound edit. The field value is
 * converted from display units with getYScale and rejected when it is not finite or not below the
 * page height. Otherwise it is made relative to each item's parent and written to the item's "y"
 * property or to its axes' "posy".
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for setting the y position by hand.
 */
class YPositionListener implements ActionListener {
    final DimensionsDialog dialog;

    YPositionListener(DimensionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a canvas there is no page for the scale or the bound check.
        if (dialog.selection == null) {
            return;
        }
        // Display units are turned back into stored units; for example, in percent with a page
        // height of 40 the scale is 2.5, so a typed 50 becomes 20.
        double y = dialog.yField.lockValue() / dialog.getYScale();
        if (Double.isNaN(y) || Double.isInfinite(y) || y >= dialog.selection.getPage().getHeight()) {
            // Rejected input only triggers a refresh, which puts the current position back in the
            // field; negative values are not rejected.
            dialog.scheduleRefresh(); // In case the number does not fit
        } else {
            CompoundEdit edit = new CompoundEdit("Set Y Position");
            for (Object o: dialog.selectedItems) {
                PlotItem dm = (PlotItem)o;
                // The auto-position edit is added first for every item, whatever its type.
                edit.add(dm.createAutoPositionProperty());

                double yval = y;
                // Items with isSelected true are moved through their parent, shifted by the
                // parent's offset: typed 10, item at 7, parent at 5 moves the parent to 8, so the
                // item lands at 10.
                if (dm.isSelected()) {
                    yval = yval - dm.getY2() + dm.getParent().getY2();
                    dm = dm.getParent();
                }
                yval -= dm.getParent().getY2();
                if (dm instanceof ShapeDrawing ||
                    dm instanceof LineItem || dm instanceof TextLabel) {
                    edit.add(new PropertyEdit(dm.getProperties(), "y",
                                              Double.toString(yval)));
                } else if (dm instanceof AxesElement) {
                    AxesStyle axes = ((AxesElement)dm).getAxes();
                    // With "relative" set, posy is a fraction of the page height; for example, 10
                    // on a page 40 high is stored as 0.25.
                    edit.add(new PropertyEdit(axes, "posy",
                                              Double.toString(yval / (axes.getBoolean("relative") ? (axes.getPage().getHeight()) : 1.0))));
                }
            }
            if (edit.size() > 0) {
                edit.execute();
            }
        }
    }
}
