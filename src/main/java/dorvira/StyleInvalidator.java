package dorvira;

class StyleInvalidator extends ChangeListenerBase {
	final CurveSeries owner;
	StyleInvalidator(CurveSeries creator) {
		this.owner=creator;
	}
	
	@Override
	public void onPropertyChanged(PropertyChange evt) {
		if (evt instanceof ValueEvent) {
			ValueEvent ve=(ValueEvent)evt;
			if (ve.getType()==4 || ve.getType()==8 || ve.getType()==5)
				return;
		}
		owner.invalidateLegend();
	}
}
