package dorvira;

/**
 * Moves components in a container one slot up or down.
 */
public class MoveComponentsEdit extends Command2 {
    private final Item parent;
    private final int[] indices;
    private final boolean up;

    public MoveComponentsEdit(Item parent, int[] indices, boolean up) {
        super(parent);
        this.parent = parent;
        this.indices = (int[]) indices.clone();
        this.up = up;
    }

    @Override
    protected void doAction() {
        if (up) { moveUp(); } else { moveDown(); }
    }

    @Override
    protected void undoAction() {
        if (up) { moveDown(); } else { moveUp(); }
    }
    
    private void moveUp() {
        for (int i = 0; i < indices.length; i++) {
            int idx = indices[i];
            if (idx > 0) { parent.moveChild(idx - 1, idx); }

            // Update the index of those that moved
            indices[i] = idx - 1;
        }
    }

    private void moveDown() {
        // Do backwards to always move children in the correct order!
        for (int i = indices.length - 1; i >= 0; i--) {
            int idx = indices[i];
            if (idx < parent.getChildCount() - 1) {
                parent.moveChild(idx + 1, idx);
            }
            
            indices[i] = idx + 1;            
        }
    }

    @Override
    public String getName() { return "Move Components " + (up ? "Up" : "Down"); }
}
