/*
 * Redraws the helper's fit plots when triggered, without reloading data or touching the preview.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedrawAction2 implements ActionListener {
    final WindowHelper helper;
    RedrawAction2( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        helper.updateFitPlots();
    }
}
