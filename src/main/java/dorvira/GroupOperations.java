/*
 * Group and ungroup commands for a drawing canvas, built from the selection and its focus entity.
 * Grouping collects selected non-axes elements that share a parent and wraps them, in their
 * original stacking order, in a new "group" element sized to their bounding box. Ungrouping
 * reverses this. Member coordinates are switched between parent-relative and group-relative, and
 * every change is bundled into one `CompoundEdit`, executed once so it undoes as a single step.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups the selected drawing elements of a canvas into one "group" element, and splits a
 * selected group back into its elements; both as one undoable edit.
 */
public final class GroupOperations {

    private GroupOperations() {
    }

    /**
     * @return the selected drawing elements that can be grouped (axes belong to the figure itself)
     */
    public static List selectableItems(DrawingCanvas canvas) {
        List items = new ArrayList();
        for (Object o : canvas.getSelectedPlainElements()) {
            // Axes stay out of any group.
            if (!(o instanceof Axes2)) {
                items.add(o);
            }
        }
        return items;
    }

    public static void groupSelected(DrawingCanvas canvas) {
        List items = selectableItems(canvas);
        if (items.size() < 2) {
            return;
        }
        // Only elements sharing the first selected element's parent are grouped; others are
        // silently left out.
        Item parent = ((Item) items.get(0)).parentItem();
        List members = new ArrayList();
        for (Object o : items) {
            if (((Item) o).parentItem() == parent) {
                members.add(o);
            }
        }
        if (parent == null || members.size() < 2) {
            return;
        }
        int[] indices = new int[members.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = parent.indexOfChild((Item) members.get(i));
        }
        // Sorting keeps the members' stacking order inside the group and puts the group at the
        // lowest removed index.
        Arrays.sort(indices);
        List ordered = new ArrayList(indices.length);
        // Bounding box: elements at (10,20) 30×10 and (50,5) 10×10 give a group at (10,5) sized
        // 50×25.
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE;
        double x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (int index : indices) {
            GraphicObject element = (GraphicObject) parent.getChildAt(index);
            ordered.add(element);
            x0 = Math.min(x0, element.getX());
            y0 = Math.min(y0, element.getY());
            x1 = Math.max(x1, element.getX() + element.getWidth());
            y1 = Math.max(y1, element.getY() + element.getHeight());
        }
        GraphicObject group = new GraphicObject("group");
        group.applyDefaults();
        group.setX(x0);
        group.setY(y0);
        group.putDouble("w", x1 - x0);
        group.putDouble("h", y1 - y0);

        CompoundEdit edit = new CompoundEdit("Grouping");
        // the grouped elements are placed relative to the group
        for (Object o : ordered) {
            GraphicObject element = (GraphicObject) o;
            edit.add(new PropertyEdit(element, "x", Double.toString(element.getX() - x0)));
            edit.add(new PropertyEdit(element, "y", Double.toString(element.getY() - y0)));
        }
        // Removal, then insertion into the group, then insertion of the group at the first index.
        // After the deletion, `indices[0]` is still the group's slot because nothing below it
        // moved.
        edit.add(new DeleteComponentsEdit(parent, indices, true));
        edit.add(new AddComponentsEdit(group, ordered));
        edit.add(new AddComponentsEdit(parent, indices[0], group));
        edit.execute();
    }

    public static void ungroupSelected(DrawingCanvas canvas) {
        // Ungrouping acts only when the focus entity is a group, not on a multi-element selection.
        PlotItem focus = canvas.getFocusEntity();
        if (!(focus instanceof Group)) {
            return;
        }
        GraphicObject group = focus.getProperties();
        Item parent = group.parentItem();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(group);
        List members = new ArrayList(group.getItems());
        // Every child of the group is moved out, in order.
        int[] all = new int[members.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        CompoundEdit edit = new CompoundEdit("Ungrouping");
        edit.add(new DeleteComponentsEdit(parent, index));
        // An empty group is simply deleted.
        if (all.length > 0) {
            edit.add(new DeleteComponentsEdit(group, all, true));
            edit.add(new AddComponentsEdit(parent, index, members));
            for (Object o : members) {
                GraphicObject element = (GraphicObject) o;
                // Group position is added back so members return to parent coordinates.
                edit.add(new PropertyEdit(element, "x", Double.toString(element.getX() + group.getX())));
                edit.add(new PropertyEdit(element, "y", Double.toString(element.getY() + group.getY())));
            }
        }
        edit.execute();
    }
}
