package dorvira;

import java.util.List;

/**
 * Provides access to related subcollections.
 */
public interface CurveCollection {

    List getDataCurves();

    List getFitCurves();
    
    List getSubtractedCurves();

}
