/*
 * Holds where a selection of items came from: the originating UI component, the selected items,
 * and the project read from the first item. The original and current component lists are the same
 * list, and each item maps back to itself as its original.
 */
package dorvira;

import java.util.List;

import javax.swing.JComponent;

public class SourceSelection {

    private final JComponent sourceUIComponent;
    /**
     * Starts false and changes only through the setter.
     */
    private boolean deletedFromSource = false;
    private final List sourceComponents;
    private final Project sourceProject;

    public SourceSelection(JComponent sourceComponent, List sourceComponents) {
        this.sourceUIComponent = sourceComponent;
        this.sourceComponents = sourceComponents;
        // The list must be non-empty, because the project is read from its first element during
        // construction.
        this.sourceProject = ((Item) sourceComponents.get(0)).getTable();
    }

    public List<Item> getOriginalComponents() {
        return sourceComponents;
    }

    public List<Item> getComponents() {
        return sourceComponents;
    }

    public Item getOriginalComponentFor(Item item) {
        return item;
    }
    
    public Project getSourceProject() {
        return sourceProject;
    }

    public JComponent getSourceUIComponent() {
        return sourceUIComponent;
    }

    public boolean isDeletedFromSource() {
        return deletedFromSource;
    }

    public void setDeletedFromSource(boolean deletedFromSource) {
        this.deletedFromSource = deletedFromSource;
    }

    

}
