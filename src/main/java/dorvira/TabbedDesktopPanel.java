package dorvira;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Desktop of document frames with a tab bar: one toggle button per frame, a context menu on the
 * tabs (Close, Close Others, Close All) and a button listing all windows.
 */
public class TabbedDesktopPanel extends JPanel {

    private final JDesktopPane desktop = new JDesktopPane();
    private final JPanel tabBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private final ButtonGroup tabGroup = new ButtonGroup();
    private final List<ViewFrame> frames = new ArrayList<ViewFrame>();
    private final JPopupMenu tabPopupMenu = new JPopupMenu();

    /**
     * Frame whose tab was right-clicked; the tab context menu acts on it.
     */
    ViewFrame popupFrame = null;
    JPopupMenu windowsPopupMenu = new JPopupMenu();
    JButton windowsButton = new JButton(IconLibrary.windowsIcon);

    public TabbedDesktopPanel() {
        super(new BorderLayout());
        desktop.setDesktopManager(new MaximizeDesktopManager());

        JMenuItem closeItem = new JMenuItem("Close");
        closeItem.addActionListener(new ClearSelectionListener(this));
        JMenuItem closeOthersItem = new JMenuItem("Close Others");
        closeOthersItem.addActionListener(new CloseOthersListener(this));
        JMenuItem closeAllItem = new JMenuItem("Close All");
        closeAllItem.addActionListener(new ApplyToAllListener(this));
        tabPopupMenu.add(closeItem);
        tabPopupMenu.add(closeOthersItem);
        tabPopupMenu.add(closeAllItem);

        windowsButton.setToolTipText("Windows");
        windowsButton.setFocusable(false);
        windowsButton.addActionListener(new ShowPopupListener(this));
        windowsPopupMenu.setInvoker(windowsButton);
        windowsPopupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                fillWindowsMenu();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        JPanel top = new JPanel(new BorderLayout());
        top.add(tabBar, BorderLayout.CENTER);
        top.add(windowsButton, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(desktop, BorderLayout.CENTER);
    }

    private void fillWindowsMenu() {
        windowsPopupMenu.removeAll();
        JMenuItem closeItem = new JMenuItem(new RefreshAction(this, "Close Active Window"));
        closeItem.setEnabled(getSelectedIndex() >= 0);
        windowsPopupMenu.add(closeItem);
        windowsPopupMenu.add(new JMenuItem(new EnableAction(this, "Next Window")));
        windowsPopupMenu.add(new JMenuItem(new DisableAction(this, "Previous Window")));
        if (!frames.isEmpty()) {
            windowsPopupMenu.addSeparator();
        }
        for (int i = 0; i < frames.size(); i++) {
            JMenuItem item = new JMenuItem(new SetValueAction(this, frames.get(i).getTitle(), i));
            item.setIcon(frames.get(i).getFrameIcon());
            windowsPopupMenu.add(item);
        }
        windowsPopupMenu.pack();
    }

    public JDesktopPane getDesktop() {
        return desktop;
    }

    /**
     * Returns a copy, so callers may remove frames while walking it.
     */
    public List getFrames() {
        return new ArrayList<JInternalFrame>(frames);
    }

    public void addFrame(final ViewFrame frame) {
        frames.add(frame);
        final JToggleButton tab = frame.getToggleButton();
        tabGroup.add(tab);
        tabBar.add(tab);
        tab.addActionListener(e -> activate(frame));
        tab.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showTabPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showTabPopup(e);
            }

            private void showTabPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popupFrame = frame;
                    tabPopupMenu.show(tab, e.getX(), e.getY());
                }
            }
        });
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                tab.setSelected(true);
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                removeFrame(frame);
            }
        });
        desktop.add(frame);
        tabBar.revalidate();
        tabBar.repaint();
    }

    public void removeFrame(ViewFrame frame) {
        int index = frames.indexOf(frame);
        if (index < 0) {
            return;
        }
        frames.remove(index);
        if (popupFrame == frame) {
            popupFrame = null;
        }
        JToggleButton tab = frame.getToggleButton();
        tabGroup.remove(tab);
        tabBar.remove(tab);
        desktop.remove(frame);
        if (!frame.isClosed()) {
            frame.dispose();
        }
        tabBar.revalidate();
        tabBar.repaint();
        desktop.repaint();
        if (!frames.isEmpty()) {
            activate(frames.get(Math.min(index, frames.size() - 1)));
        }
    }

    private void activate(ViewFrame frame) {
        try {
            if (frame.isIcon()) {
                frame.setIcon(false);
            }
            frame.toFront();
            frame.setSelected(true);
        } catch (PropertyVetoException ex) {
        }
        frame.getToggleButton().setSelected(true);
    }

    private int getSelectedIndex() {
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the view of the selected frame, or null.
     */
    public DrawingPanel getActiveDocument() {
        int index = getSelectedIndex();
        return index >= 0 ? frames.get(index).getView() : null;
    }

    /**
     * Selects the next frame, or the previous one, wrapping around.
     */
    public void switchTab(boolean forward) {
        if (frames.isEmpty()) {
            return;
        }
        int index = getSelectedIndex();
        int count = frames.size();
        index = forward ? (index + 1) % count : (index <= 0 ? count - 1 : index - 1);
        activate(frames.get(index));
    }

    public void selectTab(int index) {
        if (index >= 0 && index < frames.size()) {
            activate(frames.get(index));
        }
    }

    public void closeActive() {
        int index = getSelectedIndex();
        if (index >= 0) {
            removeFrame(frames.get(index));
        }
    }
}
