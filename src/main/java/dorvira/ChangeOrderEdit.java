/*
 * Moves a chosen set of a parent's children to the front (ascending true) or to the back, keeping
 * the order within the moved set and within the rest. It does this by building a full index
 * permutation and passing it to reorderChildren. The chosen indices are copied and sorted once,
 * and doAction and undoAction both derive their arrays from that sorted copy and the child count,
 * so the count has to be unchanged between them.
 */
package dorvira;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reorders components of one parent. Provide information indicating these
 * should be taken to the top or bottom of the container.
 */
public class ChangeOrderEdit extends Command2 {
    private final Item parent;
    private final int[] order;
    // Move to beginning, if false, moves to end
    private final boolean ascending;

    public ChangeOrderEdit(Item parent, List elems, boolean ascending) {
        this(parent, indexOfChildren(parent, elems), ascending);
    }

    public ChangeOrderEdit(Item parent, int[] elems, boolean ascending) {
        super(parent);
        this.parent = parent;
        this.ascending = ascending;
        // The shift loops in doAction and the scan in undoAction rely on ascending order.
        this.order = (int[]) elems.clone();
        Arrays.sort(this.order);
    }

    private static int[] indexOfChildren(Item parent, List l) {
        // Make quick map from child->index
        Map children = new HashMap();
        for (int i = 0; i < parent.getChildCount(); i++) {
            children.put(parent.getChildAt(i), i);
        }

        int[] idxs = new int[l.size()];
        for (int i = 0; i < l.size(); i++) {
            Integer idx = (Integer) children.get(l.get(i));
            // Any element that is not a child of parent aborts construction; if a child occurs
            // twice, put keeps its last index.
            if (idx == null) {
                throw new RuntimeException("Child is not in this parent" +
                                           ", parent: " + parent);
            } else {
                idxs[i] = idx.intValue();
            }
        }
        return idxs;
    }

    @Override
    protected void doAction() {
        int[] allIdx = new int[parent.getChildCount()];
        for (int i = 0; i < allIdx.length; i++) { allIdx[i] = i; }

        if (ascending) {
            // Example with 5 children and order {1,3}: each chosen slot is overwritten by shifting
            // everything before it one place right, giving [0,0,0,2,4], and the copy below yields
            // [1,3,0,2,4], which puts the children at 1 and 3 first, then 0, 2 and 4.
            for (int i = 0; i < order.length; i++) {
                for (int j = order[i] - 1; j >= 0; j--) {
                    allIdx[j + 1] = allIdx[j];
                }
            }
            System.arraycopy(order, 0, allIdx, 0, order.length);
        } else {
            // Mirror image from the right: order {1,3} of 5 children gives [0,2,4,1,3].
            for (int i = order.length - 1; i >= 0; i--) {
                for (int j = order[i]; j < allIdx.length - 1; j++) {
                    allIdx[j] = allIdx[j + 1];
                }
            }
            System.arraycopy(order, 0, allIdx, allIdx.length - order.length,
                             order.length);
        }

        parent.reorderChildren(allIdx);
    }

    @Override
    protected void undoAction() {
        int[] allIdx = new int[parent.getChildCount()];

        if (ascending) {
            // k counts the moved children already passed; for order {1,3} of 5 this gives
            // [2,0,3,1,4], which, read the same way as in doAction, maps [1,3,0,2,4] back to 0
            // through 4.
            int k = 0;
            for (int i = 0; i < allIdx.length; i++) {
                if ((k < order.length) && (i == order[k])) {
                    allIdx[i] = k++;
                } else {
                    allIdx[i] = i + (order.length - k);
                }
            }
        } else {
            int k = order.length - 1;
            for (int i = allIdx.length - 1; i >= 0; i--) {
                if ((k >= 0) && (i == order[k])) {
                    allIdx[i] = allIdx.length - order.length + k--;
                } else {
                    allIdx[i] = i - (k + 1);
                }
            }
        }

        parent.reorderChildren(allIdx);
    }

    @Override
    public String getName() {
        return "Changing Order";
    }
}
