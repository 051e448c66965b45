/*
 * A function whose parameter OFFSET_INDEX is an offset shared by all such curves of a Fit Plot: a
 * new one takes the offset of an existing one (AddCurveAction). The offsets are the parameter
 * values of the curve.
 */
package dorvira;

public interface OffsetCurve {

    int OFFSET_INDEX = 0;

    double[] getOffsets();
}
