/*
 * Builds a table of system fonts for each family, in which each style slot (plain, bold, italic,
 * bold italic) holds the one font whose PostScript name best matches that style, and answers font
 * lookups from it. Style is read only from the part of the PostScript name after the first '-' or
 * '.', by searching it for known bold, italic and plain markers. updateAllFontsMap fills the table
 * and the sorted family list together, and the synchronized getters build both on first use.
 * Lookups fall back to deriving from the family's plain entry, then to a new AWT font.
 */
package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
 class AdequateFontMap  implements FontMap
{
  /**
   * A marker's index is its rating, and lower is preferred. The first marker found wins, so
   * 'Italic' is matched before the shorter 'It'.
   */
  private static final String[] PS_ITALIC_SUFFIXES = { "Italic", "Ital", "It", "Inclined" , "Ic" , "Oblique" , "Obl"};
  private static final String[] PS_BOLD_SUFFIXES = { "Bold", "Bd", "Medium", "Medi" , "Md" , "Demi", "Dm" , "ExtraBold"};

  /**  Основной набор данных: отобранные по стилю начертания шрифты.
   * 
   * The outer map maps "Family Name"->map2. The inner map maps style->Font.
   * Style is Font.BOLD, Font.ITALIC or Font.PLAIN.
   */
  private Map allFontsMap = null;

  /**
   *  Семейства шрифтов allFontsMap, закэшировано для getAllFontFamilies()
   */
  private String[] allFontFamilies = null;

  
  private synchronized Map getAllFontsMap() {
	    if(allFontsMap == null)
	      updateAllFontsMap();
	    return allFontsMap;
	  }
  
  private static final String[] PS_PLAIN_SUFFIXES = { "Regular", "Roman" , "Plain" };


/**
 * Sorting by PostScript name fixes the scan order in updateAllFontsMap. When two fonts of one
 * family and style rate equally, the one with the alphabetically smaller name is kept, because
 * only a strictly lower rating replaces an entry.
 */
static private void sortFontsByPSName(Font[] allFonts) {
    Arrays.sort(allFonts, new Comparator<Font>() {

	public int compare(Font o1, Font o2) {
	    return o1.getPSName().compareTo(o2.getPSName());
	}
	
    });
	
    }


  public final void updateAllFontsMap() {
    Font[] allFonts =
      GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    sortFontsByPSName(allFonts);

    allFontsMap = new HashMap(allFonts.length/3);
    

    
    
    
    // Each font is wrapped first so that getStyle and the ratings below see its PostScript name;
    // fonts of the FONT_SKIP family are left out.
    for(Font fnt : allFonts) {
      // Wrap the font so that its style is derived from its PostScript name.
      fnt = new AdequateFont(fnt, fnt.getPSName());

      String  familyName=fnt.getFamily();
      if (AdequateFont.FONT_SKIP.equals(familyName)) {
	continue;
      }



      Map styleMap = (Map) allFontsMap.get(familyName);
      if(styleMap == null) {
	styleMap = new HashMap();
	allFontsMap.put(familyName, styleMap);
      }
      
      // Keeps the lowest-rated font for each style. For example 'Family-Bold' rates 0 and beats
      // 'Family-BoldMT', which rates 1 because 'mt' is left after the known markers are removed.
      int  style=getStyle(fnt);
      Font  f=(Font) styleMap.get(style);
      if (f == null) {
        styleMap.put(style, fnt);
      } else if (getFontStyleRating(fnt) < getFontStyleRating(f)) {
        styleMap.put(style, fnt);
      }
    }

    allFontFamilies = new String[allFontsMap.size()];
    int idx=0;
    for(String family : ((Set<String>) allFontsMap.keySet())) {
      allFontFamilies[idx++] = family;
    }
    
    Arrays.sort(allFontFamilies);
  }

