package dorvira;

/**
 * Listens to the points and settings of a colour map
 */
public interface PlotEventListener {

    /**
     * A point is inserted at the index
     */
    public void onPointInserted(int index);

    /**
     * The point at the index is removed
     */
    public void onPointRemoved(int index);

    /**
     * The point at the index is changed
     */
    public void onPointChanged(int index);
    
    /**
     * All points are replaced at once
     */
    public void onPointsReset();

    /**
     * The colours below, above or for empty values are changed
     */
    public void onDefaultsChanged();

    /**
     * The use of the below and above colours is switched on or off
     */
    public void onModeChanged();   
}
