/*
 * Stores text as a list of CharCell runs, one per character, each with its own style, plus a
 * default style that the last appended or inserted style replaces. Editing methods insert, remove
 * and restyle cells by index; toString joins their characters, and substituteLigature searches
 * that string to swap a matching character group for one ligature cell. toStyleCodes and
 * applyStyleCodes turn per-character styling into a compact range string and back, both measured
 * against a base font and color taken from the cells. Static helpers check whether a font has real
 * glyphs for characters, with an extra glyph-code test on Mac.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mixed text style string container.
 */
public final class StyledText
{

    /**
     * One CharCell per character, in text order; every index used by the editing methods and by
     * the style codes is a position in this list.
     */
    private List runs;  // mutable
    /**
     * Used when the list is empty and by append; appendStyled, insertStyled and insertChar replace
     * it with a copy of their style, and applyStyleCodes with a copy of the first cell.
     */
    private TextStyle defaultStyle;

    /**
     * Shared identity-transform context with antialiasing and fractional metrics on, used by
     * canDisplayGlyph to build glyph vectors.
     */
    private static FontRenderContext fontRenderContext
            = new FontRenderContext(new AffineTransform(), true, true);

    public StyledText()
    {
        runs = new ArrayList();
        defaultStyle = new TextStyle();
    }

    public StyledText(String text, TextStyle style)
    {
        // Chains to the no-argument constructor first so the list and default style exist before
        // the text is appended.
        this();

        appendStyled(text, style);
    }

    public CharCell runAt(int i)
    {
        return (CharCell) runs.get(i);
    }

    public int size()
    {
        return runs.size();
    }

    public void addRun(CharCell run)
    {
        runs.add(run);
    }

    public void addAll(StyledText add)
    {
        // Adds the same CharCell objects rather than copies, so a later style change on one of
        // those cells shows in both texts.
        runs.addAll(add.runs);
    }

    public void append(String text)
    {
        // Reuses whichever style was last made the default, so appended text continues the style
        // of the previous insertion.
        appendStyled(text, defaultStyle);
    }

    /**
     * Adds text string using layout format. External element remains without
     * changes.
     */
    public void appendStyled(String text, TextStyle ts)
    {
        // The default is replaced before the loop, so even an empty string changes it.
        defaultStyle = ts.copy();
        for (int i = 0; i < text.length(); ++i)
            runs.add(new CharCell(text.charAt(i), ts));
    }

    /**
     * Inserts text string using layout format. External element remains without
     * changes.
     */
    public void insertStyled(int pos, String text, TextStyle ts)
    {
        defaultStyle = ts.copy();
        // pos advances after each insert so the characters keep their order: inserting "ab" at 2
        // puts a at 2 and b at 3; pos may equal size() to append at the end.
        for (int i = 0; i < text.length(); ++i)
            runs.add(pos++, new CharCell(text.charAt(i), ts));
    }

    /**
     * Inserts all runs of another text.
     */
    public void insertAll(int insIndex, StyledText add)
    {
        // clone is not needed
        runs.addAll(insIndex, add.runs);
    }

    public void removeRange(int start, int length)
    {
        // Removing at start each time deletes consecutive cells because later ones shift down;
        // start plus length must not exceed size(), or the list throws after part of the range is
        // gone.
        for (int i = 0; i < length; ++i)
            runs.remove(start);
    }

    /**
     * Inserts styled char.
     */
    public void insertChar(int pos, char ch, TextStyle ts)
    {
        defaultStyle = ts.copy();
        runs.add(pos, new CharCell(ch, ts));
    }

    public static boolean canDisplayGlyph(Font font, char ch)
    {
        // A character the font reports as not displayable fails at once, without building a glyph
        // vector.
        if (!font.canDisplay(ch))
            return false;

        // When Platform.isMac() is true the character must also map to a glyph code above zero
        // that is not the font's missing-glyph code.
        if (Platform.isMac())
        {
            GlyphVector gv = font.createGlyphVector(
                    fontRenderContext, "" + ch);
            int glyphCode = gv.getGlyphCode(0);

            if (glyphCode <= 0 || glyphCode == font.getMissingGlyphCode())
                return false;
        }

        return true;
    }

