/*
 * Keeps a static catalogue of operation prototypes and their option panel classes, keyed by
 * operation name and filled once in the static initializer. Callers get a fresh copy of a
 * prototype by name, or a new panel instance. Panel creation falls back to an empty panel when the
 * class is unknown or cannot be instantiated.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

/**
 * Function registry
 */
public class OperationRegistry {    
    
    /** Holds registered functions */
    private final static Map functions = new HashMap();
    
    /** Holds function classes */
    private final static Map functionClasses = new HashMap();
    
    // Register
    static {
        // A later registration whose getName matches an earlier one replaces it in both maps.
        register(new FftOperation(),                        FftOptionsPanel.class);    
        register(new PhaseCorrectionOperation(),            PhaseCorrectionPanel.class);
        register(new IntegralDerivativeOperation("Integral"),      NoParametersPanel.class);    
        register(new IntegralDerivativeOperation("Derivative"),    NoParametersPanel.class);    
        register(new ConvolutionTable("Convolution"),            SpacingSelectionPanel.class);    
        register(new ConvolutionTable("Deconvolution"),          SpacingSelectionPanel.class);    
        register(new ConvolutionTable("Correlation"),            SpacingSelectionPanel.class);
        register(new HistogramOperation(),                  HistogramOptionsPanel.class);
        register(new OtherFunctionFactory(),                        SmoothingPanel.class);
    }
    
    /**
     * Registers a plugin and assigns it a panel class
     */
    private static void register(ComputedTable plugin, Class panelClass) {
        functions.put(plugin.getName(), plugin);
        functionClasses.put(plugin.getName(), panelClass);
    }
        
    /**
     * Gets a copy of the registered function
     */
    public static ComputedTable getFunction(String name) {
        ComputedTable f = (ComputedTable)functions.get(name);
        if (f!=null) {
            // The stored prototype itself is never returned; an unknown name gives null.
            return f.copy();
        }
        return null;
    }
    
    /**
     * Creates a plugin options panel
     */
    public static SelectionPanel createOperation(String name) {
        Class cls = (Class)functionClasses.get(name);
        try {
            // For an unknown name cls is null, so the call throws a NullPointerException. That
            // exception is caught together with instantiation failures, and the empty fallback
            // panel is returned instead.
            return (SelectionPanel)cls.newInstance();
        }catch(Exception e) {
            return createFallback();
        }
    }

    /**
     * Creates a stub plugin
     */
    private static SelectionPanel createFallback() {
        return new NoOpPlugin();
    }    
}
