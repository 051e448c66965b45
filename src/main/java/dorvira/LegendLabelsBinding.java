/*
 * Gives the colour bar's tick labels a PropertyEdit on the colour map's "legend_labels" setting,
 * and refreshes by firing the bar's change.
 */
package dorvira;

class LegendLabelsBinding implements RenderHost {
	final ColorBarElement colorBar;

	LegendLabelsBinding(ColorBarElement colorBar) {
		this.colorBar = colorBar;
	}

	@Override
	public Command2 getSettings() {
		return new PropertyEdit(colorBar.colorMap.getSettings(), "legend_labels", "false");
	}

	@Override
	public void refresh() {
		colorBar.applyColorMap();
	}
}
