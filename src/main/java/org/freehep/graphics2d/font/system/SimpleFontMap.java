/*
 * Resolves fonts directly through AWT, taking style from each font's own style bits. Lists
 * families from the local graphics environment, fetched once and then cached.
 */
package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public class SimpleFontMap implements FontMap
{
  private String[] allFontFamilies = null;

  public String[] getAllFontFamilies() 
  {
    if(allFontFamilies == null)
      updateAllFontFamilies();
    return allFontFamilies;
  }

  public Font getFont(String familyName, int style, float size)
  {
    // Truncating the size for the int constructor and then deriving restores fractional sizes; for
    // example 10.5 becomes a 10-point font, then a 10.5-point one.
    return new Font(familyName, style, (int)size).deriveFont(size);
  }

  /**
   * Attributes left out are filled from the FONT entry, which is then required. A posture other
   * than POSTURE_REGULAR selects italic and a weight other than WEIGHT_REGULAR selects bold; only
   * TRANSFORM and SUPERSCRIPT are carried over onto the result.
   */
  public Font getFont(Map attributes) {
    Font  font=(Font) attributes.get(TextAttribute.FONT);

    String  family=(String) attributes.get(TextAttribute.FAMILY);
    if (family == null) {
      family = font.getFamily();
    }

    Number  fsize=(Number) attributes.get(TextAttribute.SIZE);
    if (fsize == null) fsize = new Float(font.getSize2D());

    Number posture = (Number) attributes.get(TextAttribute.POSTURE);
    if(posture == null)
      posture = font.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR;

    Number weight = (Number) attributes.get(TextAttribute.WEIGHT);
    if(weight == null)
      weight = font.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR;

    int  style=(TextAttribute.POSTURE_REGULAR.equals(posture) ? 0 : Font.ITALIC) |
               (TextAttribute.WEIGHT_REGULAR.equals(weight) ? 0 : Font.BOLD);

    font=getFont(family, style, fsize.floatValue());

    // derive this font
    Map  base=new HashMap();
    base.put(TextAttribute.TRANSFORM, attributes.get(TextAttribute.TRANSFORM));
    base.put(TextAttribute.SUPERSCRIPT, attributes.get(TextAttribute.SUPERSCRIPT));
    
    return font.deriveFont(base);
  }

  /**
   * Weight and posture are read from the font's style bits, while superscript is fixed at 0 and
   * width at 1 whatever the font carries.
   */
  public Map getAttributes(Font font) {
    Map  attrs=new HashMap();
    attrs.put(TextAttribute.FONT, font);
    attrs.put(TextAttribute.TRANSFORM, font.getTransform());
    attrs.put(TextAttribute.FAMILY, font.getFamily());
    attrs.put(TextAttribute.SIZE, new Float(font.getSize2D()));
    attrs.put(TextAttribute.WEIGHT,
              (font.getStyle() & Font.BOLD)!= 0 ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
    attrs.put(TextAttribute.POSTURE,
              (font.getStyle() & Font.ITALIC)!= 0 ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
    attrs.put(TextAttribute.SUPERSCRIPT, new Integer(0));
    attrs.put(TextAttribute.WIDTH, new Float(1));

    return attrs;
  }

  public int getStyle(Font font) {
    return font.getStyle();
  }
  
  private void updateAllFontFamilies()
  {
    allFontFamilies =
      GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
  }
}
