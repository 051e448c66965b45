/*
 * Named generators that hand out one PlotStyle per new curve, optionally stepping the color
 * through a Palette, the dash style through DASH_PATTERNS and the marker type through the marker
 * counts. Five shared presets are built at class load. Like any template from the public
 * constructor, they stay locked, so setSourceItems and nextStyle throw on them. copy yields an
 * unlocked instance with its own duplicated style. setSourceItems seeds the cycles from existing
 * curves, and each nextStyle changes the template's own style and returns a duplicate of it.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlotTemplate extends StyleGenerator {
	private static final List TEMPLATES; 
	static {
		TEMPLATES=new ArrayList();
		PlotTemplate linesOnly=new PlotTemplate("Line");
		linesOnly.getStyle().putBoolean("line",true);
		linesOnly.getStyle().putBoolean("mark",false);
		linesOnly.setCycleColor(true);
		linesOnly.setCycleStyle(false);
		TEMPLATES.add(linesOnly);

		PlotTemplate markersOnly=new PlotTemplate("Markers");
		markersOnly.getStyle().putBoolean("line",false);
		markersOnly.getStyle().putBoolean("mark",true);
		markersOnly.setCycleColor(true);
		markersOnly.setCycleMarks(true);
		TEMPLATES.add(markersOnly);

		PlotTemplate linesAndMarkers=new PlotTemplate("Line & Markers");
		linesAndMarkers.getStyle().putBoolean("line",true);
		linesAndMarkers.getStyle().putBoolean("mark",true);
		linesAndMarkers.setCycleColor(true);
		linesAndMarkers.setCycleMarks(true);
		TEMPLATES.add(linesAndMarkers);

		// Area: line plus fill, with no markers.
		PlotTemplate vbars=new PlotTemplate("Area");
		vbars.getStyle().putBoolean("line",true);
		vbars.getStyle().putBoolean("mark",false);
		vbars.getStyle().putBoolean("fill",true);
		vbars.setCycleColor(true);
		vbars.setCycleMarks(true);
		TEMPLATES.add(vbars);

		// Same settings as Area, plus connect_type1 set to 2.
		PlotTemplate vbars1=new PlotTemplate("Vertical Bars");
		vbars1.getStyle().putBoolean("line",true);
		vbars1.getStyle().putInt("connect_type1", 2);
		vbars1.getStyle().putBoolean("mark",false);
		vbars1.getStyle().putBoolean("fill",true);
		vbars1.setCycleColor(true);
		vbars1.setCycleMarks(true);
		TEMPLATES.add(vbars1);
	}

	public static List getTemplates() {
		// Read-only view over the shared, locked preset instances.
		return Collections.unmodifiableList(TEMPLATES);
	}
	
	public PlotTemplate copy() {
		// Uses the private constructor to share no style with the source. The cycle indices and
		// palette restart at their initial values, and the copy is unlocked so it can generate.
		PlotTemplate newObject=new PlotTemplate(this.getStyle().duplicate(), getName());
		newObject.cycleColor= cycleColor;
		newObject.cycleStyle= cycleStyle;
		newObject.cycleMarks= cycleMarks;
		newObject.setLocked(false);
		return newObject;
	}

	// template data source
	private boolean cycleColor=false;
	private boolean cycleStyle=false;
	private boolean cycleMarks=false;
	private int lineStyleIndex=-1;
	/**
	 * Starts at -1 so the first dash cycle yields style 0.
	 */
	private int styleIndex=-1;
	/**
	 * Starts at 0 so the first marker cycle yields index 1.
	 */
	private int markIndex=0;
	private Palette colorCycle=new Palette();

	public PlotTemplate(String name) {
		super(new MarkerTypes(), name);
	}
	private PlotTemplate(PlotStyle vgds, String name) {
		super(vgds, name);
	}

	/**
	 * Use items in list as sources for style generator
	 * @param sources Existing items to take styles from
	 */
	public void setSourceItems(List sources) {
		// Throws unless this is an unlocked copy.
		checkNotLocked();
		colorCycle=new Palette(sources);
		// Dash and marker cycles continue after the last source items.
		styleIndex=lastStyleOf(sources);
		markIndex=lastMarkTypeOf(sources);
	}

	private static int lastStyleOf(List sources) {
		// An empty list gives -1, so the next dash style is 0.
		if (sources.isEmpty())
			return -1;
		return ((CurveSeries)sources.get(sources.size()-1)).getDataSource().getInt("style");
	}

	private static int lastMarkTypeOf(List sources) {
		// Scans backwards for the last item with markers on, summing mark_type and mark_type1 to
		// recover the combined index that nextStyle split. For example, mark_type
		// MARK_TYPE_COUNT-1 with mark_type1 2 restores MARK_TYPE_COUNT+1.
		for(int i=sources.size()-1; i>=0; --i) {
			if (((CurveSeries)sources.get(i)).getDataSource().getBoolean("mark"))
				return ((CurveSeries)sources.get(i)).getDataSource().getInt("mark_type")+((CurveSeries)sources.get(i)).getDataSource().getInt("mark_type1");
		}
		//will return zero on no mark-enabled items...
		return 0;
	}

	/**
	 * Sets the color generation for template
	 * @param mode Enable/disable incremented colour
	 */
	public void setCycleColor(boolean mode) {
		this.cycleColor=mode;
	}

	/**
	 * Set the validity of line style generation for template
	 * @param mode Enable/disable incremented style of line
	 */
	public void setCycleStyle(boolean mode) {
		this.cycleStyle=mode;
	}

	/**
	 * Enable cycle style for marks.
	 * @param mode Enable/disable incremented marks
	 */
	public void setCycleMarks(boolean mode) {
		this.cycleMarks=mode;
	}

	public PlotStyle nextStyle() {
		checkNotLocked();
		if (cycleColor)
			getStyle().setAllColors(colorCycle.next());
		if (cycleStyle)
			getStyle().putInt("style", (styleIndex=(styleIndex+1)%MarkerTypes.DASH_PATTERNS.size()));
		if (cycleMarks) {
			// The combined index wraps over the basic plus extra marker counts.
			markIndex=(markIndex+1)%(MarkerTypes.MARK_TYPE_COUNT+MarkerTypes.EXTRA_MARK_TYPE_COUNT);
			// Below MARK_TYPE_COUNT the index is stored directly. Otherwise mark_type stays at
			// MARK_TYPE_COUNT-1 and mark_type1 holds the remainder, so index MARK_TYPE_COUNT gives
			// mark_type1 = 1.
			if (markIndex<MarkerTypes.MARK_TYPE_COUNT) {
				getStyle().putInt("mark_type", markIndex);
				getStyle().putInt("mark_type1", 0);
			} else {
				getStyle().putInt("mark_type", MarkerTypes.MARK_TYPE_COUNT-1);
				getStyle().putInt("mark_type1", markIndex-(MarkerTypes.MARK_TYPE_COUNT-1));
			}
		}
		// Returns a duplicate so later calls do not change styles already handed out.
		return getStyle().duplicate();
	}
	
}
