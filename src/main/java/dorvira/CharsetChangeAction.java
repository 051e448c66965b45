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
        if ( ! helper.updating ) {
            String charsetName = helper.charsetBox.getSelectedItem().toString();
            if ( WindowHelper.DEFAULT_CHARSET.equals( charsetName ) )
                helper.charset = Charset.defaultCharset();
            else
                helper.charset = Charset.forName( charsetName );
            
            helper.fileLoaded = false;
            helper.reloadFile();
            helper.rebuildViews();
            helper.updateViews();
        }
    }
}
