package dorvira;

import java.awt.Dimension;

import javax.swing.JComponent;

/*
 * Empty corner between the horizontal and the vertical scroll bars of a Controller.
 */
class ScrollCorner extends JComponent {
    final Controller owner;

    ScrollCorner(Controller owner) {
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(
                owner.vOverviewBar.getPreferredSize().width,
                owner.hOverviewBar.getPreferredSize().height
        );
    }
}
