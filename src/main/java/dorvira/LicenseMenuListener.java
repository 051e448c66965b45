/*
 * Rebuilds the Help menu from scratch each time it opens. It re-adds shared items held by the
 * window, so license state changes show up the next time the menu opens. The license items appear
 * only when the license manager reports no valid license, and the deactivate item appears only
 * when a license is active.
 */
package dorvira;

import javax.swing.JMenuItem;
import javax.swing.event.MenuListener;

class LicenseMenuListener implements MenuListener {

    final MainWindow window;

    LicenseMenuListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void menuSelected(javax.swing.event.MenuEvent e) {
        // Every item is removed first, so the conditional items below never pile up over repeated
        // openings.
        window.helpMenu.removeAll();
        window.helpMenu.add(window.keyboardShortcutsItem);
        window.helpMenu.addSeparator();
        if (!Settings2.getInstance().getLicenseManager().isValid()) {
            // The label depends on whether a license is already present, even though that license
            // is not valid.
            JMenuItem enterLicenseItem = new JMenuItem(Settings2.getInstance().getLicenseManager().currentLicense() != null ? "Enter New License Key" :  "Enter License Key");
            enterLicenseItem.addActionListener(new EnterLicenseListener(this));
            window.helpMenu.add(enterLicenseItem);
            window.helpMenu.add(window.buyProItem);
            // The purchase item's text is reset on every opening, replacing whatever text it had
            // before.
            window.buyProItem.setText("Buy DorviRa Online \u00bb");
            window.helpMenu.addSeparator();
        }
        window.helpMenu.add(window.onlineHelpItem);
        window.helpMenu.add(window.checkVersionItem);
        if (Settings2.getInstance().getLicenseManager().isActive()) {
            window.helpMenu.addSeparator();
            window.helpMenu.add(window.deactivateLicenseItem);
        }
        // The About entry and its separator are added only when Platform.isMac() is false.
        if (!Platform.isMac()) {
            window.helpMenu.addSeparator();
            window.helpMenu.add(window.aboutItem);
        }
    }

    @Override
    public void menuDeselected(javax.swing.event.MenuEvent e) {}

    @Override
    public void menuCanceled(javax.swing.event.MenuEvent e) {}

}
