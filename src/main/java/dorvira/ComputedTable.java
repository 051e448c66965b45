package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ComputedTable extends Item {
    
    // Core properties
    private final String name;
    private OperationSpec spec;
    
    // Properties
    private List propertyKeys = new ArrayList();
    private Settings3 properties = new Settings3();
    
    // Extras    
    private List extras = new ArrayList();
    
    // Auto links
    private Map inputLinks = new HashMap();
    private Map outputLinks = new HashMap();

    // Link listener
    private ColumnListener linkListener;

    // Recalculation flags
    private boolean autoRecalc = false;
    private boolean forceRecalc = false;

    /**
     * Creates new operation
     */
    public ComputedTable(String name) {
        
        this.name = name;
        
        // Create spec
        spec = createSpec();
                
        // Set properties to defaults
        defineDefaults();
        
        // Define variants
        defineVariants();
 
        // Preinitialize
        initialize();
        
        // Define links
        defineMappings();

        // Create link listener
        linkListener = new OperationListener(this);

    }    
   
    /**
     * Gets name
     */
    public String getName() {
        return name;
    
    }
    
    /**
     * Creates new function
     */
    public final OperationSpec createSpec() {
            
        // Create spec
        OperationSpec spec = new OperationSpec();
        
        // Create inputs
        defineInputs(spec);

        // Create outputs
        defineOutputs(spec);
        
        // Create links
        defineLinks(spec);
                
        return spec;    
    }
    
    /**
     * Called to set default options
     */
    protected abstract void defineDefaults();        
    
    /**
     * Called to create inputs
     */
    protected abstract void defineInputs(OperationSpec spec);        
    
    /**
     * Called to create outputs
     */
    protected abstract void defineOutputs(OperationSpec spec);
    
    /**
     * Gets current options
     */
    protected OperationSpec getSpec() {
        return spec;    
    }
    
    /**
     * Sets new parameters
     */
    public void applySpec(OperationSpec opt) {
        
        // Set inputs
        for (Iterator i = opt.getInputNames().iterator(); i.hasNext(); ) {
            String name = (String)i.next();            
            Column col = opt.getData(name);
            setInputData(name, col);
        }
        
        // Set outputs
        for (Iterator i = opt.getOutputNames().iterator(); i.hasNext(); ) {
            String name = (String)i.next();            
            Column col = opt.getData(name);
            setOutputData(name, col);
        }
        
        // Set plots
        for (Iterator i = opt.getOptionKeys().iterator(); i.hasNext(); ) {
            String name = (String)i.next();            
            CurveItem item = opt.getItem(name);
            spec.putItem(name, item);
        }                      
    }
    
    /**
     * Checks if specified input is enabled
     */
    public boolean isInputEnabled(String name) {
        return spec.isInputEnabled(name);
    }
    
    /**
     * Checks if specified output is enabled
     */
    public boolean isOutputEnabled(String name) {
        return spec.isOptionEnabled(name);
    }    
 
    /**
     * Checks if function has complicated output
     */
    public boolean hasMultipleOutputs() {
        return getOutputNames().size()>1;
    }    
        
    /**
     * Resets operation
     */
    void reset() {
        relinkData();
        spec.removeInputs();        
    }

    /**
     * Sets a string property and its default value.
     * @param key property key
     * @param defaultValue default value
     */
    protected void addStringProperty(String key, String defaultValue) {
        propertyKeys.add(key);
        properties.setString(key, defaultValue);
    }
    
    /**
     * Sets string property
     */
    public void setStringProperty(String key, String value) {
         properties.setString(key, value);
    }
    
    /**
     * Gets string property
     */
    public String getStringProperty(String key) {
         return properties.getString(key);
    }
    
    /**
     * Sets integer property
     */
    public void setIntProperty(String key, int value) {
        properties.setInt(key, value);
    }
    
    /**
     * Gets integer property
     */
    public int getIntProperty(String key) {
        return properties.getInt(key);
    }
        
    /**
     * Sets double property
     */
    public void setDoubleProperty(String key, double value) {
        properties.setDouble(key, value);
    }
    
    /**
     * Gets double property
     */
    public double getDoubleProperty(String key) {
        return properties.getDouble(key);
    }

    /**
     * Sets boolean property
     */
    public void setBooleanProperty(String key, boolean value) {
        properties.setBoolean(key, value);
    }

    /**
     * Gets boolean property
     */
    public Boolean getBooleanProperty(String key) {
        return properties.getBoolean(key);
    }
        
    /**
     * Get input names
     */
    public List getInputNames() {
        return spec.getInputNames();        
    }
    
    /**
     * Get output names
     */
    public List getOutputNames() {
        return spec.getOutputNames();        
    }

    /**
     * Gets property keys
     */
    public List getPropertyKeys() {
        return Collections.unmodifiableList(propertyKeys);
    }
            
    /**
     * Gets data relative to specified name
     */
    public Column getData(String name) {
        return spec.getData(name);
    }
  
    /**
     * Gets label of specified input or output
     */
    public String getOutputLabel(String name) {
        return spec.getLabel(name);
    }
        
    /**
     * Mark input data as used in formula
     */
    public void setInputData(String name, Column data) {
        spec.setData(name, data);
        if (data!=null) {          
            // Mark as used by this operation
            data.addListener((Item) this);
                    
            // Listen for an update
            data.addListener(linkListener);       
        }
    }
        
    /**
     * Mark output data as used in formula
     */
    public void setOutputData(String name, Column data) {
        spec.setOutputData(name, data); 
            
        // Mark as used by this operation
        if (data!=null) {              
            data.addListener((Item) this);
        }
    }     
 
    /**
     * Unbinds input data
     */
    public void refreshLinks() {
        relinkData();
    }
    
    /**
     * Unbinds input columns
     */
    protected void relinkData() {

        // Unbind columns
        for (Iterator i = getInputNames().iterator(); i.hasNext(); ) {
            String opName = (String)i.next();
            if (getData(opName)!=null) {

                // Unmark as used by this operation
                getData(opName).removeListener((Item) this);
            
                // Stop listening for updates
                getData(opName).removeListener(linkListener);
            }
        }            
    }
               
    /**
     * Called to define generated plot options
     */
    protected abstract void defineLinks(OperationSpec spec);

    /**
     * Defines variants
     */ 
    protected abstract void defineVariants();

    /**
     * Adds variant
     */
    protected void addVariant(String name) {
        extras.add(name);
    }

    /**
     * Gets plot item
     */
    public CurveItem getPlotItem(String option) {
        return spec.getItem(option);        
    }
        
    /**
     * Gets plot style
     */
    private PlotStyle getStyle(String option) {
        return spec.getItemStyle(option);        
    }

    /**
     * Gets option list
     */
    public List getOptionKeys() {
        return spec.getOptionKeys();
    }
 
    /**
     * Gets label relative to specified option
     */
    public String getLabel(String option) {
        return spec.getOptionLabel(option);        
    }
 
    /**
     * Gets extra options
     */
    public List getVariants() {
        return Collections.unmodifiableList(extras);
    }

    /**
     * Checks if operation supports output splitting
     */
    public boolean isSplittable() {
        return false;
    }

    /**
     * Checks if output is visible
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * Checks if operation supports interactions
     */
    public boolean isInteractive() {
        return false;
    }

    /**
     * Gets preset legends
     */
    public List getLegendPresets() {
        List l = new ArrayList();
        MarkerTypes line = new MarkerTypes();
        line.putBoolean("line", true);
        line.putBoolean("mark", false);
        MarkerTypes marks = new MarkerTypes();
        marks.putBoolean("line", false);
        marks.putBoolean("mark", true);
        MarkerTypes lineAndMarks = new MarkerTypes();
        lineAndMarks.putBoolean("line", true);
        lineAndMarks.putBoolean("mark", true);
        l.add(line);
        l.add(lineAndMarks);
        l.add(marks);
        return l;
    }

    /**
     * Called from the constructor before links are defined
     */
    protected void initialize() {
                        
    }
    
    /**
     * Defines auto links
     */
    protected abstract void defineMappings();    
    
    /**
     * Adds input link for specified variant
     */
    protected void addInputLink(String method, String output, String input, String outX, String outY) {        
        addLink(inputLinks, method, output, input, outX, outY);
    }

    /**
     * Adds output link for specified variant
     */
    protected void addOutputLink(String method, String pack, String output, String outX, String outY) {        
        addLink(outputLinks, method, pack, output, outX, outY);
    }    
            
    private void addLink(Map links, String method, String xName, String yName, String option, String label) {        
        List want = (List)links.get(method);
        if (want==null) {
            want = new ArrayList();
            links.put(method, want);
        }
        want.add(new LinkSpec(label, option, xName, yName));
    }    
    
    /**
     * Builds source plots
     */
    public final List buildInputs(String option, PlotStyle def) {
        List items = new ArrayList();
        List links = (List)inputLinks.get(option);
        if (links!=null) {
            for (Iterator i = links.iterator(); i.hasNext(); ) {
                LinkSpec link = (LinkSpec)i.next();
                CurveItem item = createItem(link, def);
                item.getStyle().setAllColors(fadeColor(item.getColor()));                    
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Builds output plots
     */
    public final List buildOutputs(String option, PlotStyle def) {
        List items = new ArrayList();
        List links = (List)outputLinks.get(option);
        if (links!=null) {
            for (Iterator i = links.iterator(); i.hasNext(); ) {
                LinkSpec link = (LinkSpec)i.next();
                items.add(createItem(link, def));
            }
        }
        return items;
    }  
    
    /**
     * Creates item
     */
    private CurveItem createItem(LinkSpec link, PlotStyle def) {
        ColumnPair ds = new ColumnPair("", getData(link.getXName()), getData(link.getYName()));
        CurveItem item = new CurveItem(ds);
        PlotStyle style = getStyle(link.getStyleOption());
        if (style!=null) {
            item.getStyle().mergeFrom(style, PlotStyle.SHIFT_KEYS);
            if (isSplittable()) {
                copyDefaultStyle(def, item.getStyle());
            }
        }else{
            item.getStyle().mergeFrom(def, PlotStyle.SHIFT_KEYS);
        }
        item.resetLabel();
        return item;
    }
    
    private static void copyDefaultStyle(PlotStyle from, PlotStyle to) {
        String[] DEF = new String[] {"line", "connect_type1", "fill", "fill_type", "fill_transp", "mark"};
        copyKeys(from, to, DEF);
    }
    
    private static void copyKeys(Settings from, Settings to, String[] names) {
        for (int i = 0; i<names.length; i++) {
            String name = names[i];
            to.putString(name, from.getString(name));
        }
    } 
  
    /**
     * Returns the color with a quarter of its alpha
     */    
    public static Color fadeColor(Color c) {
         int r = c.getRed();
         int g = c.getGreen();
         int b = c.getBlue();
         int alpha = c.getAlpha();
         return new Color(r,g,b, alpha/4);         
    }
    
    /**
     * Called when plot style changed
     */
    public void onChange(AxesStyle style) {
        
    }
    
    /**
     * Clears items
     */
    public void clearItems() {
        spec.clear();
    }
   
    /**
     * Called when any input data has been changed.
     */
    public void onDataChanged() {
        if ((autoRecalc || forceRecalc) && isAttached()) {
            recalculate();
        }
    }

    /**
     * Checks if the operation still computes one of its output columns
     * (a replaced or removed formula no longer follows its inputs)
     */
    private boolean isAttached() {
        for (Iterator i = getOwnColumns().iterator(); i.hasNext(); ) {
            Column col = (Column)i.next();
            if (col!=null && col.getFormula()==this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a copy of this operation with default settings
     */
    public abstract ComputedTable copy();

    /**
     * Gets the label shown for this operation
     */
    public String getLabel() {
        return name;
    }

    /**
     * Gets the type name under which the operation is registered
     */
    public String getTypeName() {
        return name;
    }

    public boolean isAutoRecalc() {
        return autoRecalc;
    }

    public void setAutoRecalc(boolean autoRecalc) {
        this.autoRecalc = autoRecalc;
    }

    /**
     * Recalculates on input changes even when auto recalculation is off
     */
    public void setForceRecalc(boolean forceRecalc) {
        this.forceRecalc = forceRecalc;
    }

    /**
     * Checks if operation results are drawn on plots rather than stored in columns
     */
    public boolean isPlotOperation() {
        return false;
    }

    /**
     * Checks if the preview is refitted on every recalculation
     */
    public boolean isSelfContained() {
        return false;
    }

    /**
     * Computes the outputs and notifies their listeners
     */
    public void recalculate() {
        if (recalculating) {
            return;
        }
        recalculating = true;
        try {
            notified = false;
            compute();
            if (!notified) {
                clearInvalid();
            }
        } finally {
            recalculating = false;
        }
    }

    private boolean notified = false;
    private boolean recalculating = false;

    /**
     * Creates the missing output columns
     */
    public void initColumns() {
        for (Iterator i = getOutputNames().iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            if (getData(key)==null) {
                setOutputData(key, new Column());
            }
        }
        loadColumnValues();
    }

    /**
     * Names the output columns after their labels
     */
    protected void loadColumnValues() {
        for (Iterator i = getOutputNames().iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            Column col = getData(key);
            if (col!=null && col.getLabel().length()==0) {
                col.setName(getOutputLabel(key));
            }
        }
    }

    /**
     * Gets output columns (some might be null)
     */
    public List getOwnColumns() {
        List l = new ArrayList();
        for (Iterator i = getOutputNames().iterator(); i.hasNext(); ) {
            l.add(getData((String)i.next()));
        }
        return l;
    }

    /**
     * Gets the first output column
     */
    public Column getMasterColumn() {
        for (Iterator i = getOwnColumns().iterator(); i.hasNext(); ) {
            Column col = (Column)i.next();
            if (col!=null) {
                return col;
            }
        }
        return null;
    }

    /**
     * Gets the table of the first input column
     */
    public Table getFirstData() {
        for (Iterator i = getInputNames().iterator(); i.hasNext(); ) {
            Column col = getData((String)i.next());
            if (col!=null && col.getParent()!=null) {
                return (Table)col.getParent();
            }
        }
        return null;
    }

    /**
     * Gets the table of the output columns
     */
    public Table getSourceMatrix() {
        Column col = getMasterColumn();
        return col!=null ? (Table)col.getParent() : null;
    }

    /**
     * The table of the output columns is the named node that holds the operation
     */
    @Override
    public NamedNode getNamedNode() {
        return getSourceMatrix();
    }

    /**
     * The operation belongs to the project of the table of its output columns
     */
    @Override
    public Project getTable() {
        Table table = getSourceMatrix();
        return table != null ? table.getTable() : null;
    }

    /**
     * Checks if the column can receive output
     */
    protected boolean canEval(Column col) {
        return col!=null;
    }

    /**
     * Makes the output column hold at least the specified number of rows
     */
    protected void fillFrom(Column out, int rows) {
        if (!canEval(out) || out.getRowCount()>=rows) {
            return;
        }
        if (out.getParent()!=null) {
            ((Table)out.getParent()).resizeRowsQuietly(rows);
        }else{
            out.resizeQuietly(rows);
        }
    }

    /**
     * Clears output cells from the specified row to the end
     */
    protected void clearFrom(int row) {
        for (Iterator i = getOwnColumns().iterator(); i.hasNext(); ) {
            Column col = (Column)i.next();
            if (canEval(col)) {
                for (int k = row; k<col.getRowCount(); k++) {
                    col.setValueQuietly(k, Double.NaN);
                }
            }
        }
    }

    /**
     * Notifies the listeners of the output columns after a computation
     */
    protected void clearInvalid() {
        notified = true;
        for (Iterator i = getOwnColumns().iterator(); i.hasNext(); ) {
            Column col = (Column)i.next();
            if (canEval(col)) {
                col.fireDataChanged();
            }
        }
    }

    /**
     * Computes output data.
     */
    protected abstract void compute();
}
