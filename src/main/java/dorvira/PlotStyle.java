/*
 * Key-value drawing settings for one curve: line on/off, color, dash style index, width, fill,
 * fill color and transparency, and x/y shift. Dash patterns are stored unscaled in a static table
 * and multiplied on request. duplicate copies every key through its string form into a fresh
 * PlotStyle.
 */
package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PlotStyle extends SelectableBase {
	/**
	 * Names of the two keys that shift every point.
	 */
	public static final Set SHIFT_KEYS=new HashSet();
	/**
	 * The list index is the "style" setting. Entry 0 is solid and is never scaled, because
	 * scaleDashPattern returns null for it.
	 */
	public static final ArrayList DASH_PATTERNS=new ArrayList();
	static {
		//simple lines
		DASH_PATTERNS.add(new float[] {1,0});
		//dashes
		DASH_PATTERNS.add(new float[] {10,4});
		DASH_PATTERNS.add(new float[] {6,3});
		DASH_PATTERNS.add(new float[] {2,2});
		//dash&dot
		DASH_PATTERNS.add(new float[] {8,2,2,2});
		DASH_PATTERNS.add(new float[] {8,2,2,2,2,2});
		//dash-dot&more-dot
		DASH_PATTERNS.add(new float[] {8,2,8,2,2,2});
		
		SHIFT_KEYS.add("xshift");
		SHIFT_KEYS.add("yshift");
	}

	public PlotStyle()
	{
		this.putBoolean("line",true);
		this.putColor("color",Color.black);
		this.putInt("style",0);
		this.putDouble("width", 0.5);
		this.putBoolean("fill",false);
		this.putInt("fill_type",1);
		this.putBoolean("fill_color_auto",true);
		this.putColor("fill_color",Color.black);
		this.putInt("fill_transp",50);
		//shift all points by this value
		this.putDouble("xshift",0);
		this.putDouble("yshift",0);
	}

	public float[] getDashArray() {
		// Scales the pattern by the line width. Style 1 at width 0.5 gives {5,2}.
		return scaleDashPattern(getInt("style"), (float)getDouble("width"));
	}
	
	public float[] getDashArrayScaled(float scale) {
		return scaleDashPattern(getInt("style"),scale);
	}

	/**
	 * Index 0 returns null, meaning solid. An index outside 0 to 6 throws
	 * IndexOutOfBoundsException from ArrayList.get. A new array is built each call, so the table
	 * itself is never changed. Example: index 4 at scale 2 gives {16,4,4,4}.
	 */
	public static float[] scaleDashPattern(int illegal_dash, float scale) {
		if (illegal_dash==0)
			return null;
		float[] origin=(float[])DASH_PATTERNS.get(illegal_dash);
		float[] rv=new float[origin.length];
		for(int z=0; z<rv.length; ++z) {
			rv[z]=origin[z]*scale;
		}
		return rv;
	}

	public static float dashLength(float[] pat) {
		// A null pattern counts as 0. Otherwise the entries are summed: {16,4,4,4} gives 28.
		if (pat==null)
			return 0;
		float total=0;
		for(float f:pat) {
			total+=f;
		}
		return total;
	}

	public java.awt.Color getColor() {
		return getColor("color");
	}
	public void setColor(java.awt.Color newColor) {
		putColor("color", newColor);
	}

	@Override
	public PlotStyle duplicate() {
		// The copy is a plain PlotStyle even for a MarkerTypes source, but it carries every key
		// the source holds.
		PlotStyle ps=new PlotStyle();
		for(Iterator it=this.keySet().iterator(); it.hasNext(); ) {
			String key=(String)it.next();
			ps.putString(key, getString(key));
		}
		return ps;
	}

	public void setAllColors(Color newColor) {
		// Writes one color into the base, fill, marker, error-bar and drop-line color keys.
		putColor("color",newColor);
		putColor("fill_color",newColor);
		putColor("mark_edge_color",newColor);
		putColor("mark_fill_color",newColor);
		putColor("errx_color",newColor);
		putColor("erry_color",newColor);
		putColor("droph_color",newColor);
		putColor("dropv_color",newColor);		
	}

	public Color getFillColorWithAlpha()
	{
		Color origin;
		if (getBoolean("fill_color_auto")) {
			origin=getColor();
		} else {
			origin=getColor("fill_color");
		}
		// Converts the transparency percentage to a 0 to 255 alpha. 50 gives ceil(255-127.5) =
		// 128, 0 gives 255 and 100 gives 0.
		int alpha=(int)Math.ceil(255-getDouble("fill_transp")*255/100);
		return new Color(origin.getRed(), origin.getGreen(),origin.getBlue(),alpha);
	}
	
	@Override
	public Item copyItem(){ 
		return this.duplicate(); 
	}
}
