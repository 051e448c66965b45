package dorvira;

/**
 * Base of the project file writers, and the text codecs used for XML attribute values and for
 * formulas kept in the preferences and the project file.
 */
public class HistoryCodec {

    protected final Project project;
    protected final BlockingProgressPane progress;

    public HistoryCodec(PlotWindow window, BlockingProgressPane progress) {
        this.project = window.getPlotModel();
        this.progress = progress;
    }

    /**
     * Escapes a value for an XML attribute in double quotes; line breaks and tabs are written as
     * character references so that they survive parsing.
     */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append("&#9;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String escapeXml(String s) {
        return escape(s);
    }

    /**
     * Puts a possibly multi-line text on one line: backslash, line feed and carriage return
     * become "\\", "\n" and "\r".
     */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Inverse of {@link #encode(String)}; text without backslashes is returned unchanged.
     */
    public static String decode(String s) {
        if (s == null || s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(i + 1);
                if (n == '\\' || n == 'n' || n == 'r') {
                    sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : '\\');
                    i++;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Decodes a stored formula and gives its line breaks the form "\n".
     */
    public static String decodeFormula(String s) {
        String text = decode(s);
        return text == null ? null : text.replace("\r\n", "\n").replace('\r', '\n');
    }
}
