/*
 * Colour cycle for new curves. A cycle made from existing curves continues after the colour the
 * last of them uses.
 */
package dorvira;

import java.awt.Color;
import java.util.List;

public class Palette {

    public static final Color[] COLORS = {
        new Color(0, 0, 0), new Color(220, 0, 0), new Color(0, 0, 220), new Color(0, 160, 0),
        new Color(230, 130, 0), new Color(150, 0, 200), new Color(0, 170, 170), new Color(140, 90, 40),
        new Color(230, 0, 160), new Color(120, 120, 120)
    };

    private int index;

    public Palette() {
        index = 0;
    }

    /** A cycle that goes on after the colours of the given curves. */
    public Palette(List curves) {
        index = 0;
        for (int i = curves.size() - 1; i >= 0; i--) {
            Color c = ((CurveSeries) curves.get(i)).getColor();
            for (int k = 0; k < COLORS.length; k++) {
                if (COLORS[k].equals(c)) {
                    index = k + 1;
                    return;
                }
            }
        }
        index = curves.size();
    }

    /** The next colour of the cycle. */
    public Color next() {
        Color c = COLORS[index % COLORS.length];
        index++;
        return c;
    }
}
