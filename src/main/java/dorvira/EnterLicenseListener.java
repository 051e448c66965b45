/*
 * Created by LicenseMenuListener for its enter-license item. It opens LicenseDialog over the frame
 * of that listener's window.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnterLicenseListener implements ActionListener {

    final LicenseMenuListener listener;

    EnterLicenseListener(LicenseMenuListener listener_) {
        super();
        listener = listener_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        LicenseDialog.showDialog(listener.window.frame, false, true, true);
    }

}
