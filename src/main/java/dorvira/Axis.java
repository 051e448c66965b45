/*
 * Three axes, with immutable lists holding the planar pair X, Y and all three axes.
 */
package dorvira;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum Axis
{
	X, Y, Z;

    public final static List planarAxes = Collections.unmodifiableList(Arrays.asList(new Axis[]{X, Y}));
    public final static List allAxes = Collections.unmodifiableList(Arrays.asList(new Axis[]{X, Y, Z}));
}
