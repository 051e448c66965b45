package dorvira;

import java.util.List;

import javax.swing.JComponent;

public class SourceSelection {

    private final JComponent sourceUIComponent;
    private boolean deletedFromSource = false;
    private final List sourceComponents;
    private final Project sourceProject;

    public SourceSelection(JComponent sourceComponent, List sourceComponents) {
        this.sourceUIComponent = sourceComponent;
        this.sourceComponents = sourceComponents;
        this.sourceProject = ((TableItem) sourceComponents.get(0)).getTable();
    }

    public List getOriginalComponents() {
        return sourceComponents;
    }

    public List getComponents() {
        return sourceComponents;
    }

    public TableItem getOriginalComponentFor(TableItem item) {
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
