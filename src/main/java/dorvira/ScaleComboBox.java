/*
 * Non-editable combo box listing the registry's scale names, with indexes matching the registry's
 * model list.
 */
package dorvira;

import java.util.List;

public class ScaleComboBox extends NumericComboBox {

	private List items = ColorScaleRegistry.getInstance().getModels();

	public ScaleComboBox() {
		for (Scale2 scale : (List<Scale2>) items) {
			addItem(scale.getName());
		}
		setEditable(false);
	}

	/**
	 * An unknown scale gives index -1, which clears the selection.
	 */
	public void selectItem(Scale2 item) {
		setSelectedIndex(items.indexOf(item));
	}

	public Scale2 getSelectedScale() {
		return (Scale2) items.get(getSelectedIndex());
	}

}
