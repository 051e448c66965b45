/*
 * Turns any change from a watched series into a contents-changed event over the whole model. Empty
 * models are skipped, where the range would be 0 to -1.
 */
package dorvira;

class ModelRefreshListener extends ChangeListenerBase {

	final CurveComboBoxModel model;

	ModelRefreshListener(CurveComboBoxModel owner) {
		super();
		this.model = owner;
	}

	@Override
	public void propertyChanged(PropertyChange e) {
		if (model.getSize() > 0) {
			model.fireContentsChanged(this, 0, model.getSize() - 1);
		}
	}

}
