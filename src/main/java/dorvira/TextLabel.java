/*
 * Lays out and paints a multi-line styled text label in a plot, and turns user moves, alignment
 * changes and rotations into undoable property edits. Text and per-character styles are loaded
 * from the item's settings, typographic substitutions are applied, and the result is split on
 * newlines. layoutText then builds one AWT TextLayout per line and caches each by line content and
 * global options. The per-line bounds, advances and baseline offsets it computes are shared state
 * read by hit testing, getBounds, every draw method, snapping and the edit builders, so layoutText
 * must run before any of them. drawSelf calls it first on every paint.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.freehep.graphics2d.font.system.FontsSystem;

/**
 * Implements a plot element for displaying text.
 * 
 */
public final class TextLabel extends PlotItem {

    /**
     * Half-transparent green used by drawSelfScaled to draw each line's baseline.
     */
    static final Color guideColor = new Color(0.5f, 0.8f, 0.5f, 0.5f);
    /**
     * Shear applied to oblique runs. It is static, so all labels share it, and layoutText replaces
     * it from the global oblique_angle setting before building any layout.
     */
    private static AffineTransform italicShear = AffineTransform.getShearInstance(-0.25, 0.0);
    private TextConsumer owner = null;
    private boolean visible2 = true;
    /**
     * When true, ensureLayout keeps the current styledText instead of reloading it from
     * properties, no substitutions run, the ligature attribute is off and drawSelf paints no fill
     * or border.
     */
    boolean fixedText = false;
    private boolean directEdit = false;
    private boolean tickStyle = false;
    private boolean groupStart = false;
    private boolean boxed = false;
    /**
     * When set, isDrawn is false, so no fill or border is painted and hit testing falls back to
     * per-line rectangles.
     */
    boolean hidden = false;
    TextStyle defaultStyle = new TextStyle();
    StyledText styledText;
    private boolean dirty = true;
    /**
     * One StyledText per newline-separated line of styledText. After splitLines it always holds at
     * least one entry, possibly empty.
     */
    ArrayList lines = new ArrayList();
    /**
     * The lines and option values of the previous layout. A line's TextLayout is reused only when
     * all of them match the current ones.
     */
    private ArrayList cachedLines = new ArrayList();
    private double cachedTracking = 0.0;
    private boolean cachedJustified = false;
    private boolean cachedLigatures = false;
    private boolean cachedKerning = false;
    /**
     * AttributedStrings kept in parallel with layouts. They are drawn directly when the plot draws
     * text as strings.
     */
    private ArrayList attributedStrings = new ArrayList();
    /**
     * Per-line TextLayouts and their bounds. Each bounds rectangle is relative to its own line's
     * baseline origin, so y is negative above the baseline.
     */
    ArrayList layouts = new ArrayList();
    ArrayList bounds = new ArrayList();
    private float ascent;
    private float descent;
    private float leading;
    /**
     * Float advance of each line, used for per-line horizontal alignment offsets.
     */
    private ArrayList advances = new ArrayList();
    /**
     * Baseline y of each line relative to the first line's baseline, which is 0. Later lines have
     * larger y because y grows downward.
     */
    float[] baselineOffsets;
    /**
     * Advance of the widest line. It serves as the label width and the justification target.
     */
    private float maxAdvance;

    /**
     * Creates a new TextLabel object from a grapical object.
     * @param parent the parent node in the plot item hierarchy.
     * @param node the grahical object 
     */
    public TextLabel(PlotWindow parent, GraphicObject node) {
        super(parent, node);

        // Laid out at construction so bounds and metrics are valid before the first paint.
        layoutText();
    }

    /**
     * Splits at every newline. For example "ab\ncd\n" gives "ab", "cd" and "", and text without a
     * newline gives a single line.
     */
    private void splitLines(StyledText s) {
        lines.clear();

        int lineStart = 0;
        int idx = s.indexOf(lineStart, '\n');
        while (idx >= 0) {
            StyledText line = s.subText(lineStart, idx);
            lines.add(line);
            lineStart = idx + 1;
            idx = s.indexOf(lineStart, '\n');
        }
        // The tail after the last newline is always added, even when empty, so a trailing newline
        // yields an empty last line and lines is never empty.
        lines.add(s.subText(lineStart, s.size()));
    }

    void rebuildStyledText() {
        styledText = loadText(getProperties());
    }

    /**
     * Loads a string with styling information from a grapihcal object. The
     * string is read from text key using an empty default value, the default style
     * from font and t_color; finally styling information is applied from format
     * key.
     * @param g the grapical object.
     * @return a styled string describing the text.
     */
    public static StyledText loadText(Settings g) {
        return loadText(g, "");
    }

