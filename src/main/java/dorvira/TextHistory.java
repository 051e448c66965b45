/*
 * Runs an interactive calculator panel: the user types an expression, `evaluate` parses it and
 * binds the built-in and user variables, then either appends `input = value` to the results pane
 * or stores the value under the named variables. Errors highlight the bad span in the input and
 * show a red message in the status line. Successful inputs go into a bounded history, and the last
 * numeric value is exposed to later expressions as `ans`/`Ans`. The variables pane appears only
 * once a variable exists, by swapping `mainPanel`'s content between the results scroll and a split
 * pane.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class TextHistory extends JPanel {
    /**
     * Always holds exactly one child: `resultsScroll` on its own, or `splitPane` with results on
     * the left and variables on the right. `setSplitVisible` swaps between them.
     */
    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JSplitPane splitPane;
    private JScrollPane resultsScroll;

    /**
     * Null while no help window is open; `openHelpWindow` creates it and `setOwner` disposes and
     * rebuilds it.
     */
    FunctionsDialog detachedWindow = null;
    HighlightingEditor inputField = new HighlightingEditor();
    private HighlightingEditor resultsArea = new HighlightingEditor();
    private HighlightingEditor variablesArea = new HighlightingEditor();
    JButton menuButton = new LeadingIconButton();
    JTextField statusField = new JTextField();
    JPopupMenu contextMenu = new JPopupMenu();

    private JMenuItem helpItem = new JMenuItem("Help on Functions...");
    private JMenuItem clearResultsItem = new JMenuItem("Clear Results");
    private JMenuItem unsetVariablesItem = new JMenuItem("Unset Variables");
    private JMenuItem closeItem = new JMenuItem("Close");

    /**
     * Inputs that evaluated without error, oldest first; `evaluate` drops the oldest once the size
     * passes 32.
     */
    ArrayList history = new ArrayList(10);
    /**
     * Set to -1 after each successful evaluation.
     */
    int historyIndex = -1;
    Image icon = null;
    Window owner = null;

    /**
     * Parallel to `variableValues`: index i of one list pairs with index i of the other, in
     * first-assignment order.
     */
    private ArrayList variableNames = new ArrayList();
    private ArrayList variableValues = new ArrayList();
    String lastResult = "";
    /**
     * Starts as NaN, so `ans` used before any result evaluates to NaN.
     */
    private double lastValue = Double.NaN;

    Point location = null;
    Dimension size = null;

    public TextHistory() {
        menuButton.setBorderPainted(false);
        menuButton.setContentAreaFilled(false);
        contextMenu.add(helpItem);
        contextMenu.addSeparator();
        contextMenu.add(unsetVariablesItem);
        contextMenu.add(clearResultsItem);
        // Registers the button as the menu's invoker.
        contextMenu.setInvoker(menuButton);

        //configure
        resultsArea.setFont(inputField.getFont());
        resultsArea.setEditable(false);
        resultsArea.setDragEnabled(true);
        resultsArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        variablesArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        variablesArea.setFont(inputField.getFont());
        variablesArea.setEditable(false);
        variablesArea.setDragEnabled(true);
        inputField.setDragEnabled(true);
        inputField.setToolTipText("<html><b>Enter expression here and press " + (Platform.isMac()?"Return":"Enter") + ":</b><br>- Type '(12+4)*sin(pi/2)' to get the result<br>- Type 'a=5' to set variable 'a' to 5<br>- Use Up/Down keys to recall previous expressions<br>- Use 'ans' variable or " + (Platform.isMac()?"\u2318 Up":"Ctrl+Up") + " to insert last result");
        variablesArea.setToolTipText("Variables");
        statusField.setEditable(false);
        statusField.setFocusable(false);
        statusField.setForeground(Color.red);
        statusField.setOpaque(false);
        statusField.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        // Caps the width at 1000 and keeps the height at the preferred height, so the field stays
        // one text line high under layout.
        statusField.setMaximumSize(new Dimension(1000, statusField.getPreferredSize().height));

        //bind keys
        InputMap map = inputField.getInputMap(JButton.WHEN_FOCUSED);
        ActionMap actions = inputField.getActionMap();
        {
            Action foreground = new ActionBinding(this, "Calculate");
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), foreground.getValue(Action.NAME));
            actions.put(foreground.getValue(Action.NAME), foreground);
        }
        {
            Action foreground = new CommandHistoryAction(this, "Prev");
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), foreground.getValue(Action.NAME));
            actions.put(foreground.getValue(Action.NAME), foreground);
        }
        {
            Action foreground = new HistoryBackAction(this, "Next");
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), foreground.getValue(Action.NAME));
            actions.put(foreground.getValue(Action.NAME), foreground);
        }
        {
            Action foreground = new InsertTextAction(this, "Last");
            // The menu shortcut mask is Command on macOS and Ctrl elsewhere, matching the modifier
            // named in the tooltip.
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), foreground.getValue(Action.NAME));
            actions.put(foreground.getValue(Action.NAME), foreground);
        }
        ClipboardMenu.installClipboardMenu(inputField);
        ClipboardMenu.installClipboardMenu(resultsArea);
        ClipboardMenu.installClipboardMenu(variablesArea);
        inputField.addKeyListener(new ClearSearchKeyAdapter(this));
        menuButton.addMouseListener(new PopupOpenMouseAdapter(this));
        //menu buttons
        closeItem.addActionListener(new ExitListener(this));
        helpItem.addActionListener(new ReloadListener(this));
        clearResultsItem.addActionListener(new ApplyListener(this));
        unsetVariablesItem.addActionListener(new RunActionListener(this));
        inputField.setupBorder();
        // Wraps the field's existing border, which `configure` may have set, with 3 extra pixels
        // on top to separate it from the results area.
        inputField.setBorder(new CompoundBorder(new EmptyBorder(3, 0, 0, 0), inputField.getBorder()));
        resultsScroll = new JScrollPane(resultsArea);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(variablesArea, BorderLayout.CENTER);
        JScrollPane variablesScroll = new JScrollPane(panel);

        //init splitter, shown once a variable is set
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, resultsScroll, variablesScroll);
        splitPane.setOneTouchExpandable(false);
        splitPane.setContinuousLayout(true);
        // A weight of 1 gives all extra width from resizing to the results side, so the variables
        // pane keeps its width.
        splitPane.setResizeWeight(1);

        menuButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        menuButton.setToolTipText("Click here to open menu");
        // Starts with the results scroll alone; the split appears on the first `setVariable`.
        setSplitVisible(false);

        JPanel inputPanel = new JPanel(new BorderLayout());
        inputPanel.add(mainPanel, BorderLayout.CENTER);
        inputPanel.add(inputField, BorderLayout.SOUTH);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(menuButton, BorderLayout.EAST);
        bottomPanel.add(statusField, BorderLayout.CENTER);

        setBorder(new EmptyBorder(3, 3, 0, 3));
        setLayout(new BorderLayout());
        add(inputPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Forgets all user variables, empties the variables pane and collapses back to the single
     * results view. Results text, history and `ans` are left untouched.
     */
    void resetSession() {
        variableNames.clear();
        variableValues.clear();
        refreshVariables();
        setSplitVisible(false);
    }

    /**
     * Clears only the displayed results; variables, history and `lastValue` remain.
     */
    void clearResults() {
        resultsArea.setText("");
    }

    /**
     * Rebuilds `mainPanel`'s content from scratch each time, so calling it twice with the same
     * flag is harmless.
     */
    private void setSplitVisible(boolean visible) {
        mainPanel.removeAll();
        if (visible) {
            mainPanel.add(splitPane);
            // Adding `resultsScroll` directly to `mainPanel` in the hidden state takes it out of
            // the split pane, since a Swing component has only one parent. It must be put back as
            // the left component before showing the split.
            splitPane.setLeftComponent(resultsScroll);
            // Validating first gives the split pane a real width. Without it the divider position
            // would be computed from a zero width.
            mainPanel.validate();
            // Places the divider 100 px from the right edge; for example, a 600 px wide split puts
            // it at 500, leaving about 100 px for variables.
            splitPane.setDividerLocation(splitPane.getWidth() - 100);
        } else {
            mainPanel.add(resultsScroll);
        }
        mainPanel.validate();
        mainPanel.repaint();
    }

    public void focusInput() {
        inputField.requestFocusInWindow();
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    /**
     * If a help window is open, it is hidden, disposed and recreated through `openHelpWindow`
     * after the new owner is stored.
     */
    public void setOwner(Window owner) {
        this.owner = owner;
        if (detachedWindow != null) {
            detachedWindow.setVisible(false);
            detachedWindow.dispose();
            detachedWindow = null;
            openHelpWindow();
        }
    }

    /**
     * `clr`/`clear` and `undef` are matched case-insensitively after trimming, so `" CLEAR "` also
     * clears. These commands empty the input but are not added to history; anything else goes to
     * `evaluate`.
     */
    void processInput() {
        String input = inputField.getDocumentText().trim();
        String comm = input.toLowerCase();
        if ("clr".equals(comm) || "clear".equals(comm)) {
            clearResults();
            inputField.setText("");
        } else if ("undef".equals(comm)) {
            resetSession();
            inputField.setText("");
        } else {
            evaluate(input);
        }
    }

    private void evaluate(String input) {
        // Blank input does nothing, not even clearing a previous error message.
        if (input.length() > 0) {
            try {
                inputField.clearRangeHighlight();
                statusField.setText("");
                // A parse failure throws `ParseException2` and is reported by `showError`. An
                // empty list ends evaluation silently, leaving the input as typed.
                List expressions = Expression.parseAll(input);
                if (expressions.isEmpty()) return;
                // The last parsed expression supplies the value; any expressions before it are
                // treated as assignment targets.
                Expression expression = (Expression) expressions.get(expressions.size() - 1);
                bindConstants(expression);
                double result = expression.evaluate();
                String resultStr;
                if (Double.isNaN(result)) {
                    resultStr = "NaN";
                    Token errorToken = expression.getErrorToken();
                    // A NaN with an error token is an error: the token is highlighted and the
                    // method returns, leaving the input unchanged and out of history. A NaN
                    // without an error token is shown as the result `NaN`.
                    if (errorToken != null) {
                        int start = errorToken.getStartPos();
                        int end = errorToken.getEndPos();
                        if (start >= 0 && end >= 0) {
                            // `end + 1` treats the reported end as inclusive. A token at positions
                            // 4 to 6 highlights from 4 up to, but not including, 7.
                            inputField.highlightRange(start, end + 1);
                        }
                        statusField.setText(expression.getErrorMessage());
                        return;
                    }
                } else {
                    resultStr = formatValue(result);
                }
                lastResult = resultStr;
                if (expressions.size() == 1) {
                    appendResult(input + " = " + resultStr);
                } else {
                    //leading expressions are names of variables to assign the result to
                    for (int i = 0; i < expressions.size() - 1; i++) {
                        Expression e = ((Expression) expressions.get(i));
                        List vars = e.getUnknownVariables();
                        // A target is accepted only if it is one token that forms exactly one
                        // unknown variable other than `ans`/`Ans`. Targets earlier in the loop
                        // have already been assigned when a later one fails.
                        if (vars.size() != 1 || e.getTokenCount() != 1 || "ans".equals(vars.get(0)) || "Ans".equals(vars.get(0))) {
                            int start = e.getStart();
                            int end = e.getEnd();
                            if (start >= 0 && end >= 0) {
                                inputField.highlightRange(start, end + 1);
                            }
                            statusField.setText("Invalid variable name");
                            return;
                        } else {
                            setVariable((String) vars.get(0), result);
                        }
                    }
                    // Assigning a plain number adds nothing to the results pane; it only updates
                    // the variables pane.
                    if (!expression.isSingleNumber()) {
                        appendResult(input + " = " + resultStr);
                    }
                }
                // Reached only when every step succeeded, so history contains only valid inputs.
                lastValue = result;
                history.add(input);
                if (history.size() > 32) {
                    history.remove(0);
                }
                inputField.setText("");
                historyIndex = -1;
            } catch (ParseException2 e) {
                showError(e);
            }
        }
    }

    /**
     * Defines `help`/`Help` as a fixed number and `ans`/`Ans` as the previous value, then every
     * user variable. It must run on each new expression before `evaluate`.
     */
    private void bindConstants(Expression expression) {
        expression.defineVariable("help", 42);
        expression.defineVariable("Help", 42);
        expression.defineVariable("ans", lastValue);
        expression.defineVariable("Ans", lastValue);

        for (int i = 0; i < variableNames.size(); i++) {
            expression.defineVariable((String)variableNames.get(i), (Double) variableValues.get(i));
        }
    }
    
    /**
     * The first variable ever set reveals the split. Re-assigning an existing name replaces its
     * value in place, so the display order stays the order of first assignment.
     */
    private void setVariable(String name, double value) {
        if (variableNames.isEmpty()) {
            setSplitVisible(true);
        }
        int index = variableNames.indexOf(name);
        if (index >= 0) {
            variableValues.set(index, value);
        } else {
            variableNames.add(name);
            variableValues.add(value);
        }
        refreshVariables();
    }
    
    /**
     * Writes one `name = value` line per variable, separated by newlines; with no variables the
     * pane becomes empty.
     */
    private void refreshVariables() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < variableNames.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append((String) variableNames.get(i)).append(" = ").append(formatValue((Double) variableValues.get(i)));
        }
        variablesArea.setText(sb.toString());
        // Resets the caret to the start so the pane scrolls to the first variable after each
        // rewrite.
        variablesArea.setCaretPosition(0);
    }

    private void appendResult(String result) {
        // Replaces the whole document with the old text plus one new line, so each append rewrites
        // every earlier result.
        resultsArea.setText(resultsArea.getDocumentText() + result + '\n');
    }

    private String formatValue(double value) {
        // A new formatter set to 17 decimal digits is created on every call; both the results and
        // the variables pane use it.
        NumberFormatter format = new NumberFormatter();
        format.setDecimalDigits(17);
        return format.format2(value);
    }
    
    /**
     * Parse errors use the same inclusive-end highlighting as evaluation errors; the colour is
     * reset to red before the message is shown.
     */
    private void showError(ParseException2 e) {
        int start = e.getStart();
        int end = e.getEnd();
        if (start >= 0 && end >= 0) {
            inputField.highlightRange(start, end + 1);
        }
        statusField.setForeground(Color.red);
        statusField.setText(e.getMessage());
        // Returns focus to the input so the user can correct the expression at once.
        inputField.requestFocus();
    }

    /**
     * Keeps at most one help dialog: the first call builds and shows it with a close listener, and
     * later calls only bring it to the front.
     */
    void openHelpWindow() {
        if (detachedWindow == null) {
            detachedWindow = new FunctionsDialog(this);
            detachedWindow.addWindowListener(new PlotWindowCloseListener(this));
            detachedWindow.setVisible(true);
        } else {
            detachedWindow.toFront();
        }
    }
}
