/*
 * Toggle button that only forwards its constructors to JToggleButton and adds no behavior.
 */
package dorvira;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class ToggleButton extends JToggleButton {

    public ToggleButton() {
        super();
    }

    public ToggleButton(Icon icon) {
        super(icon);
    }

    public ToggleButton(String text) {
        super(text);
    }

}
