/*
 * Border that draws a bold title at the top left, followed by a two-tone horizontal rule running
 * to the right edge. The top inset reserves room for the text height plus padding. Text is laid
 * out afresh on every paint and every inset request, using the desktop's antialiasing hint when
 * one exists. Static helpers create plain vertical and horizontal separators.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class LabeledSeparatorBorder extends AbstractBorder{

	public static JComponent createVerticalSeparator(){
		return new JSeparator(SwingConstants.VERTICAL);
	}
	
	public static JComponent createHorizontalSeparator(){
		return new JSeparator(SwingConstants.HORIZONTAL);
	}
	
	/**
	 * The default adds 5 pixels on the left only; margin.top is added on top of the title height.
	 */
	private Insets margin = new Insets(0,5,0,0);
	protected String title;
	
	public LabeledSeparatorBorder(String title) {
		this.title = title;
	}
	
	public LabeledSeparatorBorder(String title, Insets margin){
		this.title = title;
		this.margin = margin;
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		super.paintBorder(c, g, x, y, width, height);
		
		TextLayout layout = createTextLayout(c);
		// The title starts 5 pixels in, with its baseline 5 pixels plus the ascent down, measured
		// from the graphics origin.
		int posx = 5;
		int posy = (int)(5.f +layout.getAscent());
		layout.draw((Graphics2D)g, posx, posy);
		
		// The rule sits at the baseline minus half the ascent, plus one. With ascent 12, the
		// baseline is 17 and the rule lies at y 12.
		int ly = (int) (posy-Math.round(layout.getAscent()/2.) + 1);
		// The rule starts 5 pixels after the title's advance and ends 5 pixels before the right
		// edge.
		int lx0 = (int) (posx+layout.getAdvance() + 5);
		int lx1 = x+width-5;
		
		// Falls back to fixed colours when the look and feel defines none. The second line, one
		// pixel lower in the background colour, gives a two-tone edge.
		Color fg = UIManager.getDefaults().getColor("Separator.foreground");
		if(fg==null) fg = Color.lightGray;

		Color bg = UIManager.getDefaults().getColor("Separator.background");
		if(bg==null) bg = Color.white;
		
		g.setColor(fg);
		g.drawLine(lx0, ly, lx1, ly);
	
		g.setColor(bg);
		g.drawLine(lx0, ly+1, lx1, ly+1);
		
	}

	private TextLayout createTextLayout(Component c) {
		Object aa = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
		{
			// Antialiasing stays on unless the desktop hints name another setting.
			Map map = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
			if(map!=null){
				if(map.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING)){
					aa = map.get(RenderingHints.KEY_TEXT_ANTIALIASING);
				}
			}
		}
		Font font = c.getFont();
		// Falls back to a 12-point plain Dialog font when the component has no font; either font
		// is then made bold.
		if(font==null) font = new Font("Dialog",Font.PLAIN,12);
		font = font.deriveFont(Font.BOLD);
		// An identity transform measures the text at unscaled size.
		TextLayout layout = new TextLayout(title, font, new FontRenderContext(new AffineTransform(),
				aa, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT));
		return layout;
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		return this.getBorderInsets(c, new Insets(0, 0, 0, 0));
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		TextLayout layout = createTextLayout(c);
		insets.left = margin.left;
		insets.right = margin.right;
		insets.bottom = margin.bottom;
		// Top inset is margin.top plus the text height plus 10. With ascent 12, descent 3 and the
		// default margin, that gives 25.
		insets.top = (int) (margin.top + layout.getAscent() + layout.getDescent() + 5 + 5 + 0);
		
		return insets;
	}
	
	@Override
	public boolean isBorderOpaque() {
		// Only the text and the rule are painted, so the background shows through.
		return false;
	}

	
	
}
