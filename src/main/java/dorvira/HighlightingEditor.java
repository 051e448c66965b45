/*
 * Expression editor that tokenizes its own text and paints highlights on top: wavy underlines for
 * parse errors, colored marks on matched or unmatched parentheses, and shading on other uses of
 * the variable or function at the caret. Every document change goes through refresh, which drops
 * cached tokens and errors and clears all highlights. Caret moves and refreshes queue
 * updateBrackets, which reparses lazily through getTokens and getErrors and redraws. Change
 * listeners hear every edit. Update listeners are reached through fireUpdate, and the first
 * addUpdateListener call binds Enter to an Update action.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.PlainDocument;

/**
 * Small expression editor with syntax highlighting and error squiggles. Also
 * supports bracket matching and occurrence highlighting.
 */
public class HighlightingEditor extends UndoableEditorPane {

  private Highlighter.HighlightPainter waveErrorPainter = new WaveHighlightPainter(new Color(250, 10, 10));

  private Highlighter.HighlightPainter rangePainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(250, 170, 170));

  private Highlighter.HighlightPainter matchedBracketPainter = new LayeredHighlightPainter(new DefaultHighlighter.DefaultHighlightPainter(
          new Color(243, 255, 15)));

  private Highlighter.HighlightPainter unmatchedBracketPainter = new LayeredHighlightPainter(new DefaultHighlighter.DefaultHighlightPainter(
          new Color(216, 54, 54)));

  private Highlighter.HighlightPainter occurrencePainter = new LayeredHighlightPainter(new DefaultHighlighter.DefaultHighlightPainter(
          new Color(236, 236, 163)));

  /**
   * Handles returned by the highlighter, kept so each group can be removed on its own without
   * touching the others.
   */
  private Object rangeHighlight = null;

  private Object openBracketHighlight = null;

  private Object closeBracketHighlight = null;

  /**
   * Handle lists are emptied only after each handle has been removed from the highlighter.
   */
  private final List occurrenceHighlights = new ArrayList();

  private final List errorHighlights = new ArrayList();


  /**
   * Color for each style name. Table functions, the x variable and the table reference sign share
   * one blue.
   */
  Map<String, Color> styles = new HashMap<String, Color>();

  private void initStyles() {
    Color blue = new Color(0, 124, 151);

    styles.put("default", Color.BLACK);
    styles.put("comment", new Color(150, 150, 150));
    styles.put("function", new Color(0, 35, 190));
    styles.put("table_function", blue);
    styles.put("variable", new Color(0, 153, 0));
    styles.put("variable_x", blue);
    styles.put("table_ref_sign", blue);
    styles.put("constant", new Color(138, 14, 142));
    styles.put("error", new Color(200, 0, 0));
  }
  
  private boolean showErrors = true;

  boolean wrapLines = false;

  boolean autoHighlight = false;
  
  /**
   * When set, parse replaces every comma with a period before tokenizing. Because the replacement
   * is one character for one, token offsets still match the document.
   */
  private boolean decimalComma = false;

  public HighlightingEditor() {
    initStyles();

    // Disable default Ctrl+H handler
    getInputMap().put(KeyStroke.getKeyStroke("ctrl H"), "none");

    setFont(new Font("Monospaced", Font.PLAIN, 13));
    setDocument(new PlainDocument());
    setEditorKit(new HighlightEditorKit(this));

    // The listener is added after the editor kit is set, so it attaches to whatever document is
    // current at that point.
    getDocument().addDocumentListener(new EditorDocumentListener(this));
    addCaretListener(new EditorCaretListener(this));

    // Add comment toggling call
    Action toggleCommentAction = new ToggleCommentAction(this, "Toggle Comment");
    // Binds the platform shortcut modifier plus slash to the toggle action, keyed by the action's
    // Name value.
    getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), toggleCommentAction.getValue("Name"));
    getActionMap().put(toggleCommentAction.getValue("Name"), toggleCommentAction);
  }

  void toggleComment() {
    int start = getSelectionStart();
    int stop = getSelectionEnd();

    Token tokenAtCaret = getTokenAtCaret();

    if (tokenAtCaret != null) {
      if (stop == start) {
        try {
          getDocument().remove(tokenAtCaret.getEndPos() - 1, 2);
          getDocument().remove(tokenAtCaret.getStartPos(), 2);
        } catch (BadLocationException ex) {
          Logger.getLogger(HighlightingEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    } else {
      try {
        getDocument().insertString(stop, "*/", null);
        getDocument().insertString(start, "/*", null);

        setSelectionStart(start);
        setSelectionEnd(stop + 4);
      } catch (BadLocationException ex) {
        Logger.getLogger(HighlightingEditor.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  private Token getTokenAtCaret() {
    final int caretPos = getCaretPosition();
    final DataRangeList tokenList = getTokens();
    for (Token token : (Iterable<Token>) tokenList) {
      // The match has one position of slack on each side. A comment spanning 4..9 with an
      // inclusive end is found for caret positions 3 through 10.
      if (token.getStartPos() <= caretPos + 1 && caretPos <= token.getEndPos() + 1 && token.getType() == Token.COMMENT) {
        return token;
      }
    }
    return null;
  }

  /**
   * Order matters. The caches are cleared first so change listeners that call getTokens or
   * getErrors reparse the new text. The caret update is queued last so highlights are rebuilt
   * after this edit completes.
   */
  void refresh() {
    clearCache();
    getHighlighter().removeAllHighlights();
    fireChange();
    scheduleCaretUpdate();
  }

  private void clearCache() {
    tokens = null;
    errors = null;
  }

  @Override
  public String getText() {
    return super.getText();
  }

  /**
   * Reads directly from the document and returns an empty string if the read fails.
   */
  public String getDocumentText() {
    try {
      return getDocument().getText(0, getDocument().getLength());
    } catch (BadLocationException ex) {
      ex.printStackTrace();
      return "";
    }
  }

  void scheduleCaretUpdate() {
    // Deferred with invokeLater, so the highlight pass runs after the current event has finished.
    SwingUtilities.invokeLater(this::updateBrackets);
  }

  private void updateBrackets() {

    final String text = getDocumentText();

    final Caret caret = getCaret();
    // Skips all highlighting, errors included, when the text is empty, a selection exists or the
    // editor lacks focus.
    if (text.length() == 0 || caret.getDot() != caret.getMark() || !hasFocus()) {
      return;
    }

    // Looks at the character before the caret, clamped into the text. A caret at 0 checks index 0,
    // and a caret at the end checks the last character.
    int pos = caret.getDot() - 1;
    if (pos < 0) {
      pos = 0;
    }
    if (pos >= text.length()) {
      pos = text.length() - 1;
    }

    highlightErrors();

    highlightBrackets(text, pos);
    highlightOccurrences(pos);
  }

  private void highlightBrackets(String text, int pos) {
    // Remove highlights from positions from before
    if (openBracketHighlight != null) {
      getHighlighter().removeHighlight(openBracketHighlight);
    }
    if (closeBracketHighlight != null) {
      getHighlighter().removeHighlight(closeBracketHighlight);
    }

    char ch = text.charAt(pos);
    // If the character before the caret is not a parenthesis, the one after it is tried, so a
    // bracket on either side is found. In "a(b)" with the caret at 1, pos moves from 0 to the '('
    // at 1.
    if (ch != '(' && ch != ')' && pos < text.length() - 1) {
      ++pos;
      ch = text.charAt(pos);
    }
    if (ch != '(' && ch != ')') {
      return;
    }

    // depth counts the nesting between pos and each candidate. j stays -1 when no partner is
    // found.
    int depth = 0;
    int j = -1;
    if (ch == '(') {
      // Forward scan for an opening bracket. In "(a(b))" from 0, the '(' at 2 raises depth to 1,
      // the ')' at 4 lowers it to 0, and the ')' at 5 matches.
      for (int k = pos + 1; k < text.length(); ++k) {
        if (text.charAt(k) == '(') {
          ++depth;
        } else if (text.charAt(k) == ')') {
          if (depth == 0) {
            // Found match
            j = k;
            break;
          } else {
            --depth;
          }
        }
      }
    } else if (ch == ')') {
      // The backward scan runs depth negative for each ')' it passes, and a '(' matches only at
      // depth 0. In "((a))" from 4, the ')' at 3 gives -1, the '(' at 1 brings it back to 0, and
      // the '(' at 0 matches.
      for (int k = pos - 1; k >= 0; --k) {
        if (text.charAt(k) == '(') {
          if (depth == 0) {
            // Found match
            j = k;
            break;
          } else {
            ++depth;
          }
        } else if (text.charAt(k) == ')') {
          --depth;
        }
      }
    }

    try {
      // A matched pair gets two yellow highlights. An unmatched bracket gets a single red one at
      // pos. Offset failures are ignored.
      if (j >= 0) {
        openBracketHighlight = getHighlighter().addHighlight(pos, pos + 1, matchedBracketPainter);
        closeBracketHighlight = getHighlighter().addHighlight(j, j + 1, matchedBracketPainter);
      } else {
        openBracketHighlight = getHighlighter().addHighlight(pos, pos + 1, unmatchedBracketPainter);
      }
    } catch (BadLocationException ex) {
    }
  }

  private void highlightOccurrences(int pos) {
    // Remove old highlights
    for (Object occurenceHighlight : occurrenceHighlights) {
      getHighlighter().removeHighlight(occurenceHighlight);
    }
    occurrenceHighlights.clear();

    try {
      final DataRangeList tokenList = getTokens();

      String word = null;
      // type is read only after word is set, and by then it holds the found token's type.
      int type = 2;
      // Find token and token type at pos
      for (Token token : (Iterable<Token>) tokenList) {
        // A token is chosen if it starts no later than pos + 1 and ends at or after pos. Only a
        // variable or function token ends the search.
        if (token.getStartPos() <= pos + 1 && pos <= token.getEndPos()) {
          if (token.getType() == Token.VARIABLE) {
            word = token.getStringValue();
            type = token.getType();
            break;
          } else if (token.getType() == Token.FUNCTION) {
            word = token.getStringValue();
            type = token.getType();
            break;
          }
        }
      }
      if (word != null) {
        // Marks every token of the same type with equal text, including the one at the caret. The
        // highlighter end is exclusive, hence getEndPos() + 1.
        for (Token token : (Iterable<Token>) tokenList) {
          if (token.getType() == type
                  && ((token.getType() == Token.VARIABLE && word.equals(token.getStringValue()))
                  || ((token.getType() == Token.FUNCTION) && word.equals(token.getStringValue())))) {
            occurrenceHighlights.add(getHighlighter().addHighlight(token.getStartPos(), token.getEndPos() + 1, occurrencePainter));
          }
        }
      }
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  private void highlightErrors() {
    // Remove old highlights
    for (Object errorHighlight : errorHighlights) {
      getHighlighter().removeHighlight(errorHighlight);
    }
    errorHighlights.clear();

    for (ParseException2 error : (List<ParseException2>) getErrors()) {
      // Errors with a negative start carry no position and get no underline. The end is inclusive,
      // so getEnd() + 1 is passed, and offsets the highlighter rejects are skipped.
      if (error.getStart() >= 0) {
        try {
          errorHighlights.add(
                  getHighlighter().addHighlight(error.getStart(), error.getEnd() + 1, waveErrorPainter));
        } catch (BadLocationException e) {
        }
      }
    }
  }

  /**
   * Keeps at most one range highlight by removing the previous one first. start and end go
   * straight to the highlighter, so end is exclusive here.
   */
  public void highlightRange(int start, int end) {
    try {
      clearRangeHighlight();
      rangeHighlight = getHighlighter().addHighlight(start, end, rangePainter);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  public void clearRangeHighlight() {
    if (rangeHighlight != null) {
      getHighlighter().removeHighlight(rangeHighlight);
    }
  }

  /**
   * Fills both caches from one tokenizer run, so the tokens and errors always describe the same
   * text. getErrors is read after tokenizing so it holds that run's errors.
   */
  private void parse() {
    String document = getDocumentText();
    if (decimalComma) {
      document = document.replace(',', '.');
    }
    final Tokenizer tk = new Tokenizer(document);
    tokens = tk.tokenizeKeepErrors();
    errors = tk.getErrors();
  }

  private DataRangeList tokens = null;

  /**
   * Lazy: parses only when the cache has been cleared by refresh or never filled. getErrors works
   * the same way.
   */
  DataRangeList getTokens() {
    if (tokens == null) {
      parse();
    }
    return tokens;
  }

  private List errors = null;

  public List getErrors() {
    if (errors == null) {
      parse();
    }
    return errors;
  }

  /**
   * Takes effect at the next highlightRange call. An existing range highlight keeps its old
   * painter.
   */
  public void setRangeHighlightColor(Color value) {
    rangePainter = new DefaultHighlighter.DefaultHighlightPainter(value);
  }

  public void setWrapLines(boolean value) {
    this.wrapLines = value;
  }

  public void setAutoHighlight(boolean value) {
    this.autoHighlight = value;
  }

  private final List changeListeners = new ArrayList();

  public void addChangeListener(ActionListener changeListener) {
    changeListeners.add(changeListener);
  }

  private void fireChange() {
    // Each change listener receives an event whose source is the editor and whose command is
    // "Updated".
    for (Object changeListener : changeListeners) {
      ((ActionListener) changeListener).actionPerformed(new ActionEvent(HighlightingEditor.this, 0, "Updated"));
    }
  }

  private final List updateListeners = new ArrayList();

  public void addUpdateListener(ActionListener updateListener) {
    // The Enter binding is installed once, with the first listener. Later listeners only join the
    // list.
    if (updateListeners.isEmpty()) {
      final InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
      final ActionMap actionMap = getActionMap();

      Action acceptAction = new UpdateAction2(this, "Update");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), acceptAction.getValue("Name"));
      actionMap.put(acceptAction.getValue("Name"), acceptAction);
    }
    updateListeners.add(updateListener);
  }

  void fireUpdate() {
    for (Object updateListener : updateListeners) {
      ((ActionListener) updateListener).actionPerformed(new ActionEvent(HighlightingEditor.this, 0, "Updated"));
    }
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    // Returning true makes the pane fit its viewport's width, so a scroll pane shows no horizontal
    // scrolling for it.
    return true;
  }
}
