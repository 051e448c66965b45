package dorvira;

import javax.swing.JComboBox;

/*
 * A combo box whose (usually editable) items are numbers; getValue reads the current entry
 * as a number, NaN when it is not one.
 */
public class NumericComboBox extends JComboBox {

    public NumericComboBox() {
        super();
    }

    public double getValue() {
        Object item = getSelectedItem();
        if (item == null)
            return Double.NaN;
        if (item instanceof Number)
            return ((Number) item).doubleValue();
        try {
            return Double.parseDouble(item.toString().trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
