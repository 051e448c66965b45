package dorvira;

/**
 * Content of a figure or fit plot (axes, curves, drawings) that can be selected on the canvas.
 */
public abstract class AbstractItem extends Settings {

    private boolean selected = false;

    public AbstractItem() {
        super();
    }

    public AbstractItem(String name) {
        super(name);
    }

    /**
     * @return true while the item is selected on the canvas
     */
    public boolean isExpanded() {
        return selected;
    }

    public void setExpanded(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the fit plot or figure holding this item
     */
    public AxesGroup findOwnerNode() {
        Item p = parentItem();
        while (p != null && !(p instanceof AxesGroup)) {
            p = p.parentItem();
        }
        return (AxesGroup) p;
    }
}
