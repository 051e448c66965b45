/*
 * Gives every ElementListener callback an empty body, so subclasses override only the
 * notifications they need and the rest are ignored.
 */
package dorvira;

public abstract class ChangeListenerBase implements ElementListener {
	
	@Override
	public void elementAdded(Item source) {
	}

	@Override
	public void childAdded(ItemsEvent event) {
	}

	@Override
	public void childRemoved(ItemsEvent event) {
	}

	@Override
	public void childChanged(ItemsEvent event) {
	}

	@Override
	public void propertyChanged(PropertyChange evt) {
	}

}
