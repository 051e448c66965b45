/*
 * Change listener that clears its CurveSeries' cached legend on any property change, except
 * ValueEvents with index 4, 5 or 8.
 */
package dorvira;

class StyleInvalidator extends ChangeListenerBase {
	final CurveSeries owner;
	StyleInvalidator(CurveSeries creator) {
		this.owner=creator;
	}
	
	@Override
	public void propertyChanged(PropertyChange evt) {
		if (evt instanceof ValueEvent) {
			ValueEvent ve=(ValueEvent)evt;
			// Index 4 is fired by CurveSeries.setExpanded, so expanding or collapsing keeps the
			// legend.
			if (ve.getIndex()==4 || ve.getIndex()==8 || ve.getIndex()==5)
				return;
		}
		owner.invalidateLegend();
	}
}
