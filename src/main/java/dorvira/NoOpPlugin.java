package dorvira;

/**
 * No options plugin
 */
class NoOpPlugin extends SelectionPanel {
    
    /**
     * Creates pane
     */
    @Override
    protected void refreshEditors() {
        
    }
    
    /**
     * Updates pane
     */
    @Override
    public void applyTo(ComputedTable plugin) {
        
    }

    /** Reads plugin data and options */
    @Override
    public void loadFrom(ComputedTable plugin) {
       
    }
        
    /**
     * Write plugin data and options
     */
    @Override
    public void writeTo(ComputedTable plugin) {
        
    }
}
