package dorvira;

/** Mirrors the curves selected in the plot into the curve list. */
class CurveSelectionListener implements PlotListener {
	final FitPanel2 owner;

	CurveSelectionListener(FitPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
		owner.syncSelectionFromModel();
	}

	@Override
	public void onItem(Axes2 item) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onEnabled(boolean enabled) {
	}

	@Override
	public void onFinish() {
	}
}
