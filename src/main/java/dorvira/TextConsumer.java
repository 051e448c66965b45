package dorvira;

import java.awt.Color;
import java.awt.Font;

/*
 * Receives the text of a label once it has been edited on the canvas.
 */
public interface TextConsumer {
    void accept(String text, Font font, String format, Color color);
}
