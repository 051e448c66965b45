/*
 * Named folder node with a collapsed flag. It can also propose the next numbered name for a new
 * child of a given kind, based on its current children.
 */
package dorvira;

import java.util.List;
import java.util.Locale;

public class FolderItem extends NamedNode {

    private boolean collapsed = false;

    public FolderItem() {
        super("Folder");
    }

    @Override
    public String getTypeName() {
        return "Folder";
    }

    public FolderItem(String label) {
        this();
        setName(label);
    }

    @Override
    public ItemLocation getItemEditor(Item target) {
        // A NamedNode target is placed in this folder with index -1; any other item gets null.
        if (target instanceof NamedNode) {
            return new ItemLocation(this);
        }
        return null;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * Returns name and 1-based suffix. New suffix is current maximum integer + 1. If none
     * found, returns " 1". Doesn't try to find intermediate free space. Searches only among
     * child items.
     * @param basis sample named node
     * @return sequence name
     */
    public String nextAvailableName(NamedNode basis) {
        Class basisClass = basis.getClass();
        double maxIndex = 0;
        for (NamedNode i : (List<NamedNode>) getItems()) {
            // Only children of exactly the basis's class count; subclasses are ignored.
            if (basisClass.equals(i.getClass())) {
                String name = i.getLabel();
                // The prefix match ignores case and needs a longer name, so a child named exactly
                // like the basis is not counted.
                if (name.toLowerCase(Locale.ENGLISH).startsWith(
                        basis.getName().toLowerCase(Locale.ENGLISH))
                        && name.length() > basis.getName().length()) {
                    String suffix = name.substring(basis.getName().length());
                    try {
                        // The trimmed suffix is parsed as a double, so " 2" gives 2 and " 2.7"
                        // gives 2.7; a non-numeric suffix is skipped.
                        double index = Double.parseDouble(suffix.trim());
                        if (index > maxIndex) {
                            maxIndex = index;
                        }
                    } catch (NumberFormatException ex) {
                    }
                }
            }
        }
        // The largest index is rounded down, then one is added: a maximum of 2.7 gives 3, and no
        // match gives 1.
        int nextIndex = (int) Math.floor(maxIndex) + 1;
        return basis.getName() + " " + nextIndex;
    }

    @Override
    public FolderItem duplicate() {
        return new FolderItem(getLabel());
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }

}
