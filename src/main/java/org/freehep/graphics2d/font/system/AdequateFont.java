/*
 * Wraps an AWT font so that AdequateFontMap works out its bold, italic and plain flags from a
 * stored PostScript name rather than from the font's own style bits. Every deriveFont overload
 * wraps the derived font again with the same stored name, so a derived copy keeps the name-based
 * classification even when the style argument differs. getItalicAngle always reports 0.
 */
package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.util.Map;

@SuppressWarnings("serial")
class AdequateFont extends Font {

  public AdequateFont(Font sourceFont, String name) {
    super(sourceFont);
    this.psName = name;
  }
  
  static final String FONT_SKIP="Calibri Light";
  
  /**
   * Returned by getPSName and parsed by AdequateFontMap for the style flags; set at construction
   * and passed unchanged to every derived copy.
   */
  private String psName;

  public float getItalicAngle() {
    // Сбрасываем угол, он не используется:
    super.getItalicAngle();
    return 0;
  }
  
  public int getStyle() {
    return AdequateFontMap.getFontStyle(this);
  }
  
  public boolean isBold() {
    return AdequateFontMap.isBold(this);
  }
  
  public boolean isItalic() {
    return AdequateFontMap.isItalic(this);
  }

  public boolean isPlain() {
    return !isItalic() && !isBold();
  }
  
  public String getPSName()
  {
    return psName;
  }
  
  public Font deriveFont(int style, float size) {
    return new AdequateFont(super.deriveFont(style, size), psName);
  }

  public Font deriveFont(int style, AffineTransform trans) {
    return new AdequateFont(super.deriveFont(style, trans), psName);
  }
  
  public Font deriveFont(float size) {
    return new AdequateFont(super.deriveFont(size), psName);
  }
  
  public Font deriveFont(AffineTransform trans) {
    return new AdequateFont(super.deriveFont(trans), psName);
  }
  
  public Font deriveFont(int style) {
    return new AdequateFont(super.deriveFont(style), psName);
  }

  public Font deriveFont(Map<? extends AttributedCharacterIterator.Attribute, ?> attributes) {
    return new AdequateFont(super.deriveFont(attributes), psName);
  }
  
}