    /**
     * Loads a string with styling information from a grapihcal object. The
     * string is read from prefix+"text" using an empty default value, the default style
     * from prefix+"font" and prefix+"t_color"; finally styling information is
     * applied from prefix+"format".
     * @param g the grapical object.
     * @param prefix the prefix to be used for the settings keys to load.
     * @return a styled string describing the text.
     */
    public static StyledText loadText(Settings g, String prefix) {
        Font font = g.getFont(prefix + "font");
        // Two consecutive backslash characters in the stored text become a line break, so a\\b is
        // shown as the two lines a and b.
        String text = g.getStringOr(prefix + "text", "").replace("\\\\", "\n");

        // Characters without format codes inherit the family, bold, italic and size of the stored
        // font, and the t_color colour, which falls back to black.
        TextStyle defaultStyle = new TextStyle();
        defaultStyle.fontName = font.getFamily();
        defaultStyle.bold = font.isBold();
        defaultStyle.italic = font.isItalic();
        defaultStyle.fontSize = font.getSize2D();
        defaultStyle.color = g.getColorOr(prefix + "t_color", Color.black);

        StyledText s = new StyledText(text, defaultStyle);
        String formatSpec = g.getString(prefix + "format");
        s.applyStyleCodes(formatSpec);
        return s;
    }

    /**
     * Reloads the styled text from the item properties (unless the text is
     * fixed), applies the substitutions and splits it into lines. Note, that
     * no actual rendering is done.
     */
    void ensureLayout() {
        // Substitutions run before splitting, so line sizes and the character indices layoutText
        // uses with styledText.runAt refer to the same substituted text.
        if (!fixedText) {
            rebuildStyledText();
            applySubstitutions(styledText);
        }
        
        splitLines(styledText);
    }

    /**
     * Converts a flat index into styledText, where each newline counts as one character, into
     * (column, line). With lines "abc" and "de", index 5 passes 3, becomes 5-4=1 and gives (1,1);
     * index 3 stays (3,0), the end of the first line.
     */
    Point charToPosition(int index) {
        int line = 0;
        while (line < lines.size() && index > ((StyledText)lines.get(line)).size()) {
            index -= ((StyledText)lines.get(line)).size() + 1;
            ++line;
        }

        return new Point(index, line);
    }

    /**
     * Adds the size plus one of each of the first charNum lines to lineNum. With lines "abc" and
     * "de", lineNum 1 and charNum 1 give 1+4=5.
     */
    int lineStartIndex(int lineNum, int charNum) {
        int index = lineNum;
        for (int i = 0; i < charNum; ++i)
            index += ((StyledText)lines.get(i)).size() + 1;
        return index;
    }

