/*
 * Holds the ordered FitSeriesEntry objects of one fitting series, plus a separately held selection
 * list. Index 0 is the entry built from the constructor's plot; it starts marked processed and
 * supplies the series data. The mark methods copy flag arrays onto entries by position without
 * edits.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FitSeriesList
{
    private ArrayList series = new ArrayList();
    private ArrayList selection = new ArrayList();
    
    public FitSeriesList(FitPlot data) {
        FitSeriesEntry entry = new FitSeriesEntry(data,data.getLabel());
        // Written directly, not through an edit, so marking the first entry adds nothing to undo
        // history.
        entry.storeProcessed(true); // mark the first entry as processed
        series.add( entry );
    }
    
    public void addSeries(FitPlot data,String label) {
        series.add( new FitSeriesEntry(data,label) );
    }
    
    public List getSeries() { 
        return Collections.unmodifiableList(series);
    }
    
    public FitSeriesEntry getSeriesAt(int index) {
        return (FitSeriesEntry)series.get(index);
    }
    
    public int size() {
        return series.size();
    }
    
    public FitPlot getSeriesData() {
        return ((FitSeriesEntry)series.get(0)).getData();
    }
    
    public ArrayList getSelection() {
        return selection;
    }
    
    public void setSelection(ArrayList selection) {
        this.selection = selection;
    }
    
    /** Sets the processed state of each row from the given flags. */
    public void markProcessed(boolean[] rows) {
        // Stops at the shorter length: with 3 flags and 5 entries only entries 0 to 2 change.
        for (int i=0; i<rows.length && i<series.size(); i++)
            ((FitSeriesEntry)series.get(i)).storeProcessed(rows[i]);
    }
    
    /** Sets the skipped state of each row from the given flags. */
    public void markSkipped(boolean[] rows) {
        for (int i=0; i<rows.length && i<series.size(); i++)
            ((FitSeriesEntry)series.get(i)).storeSkipped(rows[i]);
    }
    
}
