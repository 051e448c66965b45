/*
 * Settings store for one axes node. The constructor fills defaults for the frame geometry, title,
 * legend, x and y ranges and breaks, tick and grid options for h and v, and per-side options for
 * the l, b, r and t axes. Geometry (posx, posy, width, height) is kept either as fractions of the
 * page or in absolute page units, chosen by the "relative" flag, and putString converts the four
 * values whenever that flag flips, using the page that Axes2 sets. The static scale helpers add
 * scaled edits to a CompoundEdit, so a resize rescales geometry together with line, tick and text
 * sizes.
 */
package dorvira;

import java.awt.Color;

public class AxesStyle extends SelectableBase
{
    public static String getXAxisTitle()
    {
        return "X Axis Title";
    }

    public static String getYAxisTitle()
    {
        return "Y Axis Title";
    }

    /**
     * Shared by every instance; the constructor reads them for the default x and y limits.
     */
    private static final Range defaultXRange = new Range(0, 1);
    private static final Range defaultYRange = new Range(0, 1);

    public static Range getDefaultXRange() {
        return defaultXRange;
    }

    public static Range getDefaultYRange() {
        return defaultYRange;
    }

    /**
     * Stays true while the constructor fills defaults, so writing "relative" then does not start a
     * conversion against a page that is not yet set.
     */
    private boolean constructing = true;
    /**
     * Null until setPage is called; convertPosition and the absolute getters read it.
     */
    private PageSettings page;

    public AxesStyle()
    {
        constructing = true;
        // Geometry defaults are page fractions. For example, width 0.8 of the default 453.5-unit
        // page is about 362.8 units.
        putBoolean("relative", true);
//    Image
        putDouble("width", 0.8);
        putDouble("height", 0.8);
        putDouble("posx", 0.15);
        putDouble("posy", 0.08);
        putBoolean("fill",false);
        putColor("fill_color",Color.white);
//    Title
        putBoolean("title", true);
        // Adds the shared "text" property group under keys starting with title_text_ before the
        // title value is written.
        initText("title_text");
        putString("title_text", "Title");
        putString("title_font", "Times New Roman 16");
        putColor("title_color", Color.black);
        putColor("title_t_color", Color.black);

//  Legend
        putBoolean("legend", true);
        putInt("legend_columns", 1);
        putBoolean("legend_columns_even", false);
        initText("legend");
        putString("legend_font", "Times New Roman 12");
        putBoolean("legend_line", false);
        putBoolean("legend_fill", false);
        putColor("legend_color", Color.black);
        putColor("legend_t_color", Color.black);
        putColor("legend_f_color", Color.white);
        putBoolean("title_manual_pos", false);
        putBoolean("legend_manual_pos", false);
        putInt("legend_text_hor_align", -1);
        putDouble("legend_interline", 1.25);
        putDouble("legend_tracking", 0.0);
        putDouble("legend_margin", 0.5);

// X axis
        putDouble("x_min", getDefaultXRange().getMin());
        putDouble("x_max", getDefaultXRange().getMax());
        // Axes2.getAxisRange uses this as a registry index to pick the x scale; y_type does the
        // same for y.
        putInt("x_type", 0);
        putBoolean("x_break", false);
        putDouble("x_break_from", 0.3);
        putDouble("x_break_to", 0.4);
        putBoolean("x_break_pos", false);
        putDouble("x_break_pos_val", 0.5);
//  Y axis
        putDouble("y_min", getDefaultYRange().getMin());
        putDouble("y_max", getDefaultYRange().getMax());
        putInt("y_type", 0);
        putBoolean("y_break", false);
        putDouble("y_break_from", 0.3);
        putDouble("y_break_to", 0.4);
        putBoolean("y_break_pos", false);
        putDouble("y_break_pos_val", 0.5);
//      Ticks and grid
        addTickDefaults("h");
        addTickDefaults("v");

//         Axes
        addAxisDefaults("l");
        addAxisDefaults("b");
        addAxisDefaults("r");
        addAxisDefaults("t");

        putInt("l_labels_text_hor_align", 1);
        putInt("r_labels_text_hor_align", -1);
// top and right axis elements are hidden by default
        putBoolean("t_title", false);
        putBoolean("r_title", false);
        putBoolean("t_labels", false);
        putBoolean("r_labels", false);
        putBoolean("t_minor_ticks", false);
        putBoolean("r_minor_ticks", false);
        putBoolean("t_major_ticks", false);
        putBoolean("r_major_ticks", false);
        // This second write replaces the earlier "title" value of true, so the plot title starts
        // hidden.
        putBoolean("title", false);
        // Each side's title and labels get their own text property group.
        initText("b_title");
        initText("t_title");
        initText("l_title");
        initText("r_title");
        initText("b_labels");
        initText("t_labels");
        initText("l_labels");
        initText("r_labels");
        // Replaces the generic "Axis Title" that addAxisDefaults wrote.
        putString("b_title_text", getXAxisTitle());
        putString("t_title_text", getXAxisTitle());
        putString("l_title_text", getYAxisTitle());
        putString("r_title_text", getYAxisTitle());

        // Side-title rotation follows the application settings: direction 0 gives -π/2, and any
        // other value gives +π/2.
        int leftAxisTitleDir = Settings2.getSettings().getInt("left_axis_title_dir");
        putDouble("l_title_a", leftAxisTitleDir == 0 ? -Math.PI/2 :  Math.PI/2);
        int rightAxisTitleDir = Settings2.getSettings().getInt("right_axis_title_dir");
        putDouble("r_title_a", rightAxisTitleDir == 0 ? -Math.PI/2 :  Math.PI/2);

        constructing = false;
    }