  /**
   * Sums the non-negative italic, bold and plain ratings, and adds 1 when text other than known
   * markers remains in the style part; lower means a closer match. For 'Family-BoldItalic' the
   * italic rating is 0 and the bold rating is 0. The plain rating is -1 and is skipped, and
   * nothing is left over, so the total is 0.
   */
  public static int getFontStyleRating(Font font) {
    int rating = 0;
    int rt = getItalicRating(font);
    if(rt >= 0)
      rating += rt;

    rt = getBoldRating(font);
    if(rt >= 0)
      rating += rt;
    
    rt = getPlainRating(font);
    if(rt >= 0) {
      rating += rt;
    }

    // Аутсайдеры. Приоритет - у полностью "пустых" имен.
    String psStyle = getPSStyleString(font).toLowerCase();
    psStyle = removeKnownSuffixes(psStyle, PS_BOLD_SUFFIXES);
    psStyle = removeKnownSuffixes(psStyle, PS_ITALIC_SUFFIXES);
    psStyle = removeKnownSuffixes(psStyle, PS_PLAIN_SUFFIXES);
    if(psStyle.length() > 0)
      rating++;


    
    return rating;
  }
  /**
   * Only the ITALIC and BOLD bits of style are kept. An exact style entry is resized; otherwise
   * the family's plain entry is derived with the requested style, and its getStyle still reports
   * what its PostScript name says. Unknown families, or families without a plain entry, get a new
   * AWT font.
   */
  public Font getFont(String familyName, int style, float size) {
    style &= (Font.ITALIC | Font.BOLD);
    
    Map styleMap = (Map) getAllFontsMap().get(familyName);
    if(styleMap != null) {
      Font font = (Font) styleMap.get(style);
      if(font != null)
        return font.deriveFont(size);
      else {
        font = (Font) styleMap.get(Font.PLAIN);
        if(font != null) {
          font = font.deriveFont(style, size);
          return font;
        }
      }
    }

    // Фолбэчная реализация... В надежде на "повезет...".
    return new Font(familyName, style, (int)size).deriveFont(size);
  }

  public Font getFont(String family, boolean italic, boolean bold, float size) {
    int  style=0;
    if(italic) style |= Font.ITALIC;
    if(bold) style |= Font.BOLD;
    return getFont(family, style, size);
  }

  
  public synchronized String[] getAllFontFamilies()
  {
    if(allFontFamilies == null)
      updateAllFontsMap();
    return allFontFamilies;
  }

  /**
   * 'Family-BoldMT' gives 'BoldMT'. A name with neither separator gives an empty string, which the
   * ratings treat as plain.
   */
  public static String getPSStyleString(Font font) {
    String name = font.getPSName();

    int idx = name.indexOf('-');
    if(idx < 0)
      idx = name.indexOf('.');

    if(idx < 0)
      return "";
    return name.substring(idx+1);
  }

  private static String removeKnownSuffixes(String composedName, String[] suffixes) {
    for(int i=0; i < suffixes.length; i++) {
      composedName = composedName.replace(suffixes[i].toLowerCase(), "");
    }
    return composedName;
  }



  /**
   * For 'Family-DemiBold' this returns 0, since 'Bold' is checked before 'Demi'.
   */
  private static int getBoldRating(Font font) {
    String style = getPSStyleString(font).toLowerCase();
    for(int i=0; i < PS_BOLD_SUFFIXES.length; i++) {
        if(style.contains(PS_BOLD_SUFFIXES[i].toLowerCase()))
          return i;
    }
    
    return -1;
  }

  private static int getItalicRating(Font font) {
    String style = getPSStyleString(font).toLowerCase();
    for(int i=0; i < PS_ITALIC_SUFFIXES.length; i++) {
      if(style.contains(PS_ITALIC_SUFFIXES[i].toLowerCase()))
        return i;
    }

    return -1;
  }
  
