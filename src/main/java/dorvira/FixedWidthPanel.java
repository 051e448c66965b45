/*
 * A combo box whose getSize always reports the fixed width given at construction, except while its
 * own doLayout runs, when the real size is used to place its children.
 */
package dorvira;

import java.awt.Dimension;

public class FixedWidthPanel extends NumericComboBox {

    private int width;
    private boolean layingOut;

    public FixedWidthPanel(int width) {
        super();
        layingOut = false;
        this.width = width;
    }

    public void doLayout() {
        try {
            // Reset in finally so a failing layout can't leave getSize reporting the real width.
            layingOut = true;
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    // Reports the fixed width everywhere except during the component's own layout
    public Dimension getSize() {
        Dimension dim = super.getSize();
        if (!layingOut) {
            dim.width = width;
        }
        return dim;
    }
}
