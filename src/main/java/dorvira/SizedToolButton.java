/*
 * Icon button with no margin whose preferred, minimum and maximum sizes are all the vertical
 * overview bar's preferred width by the horizontal overview bar's preferred height, so layouts can
 * neither stretch nor shrink it.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

class SizedToolButton extends JButton {
    final Controller owner;

    public SizedToolButton(Controller owner, Icon icon) {
        super(icon);

        this.owner = owner;

        setMargin(new Insets(0, 0, 0, 0));

        // Because the button is not focusable, clicking it leaves keyboard focus where it was.
        setFocusable(false);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(
                owner.vOverviewBar.getPreferredSize().width,
                owner.hOverviewBar.getPreferredSize().height
        );
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
