/*
 * Gives the colour bar itself a PropertyEdit on the colour map's "show_legend" setting, and
 * refreshes by firing the bar's change.
 */
package dorvira;

class ShowLegendBinding implements RenderHost {
	final ColorBarElement colorBar;

	ShowLegendBinding(ColorBarElement colorBar) {
		this.colorBar = colorBar;
	}

	@Override
	public Command2 getSettings() {
		return new PropertyEdit(colorBar.colorMap.getSettings(), "show_legend", "false");
	}

	@Override
	public void refresh() {
		colorBar.applyColorMap();
	}
}
