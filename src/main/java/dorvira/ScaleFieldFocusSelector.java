package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/*
 * Selects the field content when the field receives focus
 */
class ScaleFieldFocusSelector extends FocusAdapter {
	
	final DimensionsDialog owner;

	ScaleFieldFocusSelector(DimensionsDialog o) {
		owner = o;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		owner.widthField.selectAll();
	}

}
