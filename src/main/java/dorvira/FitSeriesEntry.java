/*
 * Represents one fit plot in a fitting series, with a display label and two flags, processed and
 * skipped, kept in a private Settings store whose parent is the entry. The set methods change a
 * flag only through a named PropertyEdit, while the store methods write it directly. Listeners
 * attached to the store hear flag changes, and the owning fit plot serves as the item parent.
 */
package dorvira;

public class FitSeriesEntry extends Item
{
    private FitPlot data;
    private String label;
    private Settings store = new Settings();
    
    public FitSeriesEntry(FitPlot data,String label) {
        super("Fit Series");
        this.data = data;
        this.label = label;
        store.setParent(this);
        // Both flags start false, so a new entry counts as neither processed nor skipped.
        store.putBoolean("processed", false);
        store.putBoolean("skipped", false);
    }
    
    public Item getOwnerPlot() {
        return data;
    }

    @Override
    public String getTypeName() {
        return "Fit Series Entry";
    }

    @Override
    public String getLabel() {
        return label;
    }
    
    public FitPlot getData() {
        return data;
    }
    
    public boolean isProcessed() { return store.getBoolean("processed"); }    
    public void setProcessed(boolean v) {
        // No edit is made when the flag already equals v, so repeated calls create no further
        // edits.
        if (v != isProcessed()) {
            PropertyEdit edit = new PropertyEdit(store,"processed",Boolean.toString(v));
            edit.setName("Marking Data as Processed");
            edit.execute();
        }
    }
    
    public boolean isSkipped() { return store.getBoolean("skipped"); }
    public void setSkipped(boolean v) {
        if (v != isSkipped()) {
            PropertyEdit edit = new PropertyEdit(store,"skipped",Boolean.toString(v));
            edit.setName("Marking Data as Skipped");
            edit.execute();
        }
    }
    
    /** Store the processed state without going through an undoable edit. */
    public void storeProcessed(boolean v) {
        store.putBoolean("processed",v);
    }
    
    /** Store the skipped state without going through an undoable edit. */
    public void storeSkipped(boolean v) {
        store.putBoolean("skipped",v);
    }

    public void attachListener(SelectionListener4 listener) {
        store.addListener(listener);
    }

    @Override
    public Item copyItem() {
        // Entries cannot be copied; any caller gets an UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported.");
    }
    
     @Override
     public Item getParent() { return getOwnerPlot(); }
        
}
