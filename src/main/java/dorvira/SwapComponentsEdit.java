/*
 * Moves a child between two indices of a parent; do and undo both make the same
 * moveChild(firstIndex, secondIndex) call, and the name is fixed from the parent's label at
 * construction.
 */
package dorvira;

/**
 * Swaps two components.
 */
public class SwapComponentsEdit extends Command2 {
    private final Item parent;
    private final int firstIndex;
    private final int secondIndex;

    public SwapComponentsEdit(Item parent, int i, int j) {
        super(parent);
        this.parent = parent;
        this.firstIndex = i;
        this.secondIndex = j;
        setName("Swap Elements in '" + parent.getLabel() +"'");
    }

    @Override
    protected void doAction() { parent.moveChild(firstIndex, secondIndex); }

    @Override
    protected void undoAction() { parent.moveChild(firstIndex, secondIndex); }
}
