/*
 * Shows a non-modal list of undo history that follows the settings object it registers with as an
 * undo listener. Its renderer and mouse and key listeners reach the settings through this dialog's
 * owner; clicks and arrow keys move the position, and the callbacks that follow refresh the model
 * and reselect the current row. dispose stores the window bounds and unregisters.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A scrolling list of events to jump to restore older state.
 */
public class HistoryDialog extends JDialog implements UndoListener {
    MainWindow owner;
    JList historyList = new JList();
    private JScrollPane scrollPane;
    private JButton closeButton = new JButton("Close");
    private HistoryListModel historyModel = new HistoryListModel(this);

    public HistoryDialog(MainWindow owner) {
        // false makes the dialog non-modal, so the main window stays usable while it is open.
        super(owner.getFrame(), false);
        this.owner = owner;
        setTitle("History");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DialogKeys.installCloseOnEscape(this);
        owner.installShortcuts(getRootPane());

        closeButton.addActionListener(new CloseListener2(this));

        // set up list
        historyList.setModel(historyModel);
        historyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final Font baseFont = historyList.getFont();
        final Font boldFont = new Font(baseFont.getName(), Font.BOLD, baseFont.getSize());
        historyList.setCellRenderer(new HistoryCellRenderer(this, boldFont, baseFont));
        historyList.addMouseListener(new HistoryMouseListener(this));
        historyList.addKeyListener(new HistoryKeyListener2(this));
        // Must be paired with removeListener in dispose, or the settings keep calling back into a
        // closed dialog.
        this.owner.getSettings().addListener(this);

        scrollPane = new JScrollPane(historyList,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(250, 150));

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(closeButton);

        Box vertical = Box.createVerticalBox();
        vertical.add(Box.createVerticalStrut(5));
        vertical.add(scrollPane);
        vertical.add(Box.createVerticalStrut(5));

        Box mainPanel = Box.createHorizontalBox();
        mainPanel.add(Box.createHorizontalStrut(5));
        mainPanel.add(vertical);
        mainPanel.add(Box.createHorizontalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        pack();
        getRootPane().setDefaultButton(closeButton);
        // Restores bounds saved under history_window, the same key dispose saves under, with 250
        // by 300 as the given default size.
        WindowUtils.restoreSize(this, "history_window", new Dimension(250, 300));
        setMinimumSize(getMinimumSize());
        setVisible(true);
        // Selects and reveals the current position once the dialog is laid out and visible.
        syncSelection();
    }

    /**
     * Selects the row at the settings' position and scrolls its cell bounds into view.
     */
    private void syncSelection() {
        // select the current entry
        historyList.setSelectedIndex(owner.getSettings().getPosition());
        historyList.scrollRectToVisible(historyList.getCellBounds(owner.getSettings().getPosition(),
                owner.getSettings().getPosition()));
    }

    @Override
    public void onCommandAdded() {
        historyModel.refresh();
        // Invalidating and revalidating the viewport gives a grown list its new scroll extent
        // before the current row is scrolled to.
        historyList.invalidate();
        scrollPane.getViewport().validate();
        syncSelection();
        repaint();
    }

    @Override
    public void onStateChanged() {
        historyModel.refresh();
        syncSelection();
    }

    @Override
    public void onBeforeChange() {
        // ignore
    }
    
    @Override
    public void dispose() {
        // Bounds are saved before super.dispose releases the window.
        WindowUtils.saveBounds(this, "history_window");
        owner.getSettings().removeListener(this);
        super.dispose();
    }
}
