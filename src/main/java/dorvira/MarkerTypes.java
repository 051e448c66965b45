/*
 * Extends PlotStyle's defaults with keys for point connection, markers, drop lines and error bars,
 * and scales every size key at once for an undoable edit. Marker, drop-line and error-bar colors
 * start as copies of the base color, with their auto flags on. scaleAllWidths works on any
 * Settings passed to it.
 */
package dorvira;

public class MarkerTypes extends PlotStyle {
	/**
	 * PlotTemplate cycles marker types over the sum of these two counts.
	 */
	public static final int MARK_TYPE_COUNT=MarkerPainter.MARKER_BASE;
	public static final int EXTRA_MARK_TYPE_COUNT=MarkerPainter.MARKER_COUNT;

	public MarkerTypes()
	{
		this.putInt("connect_type",0);
		this.putInt("connect_type1",0);
		this.putBoolean("connect_break",true);
		this.putDouble("bars_width",1.0);
		this.putBoolean("mark",false);
		this.putInt("mark_every",1);
		this.putInt("mark_type",1);
		this.putInt("mark_type1",0);
		this.putDouble("mark_size",5.0);
		this.putDouble("mark_width", 0.5);
		this.putBoolean("mark_fill",true);
		this.putBoolean("mark_edge_color_auto",true);
		// The PlotStyle constructor runs first, so getColor here returns the black set there, and
		// every derived color starts black.
		this.putColor("mark_edge_color",this.getColor());
		this.putBoolean("mark_fill_color_auto",true);
		this.putColor("mark_fill_color",this.getColor());

		this.putBoolean("dropv",false);
		this.putBoolean("dropv_auto_color",true);
		this.putColor("dropv_color",this.getColor());
		this.putInt("dropv_style",0);
		this.putDouble("dropv_width",0.5);

		this.putBoolean("droph",false);
		this.putBoolean("droph_auto_color",true);
		this.putColor("droph_color",this.getColor());
		this.putInt("droph_style",0);
		this.putDouble("droph_width",0.5);

		this.putBoolean("errx",true);
		this.putBoolean("errx_auto_color",true);
		this.putColor("errx_color",this.getColor());
		this.putDouble("errx_width",0.5);
		this.putDouble("errx_cap_width",3.0);

		this.putBoolean("erry",true);
		this.putBoolean("erry_auto_color",true);
		this.putColor("erry_color",this.getColor());
		this.putDouble("erry_width",0.5);
		this.putDouble("erry_cap_width",3.0);
	}

	public static void scaleAllWidths(CompoundEdit edit, Settings what, double ratio) {
		// Sends ratio through GraphicObject.addScaled, under an empty prefix, for the base line
		// width, the marker size and every marker, drop-line and error-bar width and cap width.
		// All of these are collected into edit.
		GraphicObject.addScaled(edit,what,"","width",ratio);
		GraphicObject.addScaled(edit,what,"","mark_size",ratio);

		GraphicObject.addScaled(edit,what,"","mark_width",ratio);
		GraphicObject.addScaled(edit,what,"","droph_width",ratio);
		GraphicObject.addScaled(edit,what,"","dropv_width",ratio);
		GraphicObject.addScaled(edit,what,"","errx_width",ratio);
		GraphicObject.addScaled(edit,what,"","errx_cap_width",ratio);
		GraphicObject.addScaled(edit,what,"","erry_width",ratio);
		GraphicObject.addScaled(edit,what,"","erry_cap_width",ratio);
	}
}
