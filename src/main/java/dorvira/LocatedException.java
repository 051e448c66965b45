/*
 * Parse error tied to an optional token. The token's start and end positions go to the parent
 * class, or -1 for both when there is no token, and toString then prints them as, say, "12-15: "
 * before the message.
 */
package dorvira;

public class LocatedException extends ParseException2 {

    private final Token location;

    public LocatedException(String s, Token location) {
        super(s, location != null ? location.getStartPos() : -1, location != null ? location.getEndPos() : -1);
        this.location = location;
    }

    @Override
    public String toString() {
        if (location != null) {
            return location.getStartPos() + "-" + location.getEndPos() + ": " + getMessage();
        } else {
            return getMessage();
        }
    }
}
