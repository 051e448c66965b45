/*
 * Process-wide lookup of color scale models, created on the first getInstance call and holding the
 * linear and logarithmic scales in that order. Lookups never return null: unknown names and
 * indexes fall back to the linear scale.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorScaleRegistry {
    
    private static ColorScaleRegistry instance;
    
    private final List models = new ArrayList<Scale2>();
    private final Map modelsByName = new HashMap<String, Scale2>();
    
    public ColorScaleRegistry() {
        register(LinearScale.getInstance());
        register(LogScale.getInstance());
    }
    
    private void register(Scale2 model) {
        models.add(model);
        modelsByName.put(model.getName(), model);
    }
    
    public static ColorScaleRegistry getInstance() {
        if (instance == null) {
            instance = new ColorScaleRegistry();
        }
        return instance;
    }
    
    /**
     * A missing name, including null, yields the linear scale rather than null.
     */
    public Scale2 getModel(String name) {
        Scale2 model = (Scale2) modelsByName.get(name);
        if (model == null) {
            model = LinearScale.getInstance();
        }
        return model;
    }
    
    public Scale2 getDefaultModel() {
        return LinearScale.getInstance();
    }
    
    /**
     * Index 1 selects the logarithmic scale; every other index, including negative ones, gives the
     * linear scale.
     */
    public static Scale2 getModelByIndex(int index) {
        if (index == 1) {
            return LogScale.getInstance();
        } else {
            return LinearScale.getInstance();
        }
    }
    
    public List getModels() {
        return Collections.unmodifiableList(models);
    }
    
}
