/*
 * Settings node with a fixed name. A named child item is edited at the folder position just after
 * this node, for example index 3 when this node is at 2.
 */
package dorvira;

public abstract class NamedNode extends Settings
{
    private final String name3;

    public NamedNode(String name) {
        super(name);
        this.name3 = name;
    }

    @Override
    public ItemLocation getItemEditor(Item item) {
        return item instanceof NamedNode ? new ItemLocation(getFolder(), ((FolderItem) getFolder()).getItems().indexOf(this) + 1) : null;
    }

    public String getName() {
        return name3;
    }

    @Override
    public NamedNode asNamedNode() {
        return this;
    }
}
