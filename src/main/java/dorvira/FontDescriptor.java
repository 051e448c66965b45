/*
 * Carries the family, the style flags and the unrounded size produced by the parser. The size is
 * rounded only when it is read.
 */
package dorvira;

/**
 * Data structure to keep font encoding details.
 */
class FontDescriptor {
    /** Font family name */
    private String family;
    /** Combined font style flags */
    private int style;
    /** Font size */
    private float size;

    public FontDescriptor(String family, int style, float size) {
        this.family = family;
        this.style = style;
        this.size = size;
    }

    public String getFamily() {
        return family;
    }

    /** Font size rounded to an integer */
    public int getSize() {
        // Math.round rounds halves upward: 11.5 gives 12 and 11.4 gives 11.
        return Math.round(size);
    }

    /**
     * Contains combined style properties: Bold, Italic, both or neither.
     */
    public int getStyle() {
        return style;
    }

}
