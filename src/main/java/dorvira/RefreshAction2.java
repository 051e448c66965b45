package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction2 implements ActionListener {
    final WindowHelper helper;
    RefreshAction2(WindowHelper windowHelper) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        if ( e != null && helper.reloadSource.equals( e.getSource() ) )
            helper.cachedSource = null;
        helper.loadSource( helper.sourceFile, helper.options );
        helper.refreshViews();
        helper.dataModel.refresh();
    }
}
