/*
 * Contract for a font lookup strategy; FontsSystem hands every call to one.
 */
package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.util.Map;

public interface FontMap
{
  public String[] getAllFontFamilies();
  
  public Font getFont(String familyName, int style, float size);

  public Font getFont(Map attributes);

  public Map getAttributes(Font font);
  
  public int getStyle(Font font);
}
