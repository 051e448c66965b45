package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Operation extends PlotItem2 {
    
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

    /**
     * Creates new operation
     */
    public Operation(String name) {
        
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
            data.addUser(this);
                    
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
            markColumnUsed(data);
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
                getData(opName).removeUser(this);
            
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
        PlotDefaults line = new PlotDefaults();
        line.putBoolean("line", true);
        line.putBoolean("mark", false);
        PlotDefaults marks = new PlotDefaults();
        marks.putBoolean("line", false);
        marks.putBoolean("mark", true);
        PlotDefaults lineAndMarks = new PlotDefaults();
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
            
    private void addLink(Map links, String method, String package1, String output, String outX, String outY) {        
        List want = (List)links.get(method);
        if (want==null) {
            want = new ArrayList();
            links.put(method, want);
        }
        want.add(new LinkSpec(package1, output, outX, outY));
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
                item.getStyle().setBaseColor(fadeColor(item.getColor()));                    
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
        DataSeries ds = new DataSeries("", getData(link.getXName()), getData(link.getYName()));
        CurveItem item = new CurveItem(ds);
        PlotStyle style = getStyle(link.getStyleOption());
        if (style!=null) {
            item.getStyle().copyFrom(style, PlotStyle.SHIFT_KEYS);
            if (isSplittable()) {
                copyDefaultStyle(def, item.getStyle());
            }
        }else{
            item.getStyle().copyFrom(def, PlotStyle.SHIFT_KEYS);
        }
        item.update();
        return item;
    }
    
    private static void copyDefaultStyle(PlotStyle from, PlotStyle to) {
        String[] DEF = new String[] {"line", "connect_type1", "fill", "fill_type", "fill_transp", "mark"};
        copyKeys(from, to, DEF);
    }
    
    private static void copyKeys(Settings from, Settings to, String[] names) {
        for (int i = 0; i<names.length; i++) {
            String name = names[i];
            to.putValue(name, from.getValue((Object) name));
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
    public abstract void onDataChanged();

    /**
     * Computes output data.
     */
    protected abstract void compute();
}