    private void initText(String prefix) {
        // Applies the "text" property group to this store under keys that begin with the prefix
        // and an underscore.
        new PrefixedProperties("text", this, prefix + "_").apply();
    }

    public void setPage(PageSettings page)
    {
        // Axes2.setParent calls this; a page must be set before "relative" is toggled or the
        // absolute getters are used.
        this.page = page;
    }

    public PageSettings getPage()
    {
        return page;
    }

    private void addTickDefaults(String prefix)
    {
        // Keys are the prefix plus a suffix, for example h_major_grid_width; the constructor calls
        // this for h and v.
        putBoolean(prefix + "_major_incr",false);
        putDouble(prefix + "_major_incr_val",0.1);
        putInt(prefix + "_major_num_val",7);
        putBoolean(prefix + "_major_first",false);
        putDouble(prefix + "_major_first_val",0.0);
        putInt(prefix + "_minor_val",1);
        putBoolean(prefix + "_major_grid",false);
        putColor(prefix + "_major_grid_color", Color.lightGray);
        putInt(prefix + "_major_grid_style",0);
        putDouble(prefix + "_major_grid_width",0.5);
        putBoolean(prefix + "_minor_grid",false);
        putColor(prefix + "_minor_grid_color", Color.lightGray);
        putInt(prefix + "_minor_grid_style", 3);
        putDouble(prefix + "_minor_grid_width",0.2);

        // scaleGrid scales reper widths 0 to count-1, and since the count starts at 0, none are
        // scaled by default.
        putInt(prefix + "_repers_count",0);
    }

