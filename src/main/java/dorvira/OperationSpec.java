/*
 * Describes an operation's named inputs, outputs and generated plot options, and binds those names
 * to columns and curve items at run time. Inputs and outputs share one label map, while data holds
 * the column bound to each input or output name. Each option pairs an input name with an output
 * name; setItem binds a curve item's X and Y columns to that pair and records the item under the
 * option key.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Operation spec
 */
public class OperationSpec {
    // Input definitions
    private final List inputNames = new ArrayList();
    /**
     * Output names in declaration order; inputEnabled maps each input name to its required flag as
     * a Boolean.
     */
    private final List outputNames = new ArrayList();
    private final Map inputEnabled = new HashMap();
    private final Map labels = new HashMap();

    // Attached data
    private final Map data = new HashMap();

    // Generated plots
    private final List optionKeys = new ArrayList();
    private final Map optionSpecs = new HashMap();
    private final Map optionEnabled = new HashMap();
    private final Map optionLabels = new HashMap();

    // Created items
    private final Map items = new HashMap();
    
    /**
     * Removes all input data
     */
    void removeInputs() {
        // Only input labels and bindings are removed; output names, output labels and output
        // bindings stay.
        for (Iterator i = inputNames.iterator(); i.hasNext(); ) {
            String s = (String)i.next();
            labels.remove(s);
            data.remove(s);
        }
        inputNames.clear();
    }
 
    /**
     * Adds input
     */
    void addInput(String option, String label) {
        addInputDefinition(option, label, true);
    }
    
    /**
     * Adds input definition
     */
     void addInputDefinition(String option, String label, boolean required) {
        // Declaring the same input twice throws a RuntimeException; the required flag is stored
        // for isInputEnabled to read back.
        if (inputNames.contains(option)) {
            throw new RuntimeException();
        }
        inputNames.add(option);
        inputEnabled.put(option, required);
        labels.put(option, label);
     }
    
    /**
     * Adds output
     */
    void addOutput(String option, String label) {
        // The check looks in labels, which also holds input names, so an output whose name matches
        // any input or earlier output throws.
        if (labels.containsKey(option)) {
            throw new RuntimeException();
        }
        outputNames.add(option);
        labels.put(option, label);
    }
    
    /**
     * Gets input names
     */
    public List getInputNames() {
        return Collections.unmodifiableList(inputNames);
    }

    /**
     * Gets output names
     */
    public List getOutputNames() {
        return Collections.unmodifiableList(outputNames);
    }
    
    /**
     * Checks if input is enabled
     */
    public boolean isInputEnabled(String name) {
        // Unboxing throws a NullPointerException for a name never declared as an input;
        // isOptionEnabled behaves the same way for options.
        return ((Boolean)inputEnabled.get(name)).booleanValue();
    }
    
    /**
     * Gets column bound to specified name
     */
    public Column getData(String name) {
        return (Column) data.get(name);
    }
        
    /**
     * Gets input label
     */
    public String getLabel(String name) {
        return (String)labels.get(name);
    }
    
    /**
     * Sets data
     */
    public void setData(String name, Column col) {
        // setData and setOutputData write to the same map, so a new binding under a name replaces
        // the old one whatever its kind.
        data.put(name, col);
    }

    /**
     * Sets output data
     */
    public void setOutputData(String name, Column col) {
        data.put(name, col);                
    }
        
    /**
     * Adds generated option
     */
    protected void addOption(String option, String input, String output, String label) {
        addOption(option, input, output, label, true);
    }
    
    /**
     * Adds generated option
     */
    protected void addOption(String option, String input, String output, String label, boolean enabled) {
        // Adding an existing key again appends a second entry to optionKeys, while the maps keep
        // only the latest values.
        optionKeys.add(option);
        optionSpecs.put(option, new OptionSpec(input, output));
        optionEnabled.put(option, enabled);
        optionLabels.put(option, label);
    }
    
    /**
     * Gets item
     */
    CurveItem getItem(String option) {
        return (CurveItem)items.get(option);
    }

    /**
     * Gets item style
     */
    PlotStyle getItemStyle(String option) {
        CurveItem item = (CurveItem)items.get(option);
        return item!=null ? item.getStyle() : null;
    }

    /**
     * Puts item
     */
    void putItem(String option, CurveItem item) {
        items.put(option, item);        
    }
 
    /**
     * Gets option keys
     */
    public List getOptionKeys() {
        return Collections.unmodifiableList(optionKeys);
    }
    
    /**
     * Checks if output is enabled
     */
    public boolean isOptionEnabled(String name) {
        return ((Boolean)optionEnabled.get(name)).booleanValue();
    }
    
    /**
     * Gets option label
     */
    public String getOptionLabel(String name) {
        return (String)optionLabels.get(name);
    }
    
    /**
     * Sets outcome of the option
     */
    public void setItem(String option, CurveItem item) {
        
        // Get spec
        OptionSpec spec = (OptionSpec)optionSpecs.get(option);
        // With an item, its X and Y columns are bound to the two names held in the option's spec,
        // and the item is recorded for the option.
        if (item!=null) {
            
            // Bind columns
            setData(spec.getXName(), item.getColumnPair().getXColumn());
            setData(spec.getYName(), item.getColumnPair().getYColumn());
            
            // Set to visible
            items.put(option, item);
            
        }else if (isOptionEnabled(option)) {
                
            // Clear columns
            if (isOptionEnabled(option)) {
                setData(spec.getXName(), null);
                setData(spec.getYName(), null);
            }
            
            // Hide plot
            items.put(option, null);
        }
    }      
    
    /**
     * Clears
     */
    public void clear() {
        // Only the recorded items are dropped; column bindings in data remain.
        items.clear();    
    }
}
