package dorvira;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * One pixel grey line around a component.
 */
public class ThinBorder extends LineBorder {

    public ThinBorder() {
        super(Color.GRAY, 1);
    }
}
