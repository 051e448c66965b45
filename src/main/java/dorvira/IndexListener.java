package dorvira;

public interface IndexListener 
{
    /**
     * Called with the index of the selected element.
     * @param index number of selected element
     */
    public void indexChanged(int index);

    /**
     * Reports that something has changed.
     */
    public void changed();
}
