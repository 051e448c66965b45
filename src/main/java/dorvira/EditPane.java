/*
 * On-canvas editor for a TextLabel's styled text. The caret is held as a column and a row in the
 * label's laid-out lines. The selection is two flat indexes into styledText, converted with
 * lineStartIndex and charToPosition. Key presses change styledText in place, call ensureLayout and
 * set layoutDirty, so the next paintComponent lays the text out again before drawing the fill,
 * background, baselines, selection, text and caret. pendingAttributes is the style of the next
 * typed character, refreshed from the text by updateCaretStyle after each caret move. deactivate
 * stops the blink timer and unregisters the editor from the label's properties.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;

public class EditPane extends JComponent implements SelectionListener4
{
	private final DrawingCanvas	canvas;

	/**
	 * These listeners receive an "Edit cancelled" ActionEvent from cancelEdit.
	 */
	private List actionListeners = new ArrayList();

	/**
	 * Performables run by fireAttributesChanged whenever the caret style may have changed.
	 */
	private List changeListeners = new ArrayList();

	/**
	 * The caret is an insertion column within row caretRow of model.lines. A column equal to the
	 * line's size means after its last character.
	 */
	int						caretColumn, caretRow;

	/**
	 * Flat indexes into styledText. Shift-moves set only selectionStart to the caret, so
	 * selectionEnd is the anchor and the two may be in either order; getSelectionStart and
	 * getSelectionEnd put them in order.
	 */
	int						selectionStart, selectionEnd;

	/**
	 * Set after each edit; paintComponent then calls layoutText once and clears it.
	 */
	boolean					layoutDirty	= true;

	boolean					caretVisible;

	/**
	 * Fires every 500 ms through ToggleListener. restartBlink shows the caret and restarts the
	 * interval after each key or caret move.
	 */
	Timer					blinkTimer;

	private KeyHandler		keyHandler = new KeyHandler();

	private JMenuItem		cutItem, copyItem, pasteItem, copyAllItem;

	private JPopupMenu		contextMenu;

	/**
	 * The label being edited. Its lines, layouts, bounds and baselineOffsets are all indexed by
	 * the same row numbers.
	 */
	final TextLabel			model;

	// style of the next typed character
	private TextStyle		pendingAttributes;

	public EditPane(TextLabel label, DrawingCanvas c, Point logicalCaret)
	{
		super();

		caretColumn = caretRow = selectionStart = selectionEnd = 0;
		caretVisible = true;

		cutItem = new JMenuItem("Cut");
		copyItem = new JMenuItem("Copy");
		pasteItem = new JMenuItem("Paste");
		copyAllItem = new JMenuItem("Copy All");
		contextMenu = new JPopupMenu();

		model = label;
		canvas = c;
		// The lines and layouts must exist before the caret is placed from them below.
		label.layoutText();
		// Fallback style for empty text; updateCaretStyle replaces it at the end of the
		// constructor.
		pendingAttributes = label.styledText.getDefaultStyle().copy();

		// Preference changes reach onSelectionChanged and trigger a new layout; deactivate removes
		// this listener.
		getPreferences().addListener(this);

		setFocusable(true);
		setOpaque(false);
		setBorder(null);
		setCursor(Cursor.getDefaultCursor());

		// With traversal keys disabled, Tab and Shift-Tab reach processKeyEvent instead of moving
		// the focus.
		setFocusTraversalKeysEnabled(false);

		setTransferHandler(new CellTransferHandler(this));

		addFocusListener(new FocusRepaintListener(this, label));

		// Cut, copy and paste are registered under the TransferHandler action names, and the menu
		// items below carry the same names as their action commands.
		ActionMap map = getActionMap();
		map.put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
		map.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
		map.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());

		contextMenu.add(cutItem);
		contextMenu.add(copyItem);
		contextMenu.add(pasteItem);
		contextMenu.addSeparator();
		contextMenu.add(copyAllItem);

		contextMenu.setInvoker(this);

		// The platform's menu shortcut modifier, used for the accelerators below.
		int modNumber = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, modNumber));
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, modNumber));
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, modNumber));

		cutItem.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
		copyItem.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
		pasteItem.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));

		cutItem.addActionListener(FocusDispatcher.getInstance());
		copyItem.addActionListener(FocusDispatcher.getInstance());
		pasteItem.addActionListener(FocusDispatcher.getInstance());
		copyAllItem.addActionListener(new EditorActionListener(this, label));

		addMouseListener(new GridMouseListener(this, label));
		addMouseMotionListener(new GridMotionListener(this, label));

		// Stays set while editing; cancelEdit and deactivate clear it.
		label.fixedText = true;
		label.ensureLayout();

		blinkTimer = new Timer(500, new ToggleListener(this, label));
		blinkTimer.start();

		// Without a point, the caret starts after the last character of the last line.
		if(logicalCaret != null) moveCaretTo(logicalCaret);
		else
		{
			caretRow = label.lines.size() - 1;
			caretColumn = lineAt(caretRow).size();
		}

		// Collapses the selection onto the caret.
		updateSelection(false);

		updateCaretStyle();
	}

	ViewContext getCurrentView()
	{
		return canvas.getRenderState();
	}

	private StyledText lineAt(int row)
	{
		return (StyledText) model.lines.get(row);
	}

	private TextLayout layoutAt(int row)
	{
		return (TextLayout) model.layouts.get(row);
	}

	void maybePopup(MouseEvent e)
	{
		if(e.isPopupTrigger() && !e.isConsumed())
		{
			contextMenu.setLocation(e.getLocationOnScreen());
			contextMenu.setVisible(true);
		}
	}

	Point toCanvasPoint(Point pointOnCanvas)
	{
		Container parent = getParent();

		// The point is converted only when this pane sits directly on a DrawingCanvas; otherwise
		// it is returned unchanged.
		if(parent instanceof DrawingCanvas) return ((DrawingCanvas) parent).toDocumentPoint(pointOnCanvas);
		else return pointOnCanvas;
	}

	/**
	 * The point's x is a column and its y a row. The range grows over letters and digits on both
	 * sides: in "ab cd" at column 4 it becomes columns 3 to 5, and the caret goes to the word's
	 * end.
	 */
	void selectWordAt(Point pointOnText)
	{
		int col = pointOnText.x;
		int row = pointOnText.y;

		int selectionStart = pointOnText.x;
		int selectionEnd = pointOnText.x;

		StyledText line = lineAt(row);

		while(selectionStart > 0 && Character.isLetterOrDigit(line.charAt(selectionStart - 1)))
			--selectionStart;

		while(selectionEnd < line.size() && Character.isLetterOrDigit(line.charAt(selectionEnd)))
			++selectionEnd;

		this.selectionStart = model.lineStartIndex(selectionStart, pointOnText.y);
		this.selectionEnd = model.lineStartIndex(selectionEnd, pointOnText.y);

		caretColumn = selectionEnd;
		caretRow = pointOnText.y;
		repaint();

		updateCaretStyle();
	}

	/**
	 * Selects the whole row without moving the caret.
	 */
	void selectLine(Point pointOnText)
	{
		selectionStart = model.lineStartIndex(0, pointOnText.y);
		selectionEnd = model.lineStartIndex(lineAt(pointOnText.y).size(), pointOnText.y);
		repaint();
	}

	private void restartBlink()
	{
		caretVisible = true;
		repaint();
		blinkTimer.restart();
	}

	private void paintCaret(ViewContext info, Graphics2D g2)
	{
		// The label's transform followed by the row's own transform maps layout coordinates into
		// the view.
		AffineTransform transform = model.getTransform(info);

		transform.concatenate(model.getLineTransform(caretRow));

		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(2));

		// an axis-aligned caret is drawn without antialiasing
		if(Math.abs(model.getAngle()) % (Math.PI / 2) == 0) g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		else g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The first shape is the strong caret; a null shape draws nothing.
		Shape caretShape = layoutAt(caretRow).getCaretShapes(caretColumn)[0];
		if (caretShape != null) 
			g2.draw(transform.createTransformedShape(caretShape));
	}

	private Shape getHighlightShape(ViewContext info, int lineNumber, int start, int end)
	{
		Shape highlight = layoutAt(lineNumber).getLogicalHighlightShape(start, end);

		AffineTransform tr = model.getTransform(info);
		tr.concatenate(model.getLineTransform(lineNumber));

		return tr.createTransformedShape(highlight);
	}

	int getSelectionStart()
	{
		return Math.min(selectionStart, selectionEnd);
	}

	int getSelectionEnd()
	{
		return Math.max(selectionStart, selectionEnd);
	}

	private void paintSelection(ViewContext info, Graphics2D g2)
	{
		// On one row the selection is a single highlight. Over several rows, the first row runs to
		// its end, middle rows are full, and the last row runs from column 0. From row 0 column 2
		// to row 2 column 1 that is columns 2 to the end, all of row 1, and columns 0 to 1.
		if(this.selectionStart != this.selectionEnd)
		{
			Point selectionStartGlyph = model.charToPosition(getSelectionStart());
			Point selectionEndGlyph = model.charToPosition(getSelectionEnd());

			Area threadsSelection = new Area();

			if(selectionStartGlyph.y == selectionEndGlyph.y) threadsSelection.add(new Area(getHighlightShape(info,
					selectionStartGlyph.y, selectionStartGlyph.x, selectionEndGlyph.x)));
			else
			{
				threadsSelection.add(new Area(getHighlightShape(info, selectionStartGlyph.y, selectionStartGlyph.x,
						lineAt(selectionStartGlyph.y).size())));

				for(int i = selectionStartGlyph.y + 1; i < selectionEndGlyph.y; ++i)
					threadsSelection.add(new Area(getHighlightShape(info, i, 0, lineAt(i).size())));

				threadsSelection.add(new Area(getHighlightShape(info, selectionEndGlyph.y, 0, selectionEndGlyph.x)));
			}

			g2.setColor(new Color(100, 100, 255, 200));
			g2.fill(threadsSelection);
		}

		// a single selected character is shown with its code point
		if(Math.abs(selectionStart - this.selectionEnd) == 1)
		{
			char c = model.styledText.runAt(Math.min(selectionStart, this.selectionEnd)).getChar();

			// For 'A' this shows "A | U+0041"; any other selection clears the status text.
			canvas.app.getLayout().showStatus(c + " | U+"
					+ String.format("%04x", Integer.valueOf(c)).toUpperCase());
		} else canvas.app.getLayout().showStatus("");
	}
	
	/**
	 * Union of each row's full logical box, placed by the row's x offset and its baseline.
	 */
	private void paintBackground(ViewContext info, Graphics2D g2)
	{
		AffineTransform tr = model.getTransform(info);
		Area boxes = new Area();
		for(int row = 0; row < model.bounds.size(); ++row)
		{
			AffineTransform transform = (AffineTransform) tr.clone();
			
			transform.concatenate(AffineTransform.getTranslateInstance(model.getLineOffsetX(row), model.baselineOffsets[row]));
			
			Shape rect = transform.createTransformedShape(layoutAt(row).getLogicalHighlightShape(0, layoutAt(row).getCharacterCount()));
			boxes.add(new Area(rect));
		}
				
		g2.setColor(new Color(230, 230, 250, 230));
		g2.fill(boxes);
	}
	
	private void paintBaselines(ViewContext info, Graphics2D g2)
	{
		AffineTransform tr = model.getTransform(info);
		int row = 0;
		for(Object bound : model.bounds)
		{
			Rectangle2D box = (Rectangle2D) bound;
			AffineTransform transform = (AffineTransform) tr.clone();
			transform.concatenate(AffineTransform.getTranslateInstance(model.getLineOffsetX(row), model.baselineOffsets[row]));
			
			// Guide line along each baseline, reaching one unit beyond both ends of the row's box.
			Shape line = tr.createTransformedShape(new Line2D.Double(box.getX() - 1 + model.getLineOffsetX(row), model.baselineOffsets[row], box.getX() + box.getWidth() + 1 + model.getLineOffsetX(row), model.baselineOffsets[row]));
			g2.setColor(TextLabel.guideColor);
			g2.draw(line);
			
			row++;
		}
	}

	/**
	 * Returns the first row whose laid-out box contains the point, or -1. The result is a row
	 * index, not a character index.
	 */
	int findCharIndex(ViewContext info, Point2D pointOnText)
	{
		AffineTransform tr = model.getTransform(info);
		
		for(int row = 0; row < model.layouts.size(); ++row)
		{
			AffineTransform transform = (AffineTransform) tr.clone();
			
			transform.concatenate(AffineTransform.getTranslateInstance(model.getLineOffsetX(row), model.baselineOffsets[row]));
			
			Shape rect = transform.createTransformedShape(layoutAt(row).getLogicalHighlightShape(0, layoutAt(row).getCharacterCount()));
			if(rect.contains(pointOnText)) return row;
		}
				
		return -1;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();

		Scale scaling = canvas.getScale();
		// Undoes the canvas scale so that drawing happens in view pixels, then shifts by the
		// view's pixel origin.
		g2.scale(1.0 / scaling.getScaleX(), 1.0 / scaling.getScaleY());
		
		ViewContext info = getCurrentView();
		Point offset = info.getPixelBounds().getLocation();
		g2.translate(-offset.x, -offset.y);

		if(layoutDirty)
		{
			model.layoutText();
			layoutDirty = false;
		}
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Order matters: later layers paint over earlier ones, so the text covers the selection
		// and the caret is on top.
		model.drawFillAndLine(info, g2);
		// The light background boxes are drawn only when the fill preference is off.
		if(!getPreferences().getBoolean("fill")) paintBackground(info, g2);
		paintBaselines(info, g2);
		paintSelection(info, g2);
		
		model.drawSelf(g2, info);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if(caretVisible) paintCaret(info, g2);

		g2.dispose();
	}

	Point pointToCaret(Point2D pointOnText)
	{
		int lineNumber = findCharIndex(getCurrentView(), pointOnText);
		if(lineNumber >= 0)
		{
			// An empty row has no character to hit, so the caret goes to column 0.
			if(lineAt(lineNumber).size() == 0) return new Point(0, lineNumber);
			AffineTransform tr = model.getTransform(getCurrentView());

			tr.concatenate(model.getLineTransform(lineNumber));
			try
			{
				// The inverse brings the point into the row's layout coordinates for hitTestChar.
				// A transform that cannot be inverted, or no row under the point, gives null.
				tr.invert();
				Point2D p2 = tr.transform(pointOnText, null);

				TextHitInfo foundCaret = layoutAt(lineNumber).hitTestChar((float) p2.getX(), (float) p2.getY());

				if(foundCaret == null) return null;
				else return new Point(foundCaret.getInsertionIndex(), lineNumber);
			} catch(NoninvertibleTransformException e)
			{
				return null;
			}
		}

		return null;
	}

	void moveCaretTo(Point2D pointOnText)
	{
		Point caretPosition = pointToCaret(pointOnText);
		// A miss leaves the caret where it was, but the blink still restarts and the style is
		// refreshed.
		if(caretPosition != null)
		{
			caretColumn = caretPosition.x;
			caretRow = caretPosition.y;
		}

		restartBlink();
		updateCaretStyle();
	}

	void updateSelection(boolean interval)
	{
		// With interval true, only selectionStart follows the caret, extending from the fixed
		// selectionEnd; otherwise both collapse onto the caret.
		if(interval) selectionStart = model.lineStartIndex(caretColumn, caretRow);
		else selectionStart = selectionEnd = model.lineStartIndex(caretColumn, caretRow);
	}

	@Override
	protected void processKeyEvent(KeyEvent e)
	{
		// Every key event, including typed and released ones, keeps the caret visible; only
		// presses are acted on.
		restartBlink();

		if(e.getID() != KeyEvent.KEY_PRESSED) return;
		// The key handler sees the press first; if it consumes the press, nothing below runs.
		keyHandler.handleKey(e);

		if(e.isConsumed()) return;

		// Ctrl or Meta shortcuts toggle a style flag against the current caret style.
		if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_B)
		{
			setBold(!getCaretStyle().bold);
			e.consume();
			return;
		}

		if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_I)
		{
			setItalic(!getCaretStyle().italic);
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_O)
		{
			setOblique(!getCaretStyle().oblique);
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_U)
		{
			setUnderline(!getCaretStyle().underline);
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_L)
		{
			// L, E, R and J set alignment codes -1, 0, 1 and 2 through a command run with execute.
			model.changeAlignment(-1).execute();
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_E)
		{
			model.changeAlignment(0).execute();
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_R)
		{
			model.changeAlignment(1).execute();
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_J)
		{
			model.changeAlignment(2).execute();
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown())
				&& (e.getKeyCode() == KeyEvent.VK_MINUS || e.getKeyCode() == KeyEvent.VK_SUBTRACT))
		{
			setSubscript(!getCaretStyle().subscript);
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown())
				&& (e.getKeyCode() == KeyEvent.VK_EQUALS || e.getKeyCode() == KeyEvent.VK_ADD))
		{
			setSuperscript(!getCaretStyle().superscript);
			e.consume();
			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			cancelEdit();
			e.consume();
			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			// Moving right past a line's end wraps to the start of the next row; on the last row
			// the caret stops.
			if(caretColumn < lineAt(caretRow).size()) ++caretColumn;
			else if(caretRow < model.lines.size() - 1)
			{
				++caretRow;
				caretColumn = 0;
			}

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			// Moving left from column 0 wraps to the end of the previous row.
			if(caretColumn > 0) --caretColumn;
			else if(caretRow > 0)
			{
				--caretRow;
				caretColumn = lineAt(caretRow).size();
			}

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_UP)
		{
			if(caretRow > 0)
			{
				--caretRow;
				// Up and Down keep the column, clamped to the length of the new row.
				if(caretColumn > lineAt(caretRow).size())
					caretColumn = lineAt(caretRow).size();
			}

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_DOWN)
		{
			if(caretRow < model.lines.size() - 1)
			{
				++caretRow;
				if(caretColumn > lineAt(caretRow).size())
					caretColumn = lineAt(caretRow).size();
			}

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_HOME)
		{
			// With Ctrl or Meta, Home also jumps to the first row, and End to the last.
			if(e.isControlDown() || e.isMetaDown()) caretRow = 0;
			caretColumn = 0;
			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_END)
		{
			if(e.isControlDown() || e.isMetaDown()) caretRow = model.lines.size() - 1;
			caretColumn = lineAt(caretRow).size();

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_DELETE)
		{
			// A selection is removed and the caret goes to its start. Otherwise the character
			// after the caret is removed, if there is one, and the caret stays where it is.
			if(getSelectionEnd() - getSelectionStart() > 0)
			{
				model.styledText.removeRange(getSelectionStart(), getSelectionEnd() - getSelectionStart());
				Point newCaret = model.charToPosition(getSelectionStart());
				selectionStart = selectionEnd = getSelectionStart();
				caretColumn = newCaret.x;
				caretRow = newCaret.y;
			} else
			{
				int index = getCaretIndex();
				if(index < model.styledText.size()) model.styledText.removeRange(index, 1);
			}
			model.ensureLayout();

			layoutDirty = true;
		
			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
		{
			if(getSelectionEnd() - getSelectionStart() > 0)
			{
				model.styledText.removeRange(getSelectionStart(), getSelectionEnd() - getSelectionStart());
				Point newCaret = model.charToPosition(getSelectionStart());
				selectionStart = selectionEnd = getSelectionStart();
				caretColumn = newCaret.x;
				caretRow = newCaret.y;
			} else
			{
				// Removes the character before the caret and steps the caret back, wrapping to the
				// previous row's end from column 0. At index 0 nothing happens.
				int index = getCaretIndex() - 1;
				if(index >= 0)
				{
					model.styledText.removeRange(index, 1);
					if(caretColumn > 0) --caretColumn;
					else if(caretRow > 0)
					{
						--caretRow;
						caretColumn = lineAt(caretRow).size();
					}
				}
			}
			model.ensureLayout();

			updateSelection(false);

			layoutDirty = true;
			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Enter with Ctrl, Shift or Meta ends editing instead of breaking the line; the event
			// is left unconsumed.
			if(e.isControlDown() || e.isShiftDown() || e.isMetaDown())
			{
				cancelEdit();
				return;
			}

			int caretIndex = getCaretIndex();
			int logicalCaretPosition = caretIndex;
			if(logicalCaretPosition > 0) --logicalCaretPosition;

			// a new line starts without sub- or superscript
			TextStyle ca = getCaretStyle();
			ca.subscript = false;
			ca.superscript = false;

			// A selection is replaced by the line break, and the caret goes to column 0 of the row
			// after the selection's start.
			if(getSelectionEnd() - getSelectionStart() > 0)
			{
				int selectionStart = getSelectionStart();

				model.styledText.removeRange(selectionStart, getSelectionEnd() - selectionStart);
				model.styledText.insertChar(selectionStart, '\n', ca);
				model.ensureLayout();

				Point newCaret = model.charToPosition(selectionStart);
				caretColumn = 0;
				caretRow = newCaret.y + 1;
			} else
			{
				model.styledText.insertChar(caretIndex, '\n', ca);
				model.ensureLayout();

				++caretRow;
				caretColumn = 0;
			}

			updateSelection(false);

			layoutDirty = true;
			repaint();
			e.consume();

			updateCaretStyle();

			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_A)
		{
			// Selects all text; the caret is left where it was.
			selectionStart = 0;
			selectionEnd = model.styledText.size();

			updateCaretStyle();

			repaint();
			e.consume();
			return;
		}

		char c = e.getKeyChar();
		// Only defined characters typed without Ctrl or Meta, on keys that are not action keys,
		// are inserted, after the key handler maps them.
		if(!e.isControlDown() && !e.isMetaDown() && !e.isActionKey() && Character.isDefined(c))
		{
			insertChar((char) keyHandler.mapChar(c));

			e.consume();
			return;
		}

		// Keys not handled above go to the standard key processing.
		super.processKeyEvent(e);
	}

	public void copySelection()
	{
		// Places a styled copy of the label's whole text on the system clipboard, with
		// ClipboardNoOp as the clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new DorviRaTransferable(model.styledText.copy()),
				new ClipboardNoOp(this));
	}

	private void insertChar(char c)
	{
		// The typed character takes pendingAttributes, so style toggles made with an empty
		// selection apply here.
		TextStyle attrs = pendingAttributes;

		// A selection is replaced and the caret goes just after the new character. With no
		// selection, the character goes in at the caret and the column steps by one.
		if(getSelectionEnd() - getSelectionStart() > 0)
		{
			model.styledText.removeRange(getSelectionStart(), getSelectionEnd() - getSelectionStart());
			model.styledText.insertChar(getSelectionStart(), c, attrs);
			model.ensureLayout();
			Point newCaret = model.charToPosition(getSelectionStart() + 1);
			caretColumn = newCaret.x;
			caretRow = newCaret.y;
		} else
		{
			model.styledText.insertChar(getSelectionStart(), c, attrs);
			model.ensureLayout();
			++caretColumn;
		}

		// Collapses the selection onto the new caret.
		selectionStart = selectionEnd = model.lineStartIndex(caretColumn, caretRow);

		layoutDirty = true;
		repaint();

		updateCaretStyle();
	}

	int getCaretIndex()
	{
		// Flat index of the caret in styledText.
		return model.lineStartIndex(caretColumn, caretRow);
	}

	// line breaks are written as a double backslash
	public String getText()
	{
		return model.styledText.toString().replace("\n", "\\\\");
	}

	public Font getTextFont()
	{
		return model.styledText.getFont();
	}

	public Color getTextColor()
	{
		return model.styledText.getColor();
	}

	// the styling of the characters, stored as the label's format
	public String getFontFamily()
	{
		return model.styledText.toStyleCodes();
	}

	public TextStyle getCaretStyle()
	{
		int from = getSelectionStart();
		// With a selection, the style of its first character is used.
		if(getSelectionEnd() - getSelectionStart() > 0) return model.styledText.runAt(from).copy();

		// take the attributes of the character before the caret
		int getFrom = getCaretIndex() - 1;
		if(getFrom <= 0) getFrom = 0;
		// At the start of a row the character before the caret is the line break, so the style of
		// the character at the caret is taken instead. In "ab\ncd" with the caret at row 1, column
		// 0, index 2 moves to 3, which is 'c'.
		if(getFrom < model.styledText.size() - 1 && model.styledText.charAt(getFrom) == '\n') ++getFrom;

		if(getFrom < model.styledText.size())
		{
			TextStyle caret = model.styledText.runAt(getFrom).copy();
			// A line break's style is used without sub- or superscript.
			if(model.styledText.charAt(getFrom) == '\n')
			{
				caret.subscript = false;
				caret.superscript = false;
			}
			return caret;
		}
		// Empty text falls back to a copy of pendingAttributes.
		return pendingAttributes.copy();
	}

	public GraphicObject getPreferences()
	{
		return model.getProperties();
	}

	public GraphicObject getSelectionModel()
	{
		return model.getProperties();
	}

	public Iterator<TextStyle> styleIterator()
	{
		return new CellIterator(this);
	}

	void cancelEdit()
	{
		// Releases the label and tells each editor listener; the blink timer keeps running until
		// deactivate.
		model.fixedText = false;
		for(Iterator iterator = actionListeners.iterator(); iterator.hasNext();)
			((ActionListener) iterator.next()).actionPerformed(new ActionEvent(this, 0,
					"Edit cancelled"));
	}

	public void refreshLayout()
	{
		layoutDirty = true;
		repaint();
	}

	@Override
	public void onSelectionChanged(Set settingValues)
	{
		// Called on preference changes; the text is laid out again at the next paint.
		refreshLayout();
	}

	public void deactivate()
	{
		// Must be called when editing ends: it stops the blink timer and removes the preference
		// listener added in the constructor.
		model.fixedText = false;
		blinkTimer.stop();
		getPreferences().removeListener(this);
	}

	public void addEditorListener(ActionListener actionListener)
	{
		actionListeners.add(actionListener);
	}

	private void fireAttributesChanged()
	{
		for(Iterator iterator = changeListeners.iterator(); iterator.hasNext();)
			((Performable) iterator.next()).perform();
	}

	void updateCaretStyle()
	{
		// A fresh copy replaces pendingAttributes, so a toggle set with an empty selection is
		// dropped when the caret moves.
		pendingAttributes = getCaretStyle();

		fireAttributesChanged();
	}

	public TextStyle getPendingAttributes()
	{
		return pendingAttributes;
	}

	public int getCaretRow()
	{
		return caretRow;
	}

	public void setBold(boolean b)
	{
		// With no selection, only the style of the next typed character changes and the listeners
		// are told. Otherwise each style returned by styleIterator is changed in place.
		if(getSelectionEnd() - getSelectionStart() == 0)
		{
			pendingAttributes.bold = b;
			fireAttributesChanged();
		} else
			for(Iterator i = styleIterator(); i.hasNext();)
				((TextStyle) i.next()).bold = b;
	}

	public void setItalic(boolean b)
	{
		// Italic and oblique exclude each other: turning one on turns the other off, and turning
		// one off leaves the other as it is.
		if(getSelectionEnd() - getSelectionStart() == 0)
		{
			pendingAttributes.italic = b;
			if(b) pendingAttributes.oblique = false;

			fireAttributesChanged();
		} else
		{
			for(Iterator i = styleIterator(); i.hasNext();)
			{
				TextStyle temp = (TextStyle) i.next();
				temp.italic = b;
				if(b) temp.oblique = false;
			}
		}
	}

	public void setOblique(boolean b)
	{
		if(getSelectionEnd() - getSelectionStart() == 0)
		{
			pendingAttributes.oblique = b;
			if(b) pendingAttributes.italic = false;
			fireAttributesChanged();
		} else
			for(Iterator i = styleIterator(); i.hasNext();)
			{
				TextStyle temp = (TextStyle) i.next();
				temp.oblique = b;
				if(b) temp.italic = false;
			}
	}

	public void setUnderline(boolean b)
	{
		if(getSelectionEnd() - getSelectionStart() == 0)
		{
			pendingAttributes.underline = b;
			fireAttributesChanged();
		} else
			for(Iterator i = styleIterator(); i.hasNext();)
				((TextStyle) i.next()).underline = b;
	}

	public void setSubscript(boolean b)
	{
		// Subscript and superscript exclude each other in the same way.
		if(getSelectionEnd() - getSelectionStart() == 0)
		{
			pendingAttributes.subscript = b;
			if(b) pendingAttributes.superscript = false;

			fireAttributesChanged();
		} else
		{
			for(Iterator i = styleIterator(); i.hasNext();)
			{
				TextStyle temp = (TextStyle) i.next();
				temp.subscript = b;
				if(b) temp.superscript = false;
			}
		}
	}

	public void setSuperscript(boolean b)
	{
		if(getSelectionEnd() - getSelectionStart() == 0)
		{
			pendingAttributes.superscript = b;
			if(b) pendingAttributes.subscript = false;
			fireAttributesChanged();
		} else
		{
			for(Iterator i = styleIterator(); i.hasNext();)
			{
				TextStyle temp = (TextStyle) i.next();
				temp.superscript = b;
				if(b) temp.subscript = false;
			}
		}
	}

	public TextLabel getModel()
	{
		return model;
	}

	public void addListener(Performable performable)
	{
		changeListeners.add(performable);
	}

	public void removeListener(Performable performable)
	{
		changeListeners.remove(performable);
	}
}