    public static boolean canDisplayAll(FontRenderContext frc,
                                        Font font, String s)
    {
        // canDisplayUpTo returns -1 only when every character can be shown, so any index of zero
        // or more means failure.
        if (font.canDisplayUpTo(s) >= 0)
            return false;

        if (Platform.isMac())
        {
            // Unlike canDisplayGlyph, this uses the caller's render context and checks every glyph
            // in the vector.
            GlyphVector gv = font.createGlyphVector(frc, s);

            for (int i = 0; i < gv.getNumGlyphs(); ++i)
            {
                int glyphCode = gv.getGlyphCode(i);

                if (glyphCode <= 0 || glyphCode == font.getMissingGlyphCode())
                    return false;
            }
        }

        return true;
    }

    /**
     * Applies font ligature if the font can display it and the whole
     * matched string has the same style.
     */
    public void substituteLigature(String ligature, char cut)
    {
        // The plain string is searched while the cell list is edited, so it is rebuilt after each
        // replacement to keep its indexes aligned with the cells.
        String text = toString();

        int index = -1;
        // Each search resumes at index + 1, which after a replacement is just past the new
        // ligature cell, so it is not matched again.
        while ((index = text.indexOf(ligature, index + 1)) >= 0)
        {
            // don't use for "ff"+"i"=="ffi" or "ff"+"l"=="ffl"
            if ("ff".equals(ligature)
                    && (index + 2) < runs.size()
                    && (((CharCell) runs.get(index + 2)).getChar() == 'i'
                    || ((CharCell) runs.get(index + 2)).getChar() == 'l'))
                continue;

            // The first matched cell supplies the style that every other matched cell must equal
            // through sameAs, and the style given to the ligature cell.
            TextStyle ts = (TextStyle) runs.get(index);
            boolean shouldBreak = true;

            // The loop stops at the first cell that differs, leaving shouldBreak false so the
            // match is skipped.
            for (int i = index + 1; i < index + ligature.length()
                    && shouldBreak; ++i)
                if (!ts.sameAs(runs.get(i)))
                    shouldBreak = false;

            if (shouldBreak)
            {
                // The Font is built with the truncated int size and then derived with the float
                // size, so a size such as 10.5 is kept rather than becoming 10.
                Font f = new Font(
                        ts.fontName, (ts.bold ? Font.BOLD : 0)
                        | (ts.italic ? Font.ITALIC : 0),
                        (int) ts.fontSize);
                f = f.deriveFont(ts.fontSize);

                // If that font cannot show the ligature character, the match is left unchanged and
                // the search goes on.
                if (!canDisplayGlyph(f, cut))
                    continue;

                // Example: "fi" found at index 2 of "a fine": cells 2 and 3 are removed and one
                // cell holding cut is inserted at 2, shortening the text by one; insertChar also
                // makes ts the default style.
                for (int i = 0; i < ligature.length(); ++i)
                    runs.remove(index);

                insertChar(index, (char) cut, ts);

                text = toString();
            }
        }
    }