    private void addAxisDefaults(String prefix)
    {
        // Called for l, b, r and t; later constructor lines override some of these values per
        // side.
        putBoolean(prefix + "_line", true);
        putColor(prefix + "_line_color", Color.black);
        putDouble(prefix + "_line_width", 1);

        putBoolean(prefix + "_title", true);
        putString(prefix + "_title_text", "Axis Title");
        putColor(prefix + "_title_color", Color.black);
        putColor(prefix + "_title_t_color", Color.black);
        putString(prefix + "_title_font", "Times New Roman 14");

//      Ticks
        putBoolean(prefix + "_major_ticks",true);
        putColor(prefix + "_major_color", Color.black);
        putInt(prefix + "_major_dir",0);
        putDouble(prefix + "_major_width",1);
        putDouble(prefix + "_major_length",6);
        putBoolean(prefix + "_minor_ticks",true);
        putColor(prefix + "_minor_color",Color.black);
        putInt(prefix + "_minor_dir",0);
        putDouble(prefix + "_minor_width",1);
        putDouble(prefix + "_minor_length",3);
//      Labels
        putBoolean(prefix + "_labels",true);
        putColor(prefix + "_labels_color", Color.black);
        putColor(prefix + "_labels_t_color", Color.black);
        putString(prefix + "_labels_font", "Times New Roman 12");
        putInt(prefix + "_labels_form", 0);
        putDouble(prefix + "_title_a",0);
        putDouble(prefix + "_labels_mult",1);
        putString(prefix + "_labels_prefix","");
        putString(prefix + "_labels_suffix","");
        putBoolean(prefix + "_title_manual_pos", false);
        putBoolean(prefix + "_labels_manual_pos", false);
    }

    // toggling "relative" after construction converts position and size to the new units
    @Override
    public String putString(String key, String value)
    {
        // Conversion runs only after construction, only when the key already exists, and only when
        // the parsed value differs from the stored flag. Boolean.parseBoolean treats anything
        // other than "true" in any case as false. The conversion runs before the new value is
        // stored, so it sees the old mode.
        if (!constructing && "relative".equals(key) && containsKey("relative") && getBoolean("relative") != Boolean.parseBoolean(value)) {
            convertPosition();
        }
        return super.putString(key, value);
    }

    private void convertPosition()
    {
        // If the flag is still relative, the switch is to absolute, so each value is multiplied by
        // the page size; for example, posx 0.15 on a 453.5-wide page becomes about 68.0. Otherwise
        // each value is divided to give fractions. These writes use super.putString, so they
        // bypass this class's override.
        if (getBoolean("relative")) {
            super.putString("posx", Double.toString(getDouble("posx") * page.getWidth()));
            super.putString("posy", Double.toString(getDouble("posy") * page.getHeight()));
            super.putString("width", Double.toString(getDouble("width") * page.getWidth()));
            super.putString("height", Double.toString(getDouble("height") * page.getHeight()));
        } else {
            super.putString("posx", Double.toString(getDouble("posx") / page.getWidth()));
            super.putString("posy", Double.toString(getDouble("posy") / page.getHeight()));
            super.putString("width", Double.toString(getDouble("width") / page.getWidth()));
            super.putString("height", Double.toString(getDouble("height") / page.getHeight()));
        }
    }

    public double getAbsoluteWidth()
    {
        // A relative value is a fraction of the page width, and an absolute one is returned as
        // stored. The other three getters follow the same rule.
        if (getBoolean("relative")) {
            return page.getWidth() * getDouble("width");
        }
        return getDouble("width");
    }

    public double getAbsoluteHeight()
    {
        if (getBoolean("relative")) {
            return page.getHeight() * getDouble("height");
        }
        return getDouble("height");
    }

    public double getAbsoluteX()
    {
        if (getBoolean("relative")) {
            return page.getWidth() * getDouble("posx");
        }
        return getDouble("posx");
    }

    public double getAbsoluteY()
    {
        if (getBoolean("relative")) {
            return page.getHeight() * getDouble("posy");
        }
        return getDouble("posy");
    }

