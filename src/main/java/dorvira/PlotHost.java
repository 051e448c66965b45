/*
 * Shows a TextHistory panel in a non-modal dialog owned by the main frame, and can move the same
 * panel into a second, ownerless dialog and back. detachPanel and restoreToMain hand the panel to
 * the other window, update its owner first, and keep the current size and position. Listeners
 * built with this host decide when those moves happen. dispose closes both windows and stores the
 * bounds under the calculator key.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class PlotHost extends JDialog {

    TextHistory panel = new TextHistory();

    JDialog detachedDialog;

    public PlotHost(PlotWindow owner) {
        super(owner.getFrame(), "Calculator", false);
        // Closing only hides the dialog, so the panel and its history stay.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setIconImage(IconLibrary.logo32Svg);
        panel.setIcon(IconLibrary.logo32Svg);

        panel.setOwner(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        // Packed here, then resized by restoreSize below, which falls back to 350 by 250.
        pack();

        panel.focusInput();

        // No owner frame, so it is not tied to the main window; its close button does nothing by
        // itself, which leaves any reaction to the listener added next.
        detachedDialog = new JDialog((JFrame) null, "DorviRa Calculator", false);
        detachedDialog.getContentPane().setLayout(new BorderLayout());
        detachedDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        detachedDialog.setIconImage(IconLibrary.logo32Svg);
        detachedDialog.addWindowListener(new PreviewWindowListener(this));
        addWindowListener(new WindowActivationListener(this));

        DialogKeys.installCloseOnEscape(this);
        owner.getStyle().installShortcuts(getRootPane());

        WindowUtils.restoreSize(this, "calculator", new Dimension(350, 250));
        this.addComponentListener(new ShownListener(this));
        detachedDialog.addComponentListener(new ShownListener(this));
        owner.getFrame().addWindowListener(new IconifyListener(this));
    }

    /**
     * Acts only while the detached dialog shows; pack followed by setSize keeps the detached size
     * instead of the packed one.
     */
    void restoreToMain() {
        if (detachedDialog.isVisible()) {
            Dimension size = detachedDialog.getSize();
            Point p = detachedDialog.getLocation();
            panel.setOwner(this);
            detachedDialog.setVisible(false);
            detachedDialog.getContentPane().remove(panel);
            getContentPane().add(panel, BorderLayout.CENTER);
            pack();
            setSize(size);
            setLocation(p);
            setVisible(true);
        }
    }

    // the detached dialog has no owner, so it is hidden and shown with the main frame here
    private boolean hiddenWithFrame = false;

    void onIconified() {
        if (detachedDialog.isVisible()) {
            hiddenWithFrame = true;
            detachedDialog.setVisible(false);
        }
    }

    void onDeiconified() {
        if (hiddenWithFrame) {
            hiddenWithFrame = false;
            detachedDialog.setVisible(true);
        }
    }

    void detachPanel() {
        if (isVisible()) {
            Dimension size = getSize();
            Point p = getLocation();
            panel.setOwner(detachedDialog);
            setVisible(false);
            getContentPane().remove(panel);
            detachedDialog.getContentPane().add(panel, BorderLayout.CENTER);
            detachedDialog.pack();
            detachedDialog.setSize(size);
            detachedDialog.setLocation(p);
            detachedDialog.setVisible(true);
            // Kept on top and brought forward because it has no owner frame to stay above.
            detachedDialog.setAlwaysOnTop(true);
            detachedDialog.toFront();
        }
    }

    @Override
    public void dispose() {
        // Disposes the detached dialog too, then saves bounds under the same key that restoreSize
        // read.
        detachedDialog.setVisible(false);
        detachedDialog.dispose();
        super.dispose();
        WindowUtils.saveBounds(this, "calculator");
    }
}