  /**
   * Returns -1 for any bold or italic font. Otherwise it returns 0 to 2 for a matched plain
   * marker, 3 for an empty style part and 4 for unrecognised text, so explicit markers outrank
   * bare names.
   */
  public static int getPlainRating(Font font) {
    if(isItalic(font) || isBold(font))
      return -1;
    
    String style = getPSStyleString(font).toLowerCase();

    // Полностью "пустые" имена.
    if(style.length() == 0)
      return PS_PLAIN_SUFFIXES.length;
    
    for(int i=0; i < PS_PLAIN_SUFFIXES.length; i++) {
      if(style.contains(PS_PLAIN_SUFFIXES[i].toLowerCase()))
        return i;
    }

    return PS_PLAIN_SUFFIXES.length+1;
  }
  
  public static boolean isBold(Font font) {
    return getBoldRating(font) >= 0;
  }


  public static boolean isItalic(Font font) {
    return getItalicRating(font) >= 0;
  }


  public static int getFontStyle(Font font) {
    int  style=0;
    if(isItalic(font)) style |= Font.ITALIC;
    if(isBold(font)) style |= Font.BOLD;
    return style;
  }
  
  
  public int getStyle(Font font) {
    return getFontStyle(font);
  }

  /**
   * Missing FAMILY, SIZE, POSTURE or WEIGHT values are taken from the FONT entry, which must then
   * be present. Any posture other than POSTURE_REGULAR counts as italic and any weight other than
   * WEIGHT_REGULAR as bold; only TRANSFORM and SUPERSCRIPT from the input are applied to the
   * chosen font.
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
      posture = isItalic(font) ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR;

    Number weight = (Number) attributes.get(TextAttribute.WEIGHT);
    if(weight == null)
      weight = isBold(font) ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR;

    boolean  italic=!TextAttribute.POSTURE_REGULAR.equals(posture);
    boolean bold=!TextAttribute.WEIGHT_REGULAR.equals(weight);
    
    font=getFont(family, italic, bold, fsize.floatValue());

    Map  base=new HashMap();
    base.put(TextAttribute.TRANSFORM, attributes.get(TextAttribute.TRANSFORM));
    base.put(TextAttribute.SUPERSCRIPT, attributes.get(TextAttribute.SUPERSCRIPT));
    
    return font.deriveFont(base);
  }

  /**
   * Posture and weight come from the PostScript name, not from the font's style bits; superscript
   * and width are always 0 and 1.
   */
  public Map getAttributes(Font font) {
    Map  attrs=new HashMap();
    attrs.put(TextAttribute.FONT, font);
    attrs.put(TextAttribute.TRANSFORM, font.getTransform());
    attrs.put(TextAttribute.FAMILY, font.getFamily());
    attrs.put(TextAttribute.SIZE, new Float(font.getSize2D()));
    attrs.put(TextAttribute.WEIGHT,
              isBold(font) ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
    attrs.put(TextAttribute.POSTURE,
              isItalic(font) ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
    attrs.put(TextAttribute.SUPERSCRIPT, new Integer(0));
    attrs.put(TextAttribute.WIDTH, new Float(1));

    return attrs;
  }

  
  /**
   * Prints the PostScript and logical name of every system font, then each family in the table
   * with its style slots and chosen PostScript names, to standard output; builds the table if
   * needed.
   */
  public void dumpAllFontsMap()
  {
    StringBuffer  b=new StringBuffer();
    Font[]  allFonts=GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    for(Font fnt : allFonts) {
      b.append(fnt.getPSName()+",\t"+fnt.getName()+"\n");
    }
    
    b.append("\n==========================\n");

    
    Set  families=getAllFontsMap().keySet();
    for(String family : ((Set<String>)families)) {
      b.append(family+"\n");
      Map  styleMap=(Map) getAllFontsMap().get(family);
      Set  styles=styleMap.keySet();
      for(Integer style : ((Set<Integer>)styles)) {
        b.append("\t "+
                 ((style.intValue() & Font.BOLD) > 0 ? "BOLD " : "")+
                 ((style.intValue() & Font.ITALIC) > 0 ? "ITALIC " : ""));
        Font  f=(Font) styleMap.get(style);
        b.append(f.getPSName());
        b.append("\n");
      }
    }
    System.out.println(b.toString());
  }
  
}
