package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction extends AbstractAction {

    final PlotWindow window;

    ExecuteAction(PlotWindow window_, String s) {
        super(s);
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        window.getHistory().redo();
    }

}
