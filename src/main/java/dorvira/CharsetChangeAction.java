/*
 * Reacts to a choice in the encoding combo by setting the helper's charset, then reloads the
 * source and refreshes the preview and fit plots from it.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

class CharsetChangeAction implements ActionListener {
    final WindowHelper helper;
    CharsetChangeAction(WindowHelper windowHelper) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed( ActionEvent actionEvent ) {
        // Skipped while the helper sets its controls itself, so filling the combo does not trigger
        // a reload.
        if ( ! helper.updatingProgrammatically ) {
            String charsetName = helper.encodingCombo.getSelectedItem().toString();
            // The default label maps to the platform charset; any other entry is taken as a
            // charset name.
            if ( WindowHelper.DEFAULT_ENCODING_LABEL.equals( charsetName ) )
                helper.charset = Charset.defaultCharset();
            else
                helper.charset = Charset.forName( charsetName );
            helper.loadSource();
            helper.updatePreview();
            helper.updateFitPlots();
        }
    }
}