    /**
     * Sets the attributes of the single character at idx. The font comes from the run's family or
     * the default, with its bold/italic style and size, and is derived with tracking,
     * sub/superscript and the oblique shear.
     */
    private static void applyStyle(AttributedString s, TextStyle style, TextStyle prevStyle, int idx, String defaultFontName, float tracking) {
        int fontStyle = (style.italic ? Font.ITALIC : 0) | (style.bold ? Font.BOLD : 0);
        Font f = FontsSystem.getFont(style.fontName != null ? style.fontName : defaultFontName, fontStyle, style.fontSize);
        Map attr = new HashMap();
        attr.put(TextAttribute.TRACKING, tracking);
        if (style.subscript) {
            attr.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
            s.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB, idx, idx + 1);
        }
        // If a run is both subscript and superscript, superscript is applied second, so it
        // replaces subscript in both the derived font and the string.
        if (style.superscript) {
            attr.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
            s.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, idx, idx + 1);
        }
        if (style.oblique) {
            attr.put(TextAttribute.TRANSFORM, italicShear);
        }
        // The derived font replaces the base font that layoutText set on the whole string, but
        // only for this character.
        Font f2 = f.deriveFont(attr);
        s.addAttribute(TextAttribute.FONT, f2, idx, idx + 1);
        s.addAttribute(TextAttribute.UNDERLINE, (style.underline ? TextAttribute.UNDERLINE_ON : TextAttribute.UNDERLINE_ON - 1), idx, idx + 1);
        if (style.color != null)
            s.addAttribute(TextAttribute.FOREGROUND, style.color, idx, idx + 1);
    }

    /**
     * Lays out the text for the current properties.
     * 
     * Note: this method is called from the <code>drawSelf</code> rendering
     * method before the text is drawn.
     */
    public void layoutText() {
        Object antialiasingHint = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;

        // Identity transform with antialiasing and fractional metrics, so layouts are measured in
        // unscaled model units independent of zoom. getTransform applies scale and rotation at
        // draw time.
        FontRenderContext frc = new FontRenderContext(new AffineTransform(), antialiasingHint, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        double obliqueAngle = Settings2.getSettings().getDouble("oblique_angle");
        // The shear is -tan(angle) on x, so points above the baseline (negative y) move right. At
        // 15 degrees, tan is about 0.268, and a point 10 units above the baseline shifts 2.68
        // units right.
        italicShear = AffineTransform.getShearInstance(-Math.tan(Math.toRadians(obliqueAngle)), 0);

        ensureLayout();

        // Justified lines depend on the widest line of the whole text, so a justified line may
        // reuse its cached layout only if every line is unchanged.
        boolean sameLines = lines.size() == cachedLines.size();
        for (int i = 0; i < lines.size() && sameLines; ++i)
            if (!((StyledText)lines.get(i)).equals(cachedLines.get(i)))
                sameLines = false;

        bounds.clear();
        advances.clear();

        maxAdvance = 0.0f;
        baselineOffsets = new float[lines.size()];
        // Index 0 always exists because splitLines leaves at least one line.
        baselineOffsets[0] = 0.0f;

        float lastDescent = 0.0f;
        Font f = getProperties().getFont();
        float interline = (float)getProperties().getDouble("interline");
        float tracking = (float)getProperties().getDouble("tracking");
        // text_hor_align value 2 means justified text. getLineOffsetX treats it like left
        // alignment.
        boolean justify = getProperties().getInt("text_hor_align") == 2;
        // Fixed text never gets the ligature attribute, whatever the global setting says.
        boolean ligatures = !fixedText && Settings2.getSettings().getBooleanOrDefault("ligatures", true);
        boolean kerning = Settings2.getSettings().getBooleanOrDefault("kerning", true);
        // use cached layout if possible
        int c = 0;
        for (int i = 0; i < lines.size(); ++i) {
            StyledText st = (StyledText)lines.get(i);
            AttributedString s;
            TextLayout l;
            // A line's layout is reused only when justification, ligatures, kerning and tracking
            // match the cache, the line equals the cached line at the same position and the line
            // is not empty.
            boolean useCached = justify == cachedJustified && ligatures == cachedLigatures && kerning == cachedKerning
                    && tracking == cachedTracking && (!justify || sameLines) && i < cachedLines.size() && ((StyledText)cachedLines.get(i)).equals(st) && st.size() > 0;
            if (!useCached) {
                // an empty line is laid out as a single space
                s = new AttributedString(st.size() == 0 ? " " : st.toString());
                s.addAttribute(TextAttribute.FONT, FontsSystem.getFont(f.getFamily(), f.getStyle(), f.getSize2D()));
                s.addAttribute(TextAttribute.TRACKING, tracking);
                // Ligatures are switched on or set to 0 through the attribute value.
                s.addAttribute(TextAttribute.LIGATURES, (ligatures ? TextAttribute.LIGATURES_ON : 0));
                if (kerning)
                    s.addAttribute(TextAttribute.KERNING, TextAttribute.KERNING_ON);
                if (st.size() == 0)
                    applyStyle(s, c >= 0 && c < styledText.size() ? styledText.runAt(c) : defaultStyle, null, 0, f.getFamily(), tracking);
                else
                    for (int j = 0; j < st.size(); ++j) {
                        applyStyle(s, styledText.runAt(c), c > 0 ? styledText.runAt(c - 1) : null, j, f.getFamily(), tracking);
                        c++;
                    }

                // On the styled-line path c already stands after the line's last character, so
                // this steps over the newline.
                c += 1; //skip \n
                l = new TextLayout(s.getIterator(), frc);
                // Slot i is overwritten when it exists and appended otherwise. Slots left over
                // from a previously longer text are trimmed after the loop.
                if (i < layouts.size() && i < attributedStrings.size()) {
                    layouts.set(i, l);
                    attributedStrings.set(i, s);
                } else {
                    layouts.add(l);
                    attributedStrings.add(s);
                }
            } else {
                l = (TextLayout)layouts.get(i);
                // A reused layout still advances c past the line and its newline.
                c += st.size() + 1;
            }

            // Bounds and advance are collected for reused and new layouts alike, because both
            // lists were cleared above.
            bounds.add(l.getBounds());
            advances.add(l.getAdvance());
            maxAdvance = Math.max(maxAdvance, l.getAdvance());
            if (i == 0) {
                // Label-wide ascent, descent and leading come from the first line. getHeight2 and
                // getLineHeight use them.
                ascent = l.getAscent();
                descent = l.getDescent();
                leading = l.getLeading();
            } else
                baselineOffsets[i] = baselineOffsets[i - 1] + (lastDescent + l.getAscent() + l.getLeading()) * interline;
            lastDescent = l.getDescent();
        }

        // Drops layouts and strings left from an earlier text that had more lines.
        while (lines.size() < layouts.size()) {
            layouts.remove(layouts.size() - 1);
            attributedStrings.remove(attributedStrings.size() - 1);
        }

        // Only lines longer than 70% of the widest are stretched to maxAdvance, so short lines
        // keep their natural width. With maxAdvance 100, a line of 75 is stretched and a line of
        // 60 is not. If getJustifiedLayout throws an Error, the unjustified layout stays.
        if (justify) {
            for (int i = 0; i < layouts.size(); ++i) {
                TextLayout l = (TextLayout)layouts.get(i);
                if (l.getAdvance() > maxAdvance * 0.7) {
                    try {
                        TextLayout lj = l.getJustifiedLayout(maxAdvance);
                        layouts.set(i, lj);
                        bounds.set(i, lj.getBounds());
                        advances.set(i, lj.getAdvance());
                    } catch (Error e) {

                    }
                }
            }
        }

        dirty = false;

        //cache strings, etc.
        cachedLines.clear();        
        // The cache holds the same line objects, which are compared with equals on the next
        // layout.
        for (Object line : lines) {
            cachedLines.add(line);
        }
        cachedJustified = justify;
        cachedLigatures = ligatures;
        cachedKerning = kerning;
        cachedTracking = tracking;
    }

    /**
     * Longer patterns run first: "ffi" and "ffl" before "ff", and "---" before "--". This way
     * "---" becomes an em dash rather than an en dash followed by a hyphen.
     */
    private void applySubstitutions(StyledText s) {
        if (Settings2.getSettings().getBooleanOrDefault("ligatures_ext", false)) {
            s.substituteLigature("ffi", '\ufb03');
            s.substituteLigature("ffl", '\ufb04');
            s.substituteLigature("ff", '\ufb00');
        }
        // The same ligatures setting also decides the LIGATURES attribute in layoutText.
        if (Settings2.getSettings().getBooleanOrDefault("ligatures", true)) {
            s.substituteLigature("fi", '\ufb01');
            s.substituteLigature("fl", '\ufb02');
        }
        if (Settings2.getSettings().getBooleanOrDefault("replace_typographics", true)) {
            s.substituteLigature("---", '—');
            s.substituteLigature("--", '–');
            s.substituteLigature("...", '…');
            s.substituteLigature("<<", '≪');
            s.substituteLigature(">>", '≫');
            s.substituteLigature("<=", '≤');
            s.substituteLigature(">=", '≥');
            s.substituteLigature("+/-", '±');
            s.substituteLigature("-/+", '∓');
        }
    }

    /**
     * Tests each line's bounds grown by 1 model unit on every side, shifted by its alignment
     * offset and baseline, and mapped to view coordinates. It returns the index of the first line
     * containing p, or -1. c++ inside the rectangle expression means c-1 is the matching line.
     */
    private int lineAt(ViewContext vc, Point2D p) {
        double epsilon = 1.0;
        AffineTransform at = getTransform(vc);
        int c = 0;
        for (Object bound : bounds) {
            Rectangle2D b = (Rectangle2D)bound;
            Shape s = at.createTransformedShape(new Rectangle2D.Double(b.getX() - epsilon + getLineOffsetX(c), b.getY() - epsilon + baselineOffsets[c++], b.getWidth() + 2 * epsilon, b.getHeight() + 2 * epsilon));
            if (s.contains(p))
                return c - 1;
        }
        return -1;
    }

    @Override
    public boolean hitTestSelf(ViewContext vc, Point p) {
        // With a fill or border, the whole padded box counts as a hit. Otherwise only the per-line
        // rectangles do, so the gaps between lines miss.
        if (isDrawn())
            return getTransform(vc).createTransformedShape(getBounds()).contains(p);
        else
            return lineAt(vc, p) >= 0;
    }

    @Override
    public boolean hitTest(ViewContext vc, Point p) {
        return hitTestSelf(vc, p);
    }

    @Override
    public Rectangle2D getBounds() {
        // The union starts from a zero-size rectangle at (0,0), so the result always includes the
        // first baseline's anchor point.
        Rectangle2D b = new Rectangle2D.Double();
        for (int i = 0; i < bounds.size(); ++i) {
            double dx = getLineOffsetX(i);
            Rectangle2D r = (Rectangle2D)bounds.get(i);
            b = b.createUnion(new Rectangle2D.Double(r.getX() + dx, r.getY() + baselineOffsets[i], r.getWidth(), r.getHeight()));
        }

        if (isDrawn()) {
            // The margin scales with font size. With size 12 and margin 0.25, the box grows by 3
            // units on every side.
            double margin = getFont().getSize2D() * getProperties().getDouble("margin");
            b = new Rectangle2D.Double(b.getX() - margin, b.getY() - margin, b.getWidth() + 2.0 * margin, b.getHeight() + 2.0 * margin);
        }

        return b;
    }

    @Override
    public double getHeight2() {
        // Sums (lines-1) steps of the first line's ascent+descent+leading, plus the first layout's
        // ascent and the last one's descent, without interline. For 3 lines with ascent 9, descent
        // 3 and leading 1, that is 2×13+9+3 = 38.
        return (double)((bounds.size() - 1) * (ascent + descent + leading)) + ((TextLayout)layouts.get(0)).getAscent() + ((TextLayout)layouts.get(layouts.size() - 1)).getDescent();
    }

    public int getLineCount() {
        return layouts.size();
    }

    public double getFirstLineOffset() {
        // Distance from the top of the first line's ink up to its baseline, as a positive number.
        return -((Rectangle2D)bounds.get(0)).getY();
    }

    public double getLastLineBottom() {
        // Bottom of the last line's ink relative to its own baseline.
        return ((Rectangle2D)bounds.get(bounds.size() - 1)).getHeight() + ((Rectangle2D)bounds.get(bounds.size() - 1)).getY();
    }

    @Override
    public double getWidth() {
        return maxAdvance;
    }

    public double getAscent2() {
        return ascent;
    }

    public float getLayoutWidth() {
        return maxAdvance;
    }

    public double getLineHeight() {
        return ascent + leading;
    }

    public double getInterline() {
        return getProperties().getDouble("interline");
    }

    public double getLastDescent() {
        return ((TextLayout)layouts.get(layouts.size() - 1)).getDescent();
    }

    public Font getFont() {
        return styledText.getFont();
    }

    /**
     * Averages the mean of the two values with the smaller one. For 2 and 4: m=3 and (3+2)/2 =
     * 2.5, which leans toward the smaller scale.
     */
    public static double blend(double d1, double d2) {
        double m = (d1 + d2) / 2.0;
        return (m + Math.min(d1, d2)) / 2.0;
    }

    @Override
    public AffineTransform getTransform(ViewContext vc) {
        // Translates to the anchor using separate x and y scales, then scales uniformly by blend
        // so glyphs keep their proportions under unequal scales, then rotates about the anchor.
        AffineTransform at = AffineTransform.getTranslateInstance(getX() * vc.getScaleX(), getY2() * vc.getScaleY());
        double s = TextLabel.blend(vc.getScaleX(), vc.getScaleY());
        at.scale(s, s);

        at.rotate(getAngle());

        return at;
    }

    /**
     * Left edge of the widest line in model x, ignoring rotation. For right alignment (1) it is x
     * - maxAdvance, for centered (0) x - maxAdvance/2, and for anything else x itself.
     */
    public double getAnchorX() {
        int hAlign = getProperties().getInt("text_hor_align");
        if (hAlign == 1)
            return getX() - maxAdvance;
        else if (hAlign == 0)
            return getX() - maxAdvance / 2.0;
        else
            return getX();
    }

    public float getBaselineY(int index) {
        return baselineOffsets[index];
    }

    /**
     * Start of a line relative to the anchor. Right-aligned lines end at the anchor and centered
     * lines are centred on it. With an advance of 40, centered gives -20 and right gives -40.
     */
    float getLineOffsetX(int index) {
        int hAlign = getProperties().getInt("text_hor_align");
        if (hAlign == 1)
            return -((Float)advances.get(index)).floatValue();
        else if (hAlign == 0)
            return -((Float)advances.get(index)).floatValue() / 2.0f;
        else
            return 0;
    }

    /**
     * Maps one line's layout coordinates into label coordinates.
     */
    AffineTransform getLineTransform(int index) {
        return AffineTransform.getTranslateInstance(getLineOffsetX(index), baselineOffsets[index]);
    }

    private boolean isDrawn() {
        return !hidden && (getProperties().getBoolean("fill") || getProperties().getBoolean("line"));
    }

    /**
     * The box is drawn in label coordinates, so it rotates and scales with the text. The fill is
     * painted before the border so the border stays on top. A positive style selects a dash
     * pattern scaled by the line width.
     */
    void drawFillAndLine(ViewContext vc, Graphics2D g) {
        if (!hidden)
            if (getProperties().getBoolean("fill") || getProperties().getBoolean("line")) {
                Graphics2D g2b = (Graphics2D)g.create();
                AffineTransform at = getTransform(vc);
                g2b.transform(at);
                Rectangle2D cache = getBounds();
                if (getProperties().getBoolean("fill")) {
                    g2b.setColor(getProperties().getColor("f_color"));
                    g2b.fill(cache);
                }

                if (getProperties().getBoolean("line")) {
                    double lw = getProperties().getDoubleOr("width", 1.0);
                    int lt = getProperties().getIntOr("style", 0);
                    if (lt > 0) {
                        float[] ditherPattern = PlotStyle.scaleDashPattern(lt, (float)lw);
                        g2b.setStroke(new BasicStroke((float)lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, ditherPattern, 0.0f));
                    } else
                        g2b.setStroke(new BasicStroke((float)lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

                    g2b.setColor(getProperties().getColor("color"));
                    g2b.draw(cache);
                }
                g2b.dispose();
            }
    }

    @Override
    protected void drawSelf(Graphics2D g, ViewContext vc) {
        // Layout is rebuilt on every paint because getBounds, line offsets and baselines all read
        // its results.
        layoutText(); //before calls to getBounds()

        Graphics2D g2b = (Graphics2D)g.create();
        g2b.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2b.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (!fixedText)
            drawFillAndLine(vc, g2b);

        AffineTransform at = getTransform(vc);
        int c = 0;
        // The string path draws the AttributedStrings with drawString, so the justified layouts
        // are not used there. t_color is the graphics colour for characters without their own
        // FOREGROUND.
        if (vc.getPlot().drawAsStrings) {
            for (Object attributedString : attributedStrings) {
                AttributedString s = (AttributedString)attributedString;
                Graphics2D g2c = (Graphics2D)g2b.create();
                g2c.setColor(getProperties().getColor("t_color"));
                g2c.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                AffineTransform at2 = new AffineTransform(at);
                // Java evaluates arguments left to right, so getLineOffsetX and baselineOffsets
                // both use the same c before it is incremented.
                at2.translate(getLineOffsetX(c), baselineOffsets[c++]);
                g2c.transform(at2);
                g2c.drawString(s.getIterator(), 0.0f, 0.0f);
                g2c.dispose();
            }

        } else {
            for (Object layout : layouts) {
                TextLayout l = (TextLayout)layout;
                Graphics2D g2c = (Graphics2D)g2b.create();

                AffineTransform at2 = new AffineTransform(at);
                at2.translate(getLineOffsetX(c), baselineOffsets[c++]);
                g2c.transform(at2);
                l.draw(g2c, 0, 0);
                g2c.dispose();
            }            
        }
        g2b.dispose();
    }

    @Override
    public void drawSelfScaled(Graphics2D g, ViewContext vc, double scaleX) {
        // Draws selection guides. Each line's baseline is drawn in guideColor, with a padded
        // rectangle per line when there is no box. With a box, a single rectangle is drawn around
        // getBounds, padded by vc.toModelX(1.0) plus half the border width.
        AffineTransform at = getTransform(vc);
        Graphics2D g2 = (Graphics2D)g.create();
        
        double d = vc.toModelX(3.0);
        int c = 0;
        for (Object bound : bounds) {
            Rectangle2D b = (Rectangle2D)bound;
            AffineTransform at2 = (AffineTransform)at.clone();
            at2.translate(getLineOffsetX(c), baselineOffsets[c++]);
            Shape s = at2.createTransformedShape(new Rectangle2D.Double(b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d));
            Shape s2 = at2.createTransformedShape(new Line2D.Double(b.getX() - d, 0, b.getX() + b.getWidth() + d, 0));
            g2.setColor(guideColor);
            g2.draw(s2); //draw the baseline
            if (!isDrawn()) { //draw a rectangle around each line
                g2.setColor(selectColor);
                g2.draw(s);
            }
        }

        if (isDrawn()) {
            g2.setColor(selectColor);
            g2.setStroke(new BasicStroke(1));
            Rectangle2D b = getBounds();
            d = vc.toModelX(1.0) + (getProperties().getBoolean("line") ? getProperties().getDouble("width") / 2.0 : 0);
            Shape s = at.createTransformedShape(new Rectangle2D.Double(b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d));
            g2.draw(s);
        }

        g2.dispose();
    }

    @Override
    public void drawForeground(Graphics2D g, ViewContext vc) {
        // Without fill or border the label has no visible frame, so each line gets a padded
        // outline in the default item colour.
        if (!isDrawn()) { // outline the lines if neither border nor fill are set
            AffineTransform at = getTransform(vc);
            double d = vc.toModelX(3.0);
            int c = 0;
            Graphics2D g2b = (Graphics2D)g.create();
            for (Object bound : bounds) {
                Rectangle2D b = (Rectangle2D)bound;
                AffineTransform at2 = (AffineTransform)at.clone();
                at2.translate(getLineOffsetX(c), baselineOffsets[c++]);
                Shape s = at2.createTransformedShape(new Rectangle2D.Double(b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d));

                g2b.setColor(PlotItem.defaultColor);
                g2b.draw(s);
            }
            g2b.dispose();
        }
    }

    @Override
    public void drawBoundsAndHandles(Graphics2D g, ViewContext vc, double scaleX) {
        // Outlines each line with 1 unit of padding and draws its baseline in hoverColor.
        AffineTransform at = getTransform(vc);
        int c = 0;
        for (Object bound : bounds) {
            Rectangle2D b = (Rectangle2D)bound;
            AffineTransform at2 = (AffineTransform)at.clone();
            at2.translate(getLineOffsetX(c), baselineOffsets[c++]);
            Shape s = at2.createTransformedShape(new Rectangle2D.Double(b.getX() - 1, b.getY() - 1, b.getWidth() + 2, b.getHeight() + 2));
            Shape s2 = at2.createTransformedShape(new Line2D.Double(b.getX() - 1, 0, b.getWidth() + b.getX() + 1, 0));
            g = (Graphics2D)g.create();
            g.setColor(hoverColor);

            g.draw(s);
            g.draw(s2); //draw the baseline
        }
        g.dispose();
    }

    @Override
    public Point getAnchorLocation(ViewContext vc, int anchor) {
        return null;
    }

    @Override
    public int getHandleCursor(int hd) {
        return -1;
    }

    @Override
    public int getHandleCount() {
        // The label offers no resize handles; snapAt likewise returns null.
        return 0;
    }

    @Override
    public SnapResult snapWith(ViewContext vc, Iterable snapCandidates, DoublePoint reqPos, boolean showSnap, DoublePoint lastSnap) {
        // The requested position is converted from view to model units by dividing by each scale.
        // The snapped result is multiplied back by the same scales at the end.
        double x = reqPos.x / vc.getScaleX();
        double y = reqPos.y / vc.getScaleY();
        // Offset from the anchor to the left edge of the widest line. With centered text and
        // maxAdvance 80, it is -40.
        double anchorX = getAnchorX() - getX();
        double angle = getAngle();

        SnapCandidate snapX = null;
        SnapCandidate snapY = null;
        if (showSnap) {
            // For unrotated text, x tries to snap the left edge, then the right edge, then the
            // centre of the widest line. y tries the baseline, then the point halfway up the first
            // line's ink.
            if (angle == 0) {
                SnapCandidate s = findXSnap(vc, snapCandidates, x + anchorX);
                if (s != null) {
                    snapX = s;
                    x = snapX.getCoordinate() - anchorX;
                } else {
                    s = findXSnap(vc, snapCandidates, x + anchorX + maxAdvance);
                    if (s != null) {
                        snapX = s;
                        x = snapX.getCoordinate() - anchorX - maxAdvance;
                    } else {
                        s = findXSnap(vc, snapCandidates, x + anchorX + maxAdvance / 2.0);
                        if (s != null) {
                            snapX = s;
                            x = snapX.getCoordinate() - anchorX - maxAdvance / 2.0;
                        }
                    }
                }

                SnapCandidate s2 = findYSnap(vc, snapCandidates, y);
                if (s2 != null) {
                    snapY = s2;
                    y = snapY.getCoordinate();
                } else {
                    // y grows downward, so y minus half the first-line offset lies halfway up the
                    // ink. The result adds the half back so that this point lands on the
                    // candidate.
                    s2 = findYSnap(vc, snapCandidates, y - getFirstLineOffset() / 2.0);
                    if (s2 != null) {
                        snapY = s2;
                        y = snapY.getCoordinate() + getFirstLineOffset() / 2.0;
                    }
                }
            } else {
                // Rotated text snaps only its anchor point.
                snapX = findXSnap(vc, snapCandidates, x);
                if (snapX != null)
                    x = snapX.getCoordinate();
                snapY = findYSnap(vc, snapCandidates, y);
                if (snapY != null)
                    y = snapY.getCoordinate();
            }
        }

        double snapXres = x;
        double snapYres = y;

        //prepare snap result and command
        double dx, dy;
        // A selected label, such as a boxed one where setBoxed also selects it, moves its parent
        // instead. The parent's new x and y are its old ones shifted by the label's move, stored
        // relative to the grandparent. Otherwise the label's own x and y are stored relative to
        // its parent.
        if (isSelected()) {
            dx = getParent().getX() - (getX() - x) - getParent().getParent().getX();
            dy = getParent().getY2() - (getY2() - y) - getParent().getParent().getY2();
        } else {
            dx = x - getParent().getX();
            dy = y - getParent().getY2();
        }

        String[] keys = {"x", "y"};
        String[] values = {Double.toString(dx), Double.toString(dy)};
        CompoundEdit ce = new CompoundEdit("Move Text Label");

        // The auto-position edit is added before the position edit in the same compound command.
        ce.add(createAutoPositionProperty());
        ce.add(StringArrayEdit.obtain(getModel(), isSelected() ? getParent().getProperties() : getProperties(), keys, values, "Move Text Label"));

        return new SnapResult(this, ce, snapX, snapY, null, null, snapXres * vc.getScaleX(), snapYres * vc.getScaleY());
    }

    @Override
    public SnapResult snapAt(ViewContext vc, Iterable snapCandidates, int hd, Point reqPos, boolean allowRotation, boolean proportional, boolean showSnap) {
        return null;
    }

    public boolean isOblique() {
        // The first character's style decides the result, and empty text reports false.
        // isUnderline works the same way.
        if (styledText.size() > 0)
            return styledText.runAt(0).oblique;
        else
            return false;
    }

    public boolean isUnderline() {
        if (styledText.size() > 0)
            return styledText.runAt(0).underline;
        else
            return false;
    }

    /**
     * Only characters whose oblique flag equals the first character's are set, so characters that
     * differ keep their state. The runs of styledText are changed in place before the edit stores
     * the resulting codes in format.
     */
    public Command2 changeOblique(boolean oblique) {
        boolean isOblique = isOblique();
        for (int i = 0; i < styledText.size(); ++i) {
            TextStyle style = styledText.runAt(i);
            if (style.oblique == isOblique)
                style.oblique = oblique;
        }

        return new PropertyEdit(getProperties(), "format", styledText.toStyleCodes());
    }

    /**
     * Like changeOblique, this sets underline only on characters that share the first character's
     * current state.
     */
    public Command2 changeUnderline(boolean underlined) {
        boolean wasUnderline = isUnderline();
        for (int i = 0; i < styledText.size(); ++i) {
            TextStyle style = styledText.runAt(i);
            if (style.underline == wasUnderline)
                style.underline = underlined;
        }

        return new PropertyEdit(getProperties(), "format", styledText.toStyleCodes());
    }

    public boolean isVisible2() {
        return visible2;
    }

    public void setVisible2(boolean visible) {
        this.visible2 = visible;
    }

    public void setDirectEdit(boolean directEdit) {
        // When set, changeAlignment and createAngleProperty return only the bare property edit,
        // without moving the anchor to compensate.
        this.directEdit = directEdit;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    // tick labels are selected together with their sibling tick labels
    public void setTickStyle(boolean tickStyle) {
        this.tickStyle = tickStyle;
    }

    @Override
    public boolean isLinked() {
        return tickStyle;
    }

    public void setGroupStart(boolean groupStart) {
        this.groupStart = groupStart;
    }

    // a label in the legend box stands for the box: it is moved and placed with it (snapWith, Dimensions)
    public void setBoxed(boolean boxed) {
        this.boxed = boxed;
        // A boxed label is also marked selected, which makes snapWith move the parent box.
        setSelected(boxed);
    }

    public TextConsumer getOwner() {
        return owner;
    }

    public void setOwner(TextConsumer owner) {
        this.owner = owner;
    }

    public EditPane createHandler(DrawingCanvas dc, Point firstClick) {
        return new EditPane(this, dc, firstClick);
    }

    /**
     * Moves the anchor along the text direction so the text stays visually in place when alignment
     * changes. Going from left to centered with maxAdvance 60 gives dx=30, and at angle 0 x grows
     * by 30. The same value returns an empty compound edit.
     */
    public Command2 changeAlignment(int value) {
        CompoundEdit ce = new CompoundEdit("Change Text Alignement");
        int oldAlign = getProperties().getInt("text_hor_align");
        if (value == oldAlign)
            return ce;

        if (directEdit)
            return new PropertyEdit(getProperties(), "text_hor_align", Integer.toString(value));
        else
            ce.add(new PropertyEdit(getProperties(), "text_hor_align", Integer.toString(value)));

        double dx = 0;
        // -1 and 2 both start at the anchor and are handled as left alignment. For any other old
        // value, dx stays 0.
        if (oldAlign == -1 || oldAlign == 2)
            if (value == 1)
                dx = maxAdvance;
            else if (value == 0)
                dx = maxAdvance / 2.0;
            else
                dx = 0;
        else if (oldAlign == 1) { //from right aligned
            if (value == -1 || value == 2)
                dx = -maxAdvance;
            else if (value == 0)
                dx = -maxAdvance / 2.0;
        } else if (oldAlign == 0) { //from centered
            if (value == -1 || value == 2)
                dx = -maxAdvance / 2.0;
            else if (value == 1)
                dx = maxAdvance / 2.0;
        }

        // The angle property a is in radians and drives the shift direction through cos and sin.
        double a = getProperties().getDouble("a");
        double dxX = dx * Math.cos(a);
        double dxY = dx * Math.sin(a);
        ce.add(new PropertyEdit(getProperties(), "x", Double.toString(getProperties().getX() + dxX)));
        ce.add(new PropertyEdit(getProperties(), "y", Double.toString(getProperties().getY() + dxY)));
        return ce;
    }

    /**
     * Rotates about the text's centre rather than its anchor. The anchor moves by minus the change
     * of the rotated centre offset. For a left-aligned offset of (50,-4) turning from 0 to π/2,
     * dReX=-1 and dImX=1 give dX=-46 and dY=54, so x grows by 46 and y drops by 54, and the centre
     * stays fixed.
     */
    @Override
    public Command2 createAngleProperty(double rad) {
        rad = normalizeAngle(rad);

        CompoundEdit ce = new CompoundEdit("Change Text Angle");
        double oldRad = getProperties().getDouble("a");
        if (rad == oldRad)
            return ce;

        if (directEdit)
            return new PropertyEdit(getProperties(), "a", Double.toString(rad));
        else
            ce.add(new PropertyEdit(getProperties(), "a", Double.toString(rad)));

        DoublePoint alignOffset = getAlignOffset();

        double oldA = oldRad;
        double newA = rad;

        double oldAsin = Math.sin(oldA);
        double newAsin = Math.sin(newA);
        double dImX = newAsin - oldAsin;
        double oldAcos = Math.cos(oldA);
        double newAcos = Math.cos(newA);
        double dReX = newAcos - oldAcos;

        double dX = alignOffset.x * dReX - alignOffset.y * dImX;
        double dY = alignOffset.x * dImX + alignOffset.y * dReX;

        ce.add(new PropertyEdit(getProperties(), "x", Double.toString(getProperties().getX() - dX)));
        ce.add(new PropertyEdit(getProperties(), "y", Double.toString(getProperties().getY() - dY)));

        return ce;
    }

    /**
     * Centre of the text relative to the anchor in unrotated coordinates. ix is the centre of the
     * widest line: +max/2 for left, -max/2 for right, 0 for centered. iy is the midpoint between
     * the top of the first line's ink and the bottom of the last line's ink. For one line with top
     * -9 and bottom 3, iy = (9+3)/2 - 9 = -3.
     */
    private DoublePoint getAlignOffset() {
        double ix = maxAdvance / 2.0;
        int hAlign = getProperties().getInt("text_hor_align");
        if (hAlign == 1)
            ix = -maxAdvance / 2.0;
        else if (hAlign == 0)
            ix = 0;

        double iy = (getBaselineY(layouts.size() - 1) - ((Rectangle2D)bounds.get(0)).getY() + (((Rectangle2D)bounds.get(bounds.size() - 1)).getY() + ((Rectangle2D)bounds.get(bounds.size() - 1)).getHeight())) / 2.0 + ((Rectangle2D)bounds.get(0)).getY();
        DoublePoint alignOffset = new DoublePoint(ix, iy);
        return alignOffset;
    }

}
