/*
 * Callbacks that receive a ParametricCurve when it changes or is detached.
 */
package dorvira;

public interface CurveListener {
    void onCurveChanged(ParametricCurve curve);
    void onCurveDetached(ParametricCurve curve);
}
