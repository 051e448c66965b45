package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction {

    final PlotWindow window;

    DeleteAction(PlotWindow window_, String s) {
        super(s);
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        window.getHistory().undo();
    }

}
