/*
 * Builds a modeless window that lists the keyboard shortcuts for Greek letters and math symbols,
 * read from the two KeyHandler maps. createSymbolPanel sorts each map's keys and looks up their
 * symbols in that sorted order. It passes the paired lists to a read-only four-column table model.
 * Selected cells are copied by double click, by the popup's Copy item or by dragging. Each of
 * these routes goes through the table's SymbolTransferHandler. The window closes on Escape or
 * through the Close button.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

public class GreekLettersDialog extends JDialog {

    public GreekLettersDialog(Window parent) {
        super(parent, "Greek Letters and Math", ModalityType.MODELESS);

        // Closing from the title bar only hides the dialog, while the Close button also disposes
        // it.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        
        final JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new CloseButtonListener(this));
        
        final Box buttonPanel = Box.createVerticalBox();
        buttonPanel.add(Box.createVerticalStrut(5));
        // The horizontal glue pushes the Close button to the right edge of its row.
        buttonPanel.add(ComponentRows.createRow(-1, new Component[] { Box.createHorizontalGlue(), closeButton }));
        buttonPanel.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createSymbolPanel(), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        pack();
        
        DialogKeys.installCloseOnEscape(this);
        
        WindowUtils.restoreSize(this, "math_and_greek_dialog", new Dimension(500, 400));
    }

    private static JComponent createSymbolPanel() {
        final ArrayList<Character> greekKeys = new ArrayList<>();
        final ArrayList<Character> greekSymbols = new ArrayList<>();
        
        // greekMap keys are int codes, and casting each one to char lets the keys sort as
        // characters.
        for(int code : KeyHandler.greekMap.keySet())
            greekKeys.add((char)code);
        
        // Sorting the keys first fixes the row order. The symbol list is then built from the
        // sorted keys, so index i of both lists always refers to the same shortcut.
        Collections.sort(greekKeys);
        
        for(char ch : greekKeys)
            greekSymbols.add((char)(int) KeyHandler.greekMap.get((int) ch));
        
        final ArrayList<Character> mathKeys = new ArrayList<>();
        final ArrayList<Character> mathSymbols = new ArrayList<>();
        
        // The math lists follow the same pairing rule as the Greek lists: sort the keys, then look
        // up each key's symbol in that order.
        for(int code : KeyHandler.mathMap.keySet())
            mathKeys.add((char)code);
        
        Collections.sort(mathKeys);
        
        for(char ch : mathKeys)
            mathSymbols.add((char)(int) KeyHandler.mathMap.get((int) ch));
        
        final SymbolTableModel model = new SymbolTableModel(greekKeys, mathKeys, greekSymbols, mathSymbols);
        
        final JTable table = new JTable(model);
        table.setRowHeight(21);
        table.setShowGrid(true);
        table.setGridColor(Color.lightGray);
        table.setRowSelectionAllowed(true);
        // Allowing both row and column selection turns on single-cell selection, so the user can
        // copy individual symbols rather than whole rows.
        table.setColumnSelectionAllowed(true);
        table.setFillsViewportHeight(true);
        
        // Each cell gets extra width: the horizontal intercell gap on both sides plus a fixed 10
        // pixel margin.
        final int columnSpacing = table.getIntercellSpacing().width * 2; 
        final int columnMargin = 10; 
        
        // Each column is sized to its widest rendered cell, never below 50 pixels. For example, a
        // 30 pixel text with a 1 pixel gap gives 30 + 2 + 10 = 42, so 50 is used.
        for (int c = 0; c < table.getColumnCount(); c++) {
            int maxWidth = 50;
            for (int r = 0; r < table.getRowCount(); r++) {
                TableCellRenderer rend = table.getCellRenderer(r, c);
                Object val = table.getValueAt(r, c);
                // Rendering each value as unselected and unfocused gives its natural preferred
                // width.
                Component comp = rend.getTableCellRendererComponent(table, val, false, false, r, c);
                maxWidth = Math.max(maxWidth, comp.getPreferredSize().width + columnSpacing + columnMargin);
            }
            table.getColumnModel().getColumn(c).setPreferredWidth(maxWidth);
        }
        
        final JPanel panel = new JPanel(new BorderLayout());
        
        final JScrollPane tableScroll = new JScrollPane(table);
        // The scroll pane takes the table's summed column width but a fixed 200 pixel height, so
        // long lists scroll vertically.
        tableScroll.setPreferredSize(new Dimension(table.getPreferredSize().width, 200));
        panel.add(tableScroll, BorderLayout.CENTER);
        
        final Box headerPanel = Box.createVerticalBox();
        headerPanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(headerPanel, new Component[] {
                new JLabel("Use these shortcuts to enter Greek letters and math symbols in text labels.")
        });

        ComponentRows.addRow(headerPanel, new Component[] {
                new JLabel("You can also copy selected symbols to clipboard (double click) and paste anywhere.")
        });
        headerPanel.add(Box.createVerticalStrut(5));

        panel.add(headerPanel, BorderLayout.NORTH);
        
        // The popup offers Copy. Its accelerator uses the platform's menu shortcut key, which is
        // Ctrl on most systems and Command on a Mac.
        final JPopupMenu popup = new JPopupMenu();
        final JMenuItem copyItem = new JMenuItem("Copy");
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        popup.add(copyItem);
        // The invoker ties the popup to the table. TablePopupListener needs this because it shows
        // the popup by setting its location and visibility directly rather than through show().
        popup.setInvoker(table);
        
        copyItem.addActionListener(new CopyActionListener(table));
        
        table.addMouseListener(new TablePopupListener(popup, table));
        
        // The custom handler decides what text copy and drag carry. Drag export only starts once
        // drag is enabled.
        table.setTransferHandler(new SymbolTransferHandler(table));
        table.setDragEnabled(true);
        
        return panel;
    }

}
