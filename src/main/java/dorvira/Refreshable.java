package dorvira;

/**
 * Surface refreshable interface
 */
public interface Refreshable {
    
    /**
     * Refreshes display
     */
    public void refresh();
}
