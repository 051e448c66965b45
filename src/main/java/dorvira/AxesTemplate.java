/*
 * Holds one axes style and its ordered curve templates for FigureTemplate, where the j-th curve
 * template is paired with the j-th series of the matching axes.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AxesTemplate {
    
    AxesStyle axes;
    ArrayList curves;
    
    public AxesTemplate() {
        curves = new ArrayList();
    }
    
    public AxesTemplate(AxesStyle axes, ArrayList curves) {
        this.axes = axes;
        // Keeps the given list itself rather than a copy, so later changes to that list show here.
        this.curves = curves;
    }

    public AxesStyle getAxes() {
        return axes;
    }

    public List getCurves() {
        return Collections.unmodifiableList(curves);
    }

    public int getCurveCount(){
        return curves.size();
    }
    
    public CurveTemplate getCurve(int index) {
        return (CurveTemplate) curves.get(index);
    }
    
    public void setAxes(AxesStyle axes) {
        this.axes = axes;
    }
    
    public void addCurve(CurveTemplate ctempl) {
        curves.add(ctempl);
    }
}
