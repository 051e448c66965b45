/*
 * Holds mutable text formatting in public fields: six flags, a font size, a color and a font name.
 * The copy constructor (through copyFrom) and copy() set the same nine fields, and equality
 * compares those nine. A new style starts with every flag off, at size 14, black, with the font
 * taken from the default_font setting when it is constructed.
 */
package dorvira;

import java.awt.Color;

// Text style
public class TextStyle {

    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;
    public boolean oblique = false;
    public boolean superscript = false;
    public boolean subscript = false;
    public float fontSize = 14F;
    public Color color = Color.black;
    /**
     * Read from settings on every construction, including for copies, before copyFrom overwrites
     * it.
     */
    public String fontName = AppSettings.getSettings().getString("default_font");
    
    public TextStyle() {
    }

    public TextStyle(TextStyle other) {
        copyFrom(other);
    }
    
    public void copyFrom(TextStyle other) {
        bold = other.bold;
        italic = other.italic;
        underline = other.underline;
        oblique = other.oblique;
        subscript = other.subscript;
        superscript = other.superscript;
        fontSize = other.fontSize;
        // The Color reference is shared, and java.awt.Color is immutable, so the two styles stay
        // independent.
        color = other.color;
        fontName = other.fontName;
    }
    
    public TextStyle copy() {
        TextStyle ts = new TextStyle();
        ts.bold = bold;
        ts.italic = italic;
        ts.underline = underline;
        ts.oblique = oblique;
        ts.subscript = subscript;
        ts.superscript = superscript;
        ts.fontSize = fontSize;
        ts.color = color;
        ts.fontName = fontName;
        return ts;
    }

    @Override
    public boolean equals(Object obj) {
        return sameAs(obj);
    }

    /**
     * Final, so subclasses cannot alter this comparison, and it requires the exact same class, so
     * a subclass instance never matches a plain TextStyle. Colors match when they are the same
     * reference, including both null, or equal by Color.equals; font names are compared the same
     * way.
     */
    public final boolean sameAs(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TextStyle other = (TextStyle) obj;
        if (this.bold != other.bold) {
            return false;
        }
        if (this.italic != other.italic) {
            return false;
        }
        if (this.underline != other.underline) {
            return false;
        }
        if (this.oblique != other.oblique) {
            return false;
        }
        if (this.superscript != other.superscript) {
            return false;
        }
        if (this.subscript != other.subscript) {
            return false;
        }
        if (this.fontSize != other.fontSize) {
            return false;
        }
        if (this.color != other.color && (this.color == null || !this.color.equals(other.color))) {
            return false;
        }
        if ((this.fontName == null) ? (other.fontName != null) : !this.fontName.equals(other.fontName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the nine fields in the same order as sameAs with multiplier 89, using the size's
        // float bits and zero for a null color or name.
        int hash = 7;
        hash = 89 * hash + (this.bold ? 1 : 0);
        hash = 89 * hash + (this.italic ? 1 : 0);
        hash = 89 * hash + (this.underline ? 1 : 0);
        hash = 89 * hash + (this.oblique ? 1 : 0);
        hash = 89 * hash + (this.superscript ? 1 : 0);
        hash = 89 * hash + (this.subscript ? 1 : 0);
        hash = 89 * hash + Float.floatToIntBits(this.fontSize);
        hash = 89 * hash + (this.color != null ? this.color.hashCode() : 0);
        hash = 89 * hash + (this.fontName != null ? this.fontName.hashCode() : 0);
        return hash;
    }

    @Override
    public Object clone() {
        return copy();
    }
    
}
