/*
 * Static entry point for font lookup. Every call goes to one shared FontMap, which is a
 * SimpleFontMap until setFontMap or useAdequateFontMap replaces it for all later callers.
 */
package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.util.Map;

public class FontsSystem
{
  private static boolean  useFontMap=false;

  static private FontMap  fontMap =
    new SimpleFontMap();

  public static String[] getAllFontFamilies() {
    return fontMap.getAllFontFamilies();
  }

  public static Font getFont(String familyName, int style, float size) {
    return fontMap.getFont(familyName, style, size);
  }

  public static Font getFont(Map attributes) {
    return fontMap.getFont(attributes);
  }

  public static Map getAttributes(Font font) {
    return fontMap.getAttributes(font);
  }

  public static int getStyle(Font font){
  return fontMap.getStyle(font);
}

  public static void setFontMap(FontMap m) {
    fontMap = m;
  }



  
  /**
   * Each call installs a new AdequateFontMap, whose font table is built again on first use.
   */
  public static void useAdequateFontMap() { setFontMap(new AdequateFontMap());
  }
  
}
