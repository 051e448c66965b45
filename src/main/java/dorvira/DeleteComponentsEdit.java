/*
 * Removes the children at given indices and puts them back on undo. The indices are copied and
 * sorted, and the first doAction captures the child objects; every later run removes and reinserts
 * that same list at those indices. Unless keepSelection is set, the selection is recorded from the
 * removed items before each removal and restored after reinsertion.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes single or multiple components.
 */
public class DeleteComponentsEdit extends Command2 {
    private final Item parent;
    private final int[] indices;
    // Removed components, kept for undo
    private List removed = null;
    private final boolean keepSelection;
    private final WindowStateList selection = new WindowStateList();

    public DeleteComponentsEdit(Item parent, int[] indices, boolean keepSelection) {
        super(parent);
        this.parent = parent;
        this.keepSelection = keepSelection;

        this.indices = (int[]) indices.clone();
        // Sorting means removed.get(k) is the child that was at indices[k], the pairing that is
        // later passed to insertChildrenAt.
        Arrays.sort(this.indices);
        
        setName(this.indices.length == 1 ? "Deleting component" :
                                           "Deleting components");
    }

    public DeleteComponentsEdit(Item parent, int[] indices) {
        this(parent, indices, false);
    }

    public DeleteComponentsEdit(Item parent, int index) {
        this(parent, new int[] { index });
    }

    @Override
    protected void doAction() {
        // Captured once; a redo relies on undo having put the same objects back at the same
        // indices.
        if (removed == null) {
            removed = new ArrayList(indices.length);
            for (int i = 0; i < indices.length; i++) {
                Item comp = parent.getChildAt(indices[i]);
                removed.add(comp);
                getCounter().add(comp);
            }
        }
        
        if (!keepSelection) {
            selection.clear();
            for (Iterator it = removed.iterator(); it.hasNext(); ) {
                selection.record((Item) it.next());
            }
        }

        parent.removeChildrenByIndex(indices, keepSelection);
    }

    @Override
    protected void undoAction() {
        parent.insertChildrenAt(indices, removed);
        if (!keepSelection) {
            selection.restore();
        }
    }
}
