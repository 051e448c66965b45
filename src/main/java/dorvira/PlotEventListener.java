package dorvira;

/**
 * Holds the plot event listener
 */
public interface PlotEventListener {

    /**
     * A new selection
     */
    public void onIndexSelected(int index);

    /**
     * The selected index is changed
     */
    public void onIndexChanged(int index);

    /**
     * The selected index is removed
     */
    public void onIndexRemoved(int index);
    
    /**
     * Called on undo
     */
    public void onUndo();

    /**
     * Called on redo
     */
    public void onRedo();

    /**
     * Called on clear
     */
    public void onClear();   
}
