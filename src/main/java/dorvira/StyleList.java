/*
 * A NumericComboBox whose entries are drawn as style swatches.
 */
package dorvira;

public class StyleList extends NumericComboBox {

    public StyleList() {
        super();
        setRenderer(new StyleListCellRenderer(this));
    }
}