    /**
     * Parses text attributes written by toStyleCodes method.
     */
    public void applyStyleCodes(String styleCodes)
    {
        // Null or empty input leaves the cells and the default style unchanged.
        if (styleCodes == null || styleCodes.length() == 0)
            return;

        // Example: "4-5-s12.0" gives begin 4, tail "5-s12.0", end 5, command 's' and parameter
        // "12.0", so cells 4 and 5 get size 12.0.
        String[] tokens = styleCodes.split(";");
        for (String segment : tokens)
        {
            try
            {
                // A segment with no '-' is skipped; one with a single '-' ends parsing at once, so
                // the default style is not updated.
                int pos1 = segment.indexOf('-'), pos2;
                if (pos1 < 0)
                    continue;

                int begin = Integer.parseInt(segment.substring(0, pos1));
                String tail = segment.substring(pos1 + 1);
                if ((pos2 = tail.indexOf('-')) >= 0)
                {
                    int end = Integer.parseInt(tail.substring(0, pos2));
                    tail = tail.substring(pos2 + 1);

                    // An empty tail after the second '-' throws here, and the catch below moves on
                    // to the next segment.
                    char cmd = tail.charAt(0);
                    String parameter = tail.substring(1);

                    // Flag commands only ever set a flag to true, so codes add styles on top of
                    // what the cells already carry and clear nothing.
                    if (cmd == 'b')
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).bold = true;
                    else if (cmd == 'i')
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).italic = true;
                    else if (cmd == 'u')
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).underline = true;
                    else if (cmd == 'o')
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).oblique = true;
                    else if (cmd == 'd')
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).subscript = true;
                    else if (cmd == 'p')
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).superscript = true;
                    else if (cmd == 'f')
                    {
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).fontName =
                                    FontCodec.resolveFamily(parameter);
                    }
                    else if (cmd == 'c')
                    {
                        // The parameter is the signed int written from getRGB; the true flag keeps
                        // its alpha byte.
                        Color c = new Color(Integer.parseInt(parameter), true);
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).color = c;
                    }
                    else if (cmd == 's')
                    {
                        float sz = Float.parseFloat(parameter);
                        for (int i = begin; i <= end; ++i)
                            ((CharCell) runs.get(i)).fontSize = sz;
                    }
                }
                else
                    return;
            }
            catch (Exception e)
            {
            }
        }
        // After parsing, the default becomes a copy of the first cell, so later append calls
        // continue in that cell's style.
        if (runs.size() > 0)
            defaultStyle = ((CharCell) runs.get(0)).copyCell();
    }

    /**
     * Creates text with minimal format specification. Groups are separated
     * by ';' char. Each group holds a range "begin-end-", a style character
     * and an optional parameter. Ex: "0-1-b;4-5-s12.0;" means: letters 0 and
     * 1 differ in bold from the base font, letters 4 and 5 have size 12.
     */
    public String toStyleCodes()
    {
        // Each attribute is scanned in its own pass, so the output is grouped by attribute in the
        // order b, i, u, o, d, p, s, c, f, with inclusive ranges.
        StringBuffer codes = new StringBuffer();

        // The base comes from getFont and getColor: family, size and color of the first cell, and
        // bold or italic only when every cell has it.
        Font f = getFont();
        String fontName = f.getFamily();
        boolean boldFont = f.isBold();
        boolean italicFont = f.isItalic();
        Color foreColor = getColor();
        int fontSize = f.getSize();

        int begin = 0;

        // bold format
        boolean bRunMode = false;
        for (int i = 0; i < runs.size(); ++i)
        {
            boolean isBold = ((CharCell) runs.get(i)).bold;

            // A bold run covers cells whose flag differs from the base font's, so with a bold base
            // the range marks non-bold cells.
            if (bRunMode)
            {
                if (isBold == boldFont)
                {
                    bRunMode = false;
                    appendRunCode(codes, begin, i - 1, 'b', null);
                }
            }
            else if (isBold != boldFont)
            {
                bRunMode = true;
                begin = i;
            }
        }

        // Closes a run still open at the last cell, ending it at size() - 1.
        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 'b', null);

        // italic format
        bRunMode = false;
        for (int i = 0; i < runs.size(); ++i)
        {
            boolean isItalic = ((CharCell) runs.get(i)).italic;

            if (bRunMode)
            {
                if (isItalic == italicFont)
                {
                    bRunMode = false;
                    appendRunCode(codes, begin, i - 1, 'i', null);
                }
            }
            else if (isItalic != italicFont)
            {
                bRunMode = true;
                begin = i;
            }
        }

        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 'i', null);

        // underline
        bRunMode = false;
        // Underline, oblique, subscript and superscript are compared with false, not with the base
        // font, so their ranges cover exactly the cells where the flag is set.
        for (int i = 0; i < runs.size(); ++i)
        {
            boolean underline = ((CharCell) runs.get(i)).underline;

            if (bRunMode)
            {
                if (!underline)
                {
                    bRunMode = false;
                    appendRunCode(codes, begin, i - 1, 'u', null);
                }
            }
            else if (underline)
            {
                bRunMode = true;
                begin = i;
            }
        }

        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 'u', null);

        // oblique
        bRunMode = false;
        for (int i = 0; i < runs.size(); ++i)
        {
            boolean overline = ((CharCell) runs.get(i)).oblique;

            if (bRunMode)
            {
                if (!overline)
                {
                    bRunMode = false;
                    appendRunCode(codes, begin, i - 1, 'o', null);
                }
            }
            else if (overline)
            {
                bRunMode = true;
                begin = i;
            }
        }

        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 'o', null);

        // subscript
        bRunMode = false;
        for (int i = 0; i < runs.size(); ++i)
        {
            boolean doubleUnderline = ((CharCell) runs.get(i)).subscript;

            if (bRunMode)
            {
                if (!doubleUnderline)
                {
                    bRunMode = false;
                    appendRunCode(codes, begin, i - 1, 'd', null);
                }
            }
            else if (doubleUnderline)
            {
                bRunMode = true;
                begin = i;
            }
        }

        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 'd', null);

        // superscript
        bRunMode = false;
        for (int i = 0; i < runs.size(); ++i)
        {
            boolean superscript = ((CharCell) runs.get(i)).superscript;

            if (bRunMode)
            {
                if (!superscript)
                {
                    bRunMode = false;
                    appendRunCode(codes, begin, i - 1, 'p', null);
                }
            }
            else if (superscript)
            {
                bRunMode = true;
                begin = i;
            }
        }

        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 'p', null);

        // font size is saved as 'run' state - size interval
        bRunMode = false;
        // Example: base size 10, cell sizes 10,12,12,14,10: a run opens at 1 with 12, closes at 3
        // as "1-2-s12.0;", reopens at 3 with 14, and closes at 4 as "3-3-s14.0;" since 10 equals
        // the base.
        float runFontSize = (float) fontSize;
        for (int i = 0; i < runs.size(); ++i)
        {
            float size = ((CharCell) runs.get(i)).fontSize;

            // Two separate ifs let a size change close one run and open the next at the same
            // index; sizes are compared with the base font's int size.
            if (bRunMode && size != runFontSize)
            {
                bRunMode = false;
                appendRunCode(codes, begin, i - 1, 's', Float.toString(runFontSize));
            }
            if (!bRunMode && size != fontSize)
            {
                bRunMode = true;
                runFontSize = size;
                begin = i;
            }
        }

        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 's', Float.toString(runFontSize));

        // color
        bRunMode = false;
        Color runForeColor = foreColor;
        for (int i = 0; i < runs.size(); ++i)
        {
            Color color = ((CharCell) runs.get(i)).color;

            // Colors are compared with equals, and each range's color is written as its getRGB
            // int.
            if (bRunMode && !runForeColor.equals(color))
            {
                bRunMode = false;
                appendRunCode(codes, begin, i - 1, 'c',
                              Integer.toString(runForeColor.getRGB()));
            }
            if (!bRunMode && !foreColor.equals(color))
            {
                bRunMode = true;
                runForeColor = color;
                begin = i;
            }
        }

        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 'c',
                          Integer.toString(runForeColor.getRGB()));

        bRunMode = false;
        String runFontName = fontName;
        for (int i = 0; i < runs.size(); ++i)
        {
            String fn = ((CharCell) runs.get(i)).fontName;

            // Font names are compared with the family of the base Font, not with the first cell's
            // stored name.
            if (bRunMode && !runFontName.equals(fn))
            {
                bRunMode = false;
                appendRunCode(codes, begin, i - 1, 'f', runFontName);
            }
            if (!bRunMode && !fontName.equals(fn))
            {
                bRunMode = true;
                runFontName = fn;
                begin = i;
            }
        }

        if (bRunMode)
            appendRunCode(codes, begin, runs.size() - 1, 'f', runFontName);


        return codes.toString();
    }

    /**
     * Writes one group as "begin-end-" plus the command letter, the optional parameter, and a
     * closing ';'.
     */
    private static void appendRunCode(StringBuffer codes, int begin, int end,
                                      char cmd, String optional)
    {
        codes.append(Integer.toString(begin));
        codes.append('-');
        codes.append(Integer.toString(end));
        codes.append('-');
        codes.append(cmd);

        if (optional != null)
            codes.append(optional);

        codes.append(';');
    }

    /**
     * Computes font from first char of StyledText.
     */
    public Font getFont()
    {
        // With no cells the font is built from the default style.
        TextStyle ts = runs.isEmpty() ? defaultStyle : (TextStyle) runs.get(0);
        String fontName = ts.fontName;
        float fontSize = ts.fontSize;
        boolean boldFont = ts.bold;
        boolean italicFont = ts.italic;

        // Once a cell differs from the first, the flag stays false, so the font is bold or italic
        // only when every cell is; name and size come from the first cell alone.
        for (int i = 1; i < runs.size(); ++i)
        {
            CharCell cs = (CharCell) runs.get(i);

            if (cs.bold != boldFont)
                boldFont = false;

            if (cs.italic != italicFont)
                italicFont = false;
        }

        Font f = new Font(fontName,
                     (boldFont ? Font.BOLD : 0) | (italicFont ? Font.ITALIC : 0),
                     (int) fontSize);

        // compute float point fontSize
        f = f.deriveFont(fontSize);

        return f;
    }

    /**
     * Computes color from first char of StyledText.
     */
    public Color getColor()
    {
        // With no cells the default style's color is returned.
        return runs.isEmpty() ? defaultStyle.color : ((CharCell) runs.get(0)).color;
    }

    /**
     * Gets pure text without styling.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder(runs.size());

        for (Iterator i = runs.iterator(); i.hasNext();)
        {
            CharCell style = (CharCell) i.next();
            result.append(style.getChar());
        }

        return result.toString();
    }

    /**
     * start is inclusive and end exclusive; cells are copied through copyCell, and the new text
     * gets a fresh default style.
     */
    public StyledText subText(int start, int end)
    {
        StyledText s = new StyledText();
        for (int i = start; i < end; ++i)
        {
            CharCell cs = (CharCell) runs.get(i);
            s.addRun(cs.copyCell());
        }
        return s;
    }

    public char charAt(int i)
    {
        CharCell cs = (CharCell) runs.get(i);
        return cs.getChar();
    }

    public int indexOf(int start, char c)
    {
        // A negative start fails the loop test at once, so the result is -1, as when the character
        // is not found.
        for (int i = start; i >= 0 && i < runs.size(); ++i)
            if (((CharCell) runs.get(i)).getChar() == c)
                return i;
        return -1;
    }

    /**
     * Gets default text style.
     */
    public TextStyle getDefaultStyle()
    {
        return defaultStyle;
    }

    /**
     * Scales font sizes.
     */
    public void scale(double ratio)
    {
        // Sizes are rounded to whole numbers: 10.5 scaled by 1.5 is 15.75 and becomes 16.
        defaultStyle.fontSize = Math.round(defaultStyle.fontSize * ratio);
        for (Iterator i = runs.iterator(); i.hasNext();)
        {
            CharCell cs = (CharCell) i.next();
            cs.fontSize = Math.round(cs.fontSize * ratio);
        }
    }

    public StyledText copy()
    {
        // Cells are copied one by one, but the clone keeps the default style its constructor
        // creates, not this text's.
        StyledText clone = new StyledText();
        for (Iterator i = runs.iterator(); i.hasNext();)
        {
            CharCell cs = (CharCell) i.next();
            clone.addRun(cs.copyCell());
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final StyledText other = (StyledText) obj;
        // Equality compares only the cell lists, so it depends on CharCell equality and ignores
        // the default style; hashCode uses the same list.
        if (this.runs != other.runs && (this.runs == null || !this.runs.equals(other.runs)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 5;
        hash = 97 * hash + (this.runs != null ? this.runs.hashCode() : 0);
        return hash;
    }

    @Override
    public Object clone()
    {
        // Returns a StyledText built by copy, not a result of Object.clone.
        return copy();
    }
}
