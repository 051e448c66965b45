/*
 * Focus handler that selects all text in the owning DimensionsDialog's heightField whenever the
 * component it watches gains focus.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectAllOnFocus extends FocusAdapter {

    final DimensionsDialog owner;


    SelectAllOnFocus( DimensionsDialog owner ) {
        this.owner = owner;
    }


    @Override
    public void focusGained( FocusEvent e ) {
        owner.heightField.selectAll();
    }

}
