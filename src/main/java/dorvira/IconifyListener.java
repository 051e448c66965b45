/*
 * Forwards window minimize and restore events to the matching PlotHost callbacks. All other window
 * events fall through to WindowAdapter's empty defaults.
 */
package dorvira;

class IconifyListener extends java.awt.event.WindowAdapter {

    final PlotHost host;

    IconifyListener(PlotHost host_) {
        super();
        host = host_;
    }

    @Override
    public void windowDeiconified(java.awt.event.WindowEvent ev) {
        host.onDeiconified();
    }

    @Override
    public void windowIconified(java.awt.event.WindowEvent ev) {
        host.onIconified();
    }

}