    // scales position and size only when they are stored relative to the page
    public static void scaleRelative(CompoundEdit parent, final AxesStyle settings, double k, boolean horz, boolean vert)
    {
        // Each key is added to parent as a scaled edit; horz covers posx and width, and vert
        // covers posy and height.
        if (settings.getBoolean("relative")) {
            if (horz) {
                GraphicObject.addScaledValue(parent, settings, "", "posx", k);
                GraphicObject.addScaledValue(parent, settings, "", "width", k);
            }
            if (vert) {
                GraphicObject.addScaledValue(parent, settings, "", "posy", k);
                GraphicObject.addScaledValue(parent, settings, "", "height", k);
            }
        }
    }

    public static void scaleAbsolute(CompoundEdit parent, final AxesStyle settings, double k, boolean horz, boolean vert)
    {
        // Counterpart of scaleRelative for absolute geometry. It also always scales the title,
        // legend and integral-label sizes, the grid line widths, and each side's line, tick and
        // text sizes.
        if (!settings.getBoolean("relative")) {
            if (horz) {
                GraphicObject.addScaledValue(parent, settings, "", "posx", k);
                GraphicObject.addScaledValue(parent, settings, "", "width", k);
            }
            if (vert) {
                GraphicObject.addScaledValue(parent, settings, "", "posy", k);
                GraphicObject.addScaledValue(parent, settings, "", "height", k);
            }
        }
//      Title
        GraphicObject.addSizeProperties(parent, settings, "title_", k, horz, vert);
// Legend
        GraphicObject.addSizeProperties(parent, settings, "legend_", k, horz, vert);
// Integral Labels
        GraphicObject.addSizeProperties(parent, settings, "integral_labels_", k, horz, vert);
// Grid
        double mult = horz && vert ? k : Math.sqrt(k);
        // Line widths scale by k only when both directions scale, and by sqrt(k) otherwise; for
        // example, k = 4 applied horizontally only gives 2.
        scaleGrid(parent, settings, "h", mult);
        scaleGrid(parent, settings, "v", mult);
// Axes
        scaleAxis(parent, settings, "l", k, horz, vert);
        scaleAxis(parent, settings, "r", k, horz, vert);
        scaleAxis(parent, settings, "b", k, horz, vert);
        scaleAxis(parent, settings, "t", k, horz, vert);
    }

// Grid
    private static void scaleGrid(CompoundEdit parent, Settings settings, String prefix, double k)
    {
        GraphicObject.addScaled(parent, settings, prefix, "_major_grid_width", k);
        GraphicObject.addScaled(parent, settings, prefix, "_minor_grid_width", k);
        // Reper width keys are the prefix plus "_reper_width" plus the index, for indices 0 up to
        // the stored count minus one; the count is read once, before the loop.
        for (int i = 0, c = settings.getInt(prefix + "_repers_count"); i < c; ++i) {
            GraphicObject.addScaled(parent, settings, prefix, "_reper_width" + i, k);
        }
    }

    // Axes
    private static void scaleAxis(CompoundEdit parent, Settings settings, String prefix, double k,
                                  boolean horz, boolean vert)
    {
        // Uses the same one-direction rule as the grid for line widths and tick sizes, while the
        // title and label sizes below take k with the direction flags.
        double mult = (horz && vert ? k : Math.sqrt(k));
        GraphicObject.addScaled(parent, settings, prefix, "_line_width", mult);
        GraphicObject.addScaled(parent, settings, prefix, "_major_length", mult);
        GraphicObject.addScaled(parent, settings, prefix, "_major_width", mult);
        GraphicObject.addScaled(parent, settings, prefix, "_minor_length", mult);
        GraphicObject.addScaled(parent, settings, prefix, "_minor_width", mult);

        GraphicObject.addSizeProperties(parent, settings, prefix + "_title_", k, horz, vert);
        GraphicObject.addSizeProperties(parent, settings, prefix + "_labels_", k, horz, vert);
    }

    @Override
    public AxesStyle duplicate() {
        AxesStyle dup = new AxesStyle();
        // Clearing drops the constructor's defaults, so the copy holds only what copyTo writes.
        dup.clear();
        copyTo(dup);
        return dup;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }

}
