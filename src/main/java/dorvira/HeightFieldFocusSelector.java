package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/*
 * Selects the field content when the field receives focus
 */
class HeightFieldFocusSelector extends FocusAdapter {
	
	final DimensionsDialog owner;

	HeightFieldFocusSelector(DimensionsDialog o) {
		owner = o;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		owner.yField.selectAll();
	}

}
