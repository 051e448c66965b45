package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/** Stores the figure cloning option chosen with the radio button: "add_curves_here" when it is selected. */
class InvertedCloningOptionListener implements ActionListener {
    final CloneTablePanel owner;
    final DependencyTree node;
    final JRadioButton radio;

    InvertedCloningOptionListener(CloneTablePanel owner, DependencyTree node, JRadioButton radio) {
        this.owner = owner;
        this.node = node;
        this.radio = radio;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        node.getState().setString("cloning_option", radio.isSelected() ? "add_curves_here" : "clone_figure");
    }
}
