/*
 * Converts between font specification strings and java.awt.Font objects. parseFont hands the
 * string to parseDescriptor, which splits it into family, style and size fields and returns a
 * FontDescriptor; the Font is then built from that descriptor. describeFont goes the other way,
 * writing "family STYLE size" with spaces, a form that parseDescriptor reads back. FAMILY_ALIASES
 * is filled once in the static initializer and is not changed afterwards.
 */
package dorvira;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Encodes and decodes the preference format used by DorviRa for fonts.
 */
public class FontCodec {

    /**
     * Groups of equivalent font family names, keyed by each name of the group.
     */
    private static final Map FAMILY_ALIASES = new HashMap();

    static {
        // Each call registers one group. Later groups overwrite earlier keys, so a name that
        // appears in two groups maps only to the last group.
        registerAliases(new String[] { "Times", "Times New Roman", "Nimbus Roman No9 L", "FreeSerif", "Liberation Serif", Font.SERIF });
        registerAliases(new String[] { "Helvetica", "Arial", "Nimbus Sans L", "FreeSans", "Liberation Sans", Font.SANS_SERIF });
        registerAliases(new String[] { "Courier", "Courier New", "Nimbus Mono L", "FreeMono", "Liberation Mono", Font.MONOSPACED });
    }

    private static void registerAliases(String[] names) {
        for (String name : names) {
            // Every name in the group maps to the same array, so looking up any one member returns
            // the whole group.
            FAMILY_ALIASES.put(name, names);
        }
    }

    /**
     * Creates a font from a specification such as <code>"Arial-BOLD-12"</code> or
     * <code>"Arial BOLD 12"</code>. Style and size are optional; a <tt>null</tt> specification
     * gives plain 12 point Times.
     */
    public static Font parseFont(String spec) {
        // The descriptor rounds the size before it reaches the Font constructor, so "Arial 10.6"
        // gives an 11 point font.
        final FontDescriptor fontDesc = parseDescriptor(spec);
        return new Font(resolveFamily(fontDesc.getFamily()), fontDesc.getStyle(), fontDesc.getSize());
    }

    /** Returns the family name to be used in this runtime environment. */
    public static String resolveFamily(String fontName) {
        return fontName;
    }

    private static FontDescriptor parseDescriptor(String spec) {
        float size = 12;
        int style = Font.PLAIN;

        if (spec == null) {
            return new FontDescriptor("Times", style, size);
        }

        // Fields are separated by '-' if it occurs after the last space, otherwise by spaces.
        final int separator = spec.lastIndexOf('-') > spec.lastIndexOf(' ') ? '-' : ' ';
        // index2 is the last separator and index1 the one before it. For "Arial-BOLD-12":
        // separator '-', index2 = 10, index1 = 5. For "Arial 12", index1 = -1.
        int index2 = spec.lastIndexOf(separator);
        int index1 = spec.lastIndexOf(separator, index2 - 1);

        final int len = spec.length();
        final String str1;
        // The size is read only when the last separator is neither the first nor the last
        // character. A size of zero or less falls back to 12.
        if (index2 > 0 && index2 + 1 < len) {
            try {
                size = Float.valueOf(spec.substring(index2 + 1));
                if (size <= 0) {
                    size = 12;
                }
            } catch (NumberFormatException ex) { // The last field is not a size: it may be the style.
                // If the last field is not a number, it is treated as the style field, running
                // from the last separator to the end. For "Arial BOLD" this gives opt "bold" and
                // the default size 12.
                index1 = index2;
                index2 = len;
                if (spec.charAt(index2 - 1) == separator) {
                    index2--;
                }
            }
        }
        if (index1 >= 0 && index1 + 1 < len) {
            final String opt = spec.substring(index1 + 1, index2).toLowerCase(Locale.ENGLISH);
            if (opt.equals("bolditalic")) {
                style = Font.BOLD | Font.ITALIC;
            } else if (opt.equals("italic")) {
                style = Font.ITALIC;
            } else if (opt.equals("bold")) {
                style = Font.BOLD;
            } else if (opt.equals("plain")) {
                style = Font.PLAIN;
            } else { // Not a style: the name reaches up to the size field.
                // A word that is not a style stays in the name. "Times New Roman 14" yields opt
                // "roman", so the name becomes "Times New Roman". With a doubled separator ("Arial
                // 12"), opt is empty and index1 steps back over the extra separator.
                index1 = index2;
                if (spec.charAt(index1 - 1) == separator) {
                    index1--;
                }
            }
            str1 = spec.substring(0, index1);
        } else {
            // When there is no style field, the name ends at index1 if it is positive, otherwise
            // at index2, otherwise at the end of the string. "Arial 12" gives "Arial"; "Arial"
            // with no separator is kept whole.
            int splitPos = len;
            if (index1 > 0) {
                splitPos = index1;
            } else if (index2 > 0) {
                splitPos = index2;
            }
            // Drop a trailing separator from the name.
            if (splitPos > 0 && spec.charAt(splitPos - 1) == separator) {
                splitPos--;
            }
            str1 = spec.substring(0, splitPos);
        }
        return new FontDescriptor(str1, style, size);
    }

    /**
     * Returns full description of the font as a long string with font family, parameters and size.
     * The numbers are rounded to integers.
     */
    public static String describeFont(Font font) {
        // Bold plus italic concatenates to "BOLDITALIC", which parseDescriptor accepts after
        // lowercasing.
        String style = "";
        if (font.isBold()) {
            style = style + "BOLD";
        }
        if (font.isItalic()) {
            style = style + "ITALIC";
        }
        if (style.length() == 0) {
            style = "PLAIN";
        }
        // The fields are joined with spaces and the size is rounded, so 10.5 points is written as
        // 11. Spaces are used because a '-' is chosen as the separator only when it follows the
        // last space.
        return font.getFamily() + " " + style + " " + Math.round(font.getSize2D());
    }

}
