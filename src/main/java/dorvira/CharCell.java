/*
 * A single character built from a text style. Two cells are equal only when sameAs accepts the
 * style and the characters match. The hash mixes the style's hash with the character code.
 */
package dorvira;

// One character of a styled text with its style
public class CharCell extends TextStyle {

    private final char ch;

    public CharCell(char ch, TextStyle style) {
        super(style);
        this.ch = ch;
    }

    public char getChar() {
        return ch;
    }

    public CharCell copyCell() {
        return new CharCell(ch, this);
    }

    @Override
    public boolean equals(Object obj) {
        return sameAs(obj) && ch == ((CharCell) obj).ch;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + ch;
    }
}
