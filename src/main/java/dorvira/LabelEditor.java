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

public class LabelEditor extends JComponent implements EditListener, PreferencesListener
{
	private final PlotCanvas	canvas;

	private List actionListeners = new ArrayList();

	private List changeListeners = new ArrayList();

	int						caretColumn, caretRow;

	int						selectionStart, selectionEnd;

	boolean					layoutDirty	= true;

	boolean					caretVisible;

	Timer					blinkTimer;

	private KeyHandler		keyHandler = new KeyHandler();

	private JMenuItem		cutItem, copyItem, pasteItem, copyAllItem;

	private JPopupMenu		contextMenu;

	final TextLabel			model;

	public LabelEditor(TextLabel label, PlotCanvas c, Point logicalCaret)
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
		label.initLayout();

		getPreferences().addListener(this);

		setFocusable(true);
		setOpaque(false);
		setBorder(null);
		setCursor(Cursor.getDefaultCursor());

		setFocusTraversalKeysEnabled(false);

		setTransferHandler(new EditorTransferHandler(this));

		label.getPlot().getStatusBar().addClient(this);
		label.getPlot().getEditManager().register(this);
		addFocusListener(new EditorFocusListener(this, label));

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

		int modNumber = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, modNumber));
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, modNumber));
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, modNumber));

		cutItem.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
		copyItem.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
		pasteItem.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));

		cutItem.addActionListener(TransferActionListener.getInstance());
		copyItem.addActionListener(TransferActionListener.getInstance());
		pasteItem.addActionListener(TransferActionListener.getInstance());
		copyAllItem.addActionListener(new CopyAllListener(this, label));

		addMouseListener(new EditorMouseListener(this, label));
		addMouseMotionListener(new EditorMouseMotionListener(this, label));

		label.fixedText = true;
		label.updateLines();

		blinkTimer = new Timer(500, new CaretBlinkListener(this, label));
		blinkTimer.start();

		if(logicalCaret != null) setCaretPosition(logicalCaret);
		else
		{
			caretRow = label.lines.size() - 1;
			caretColumn = label.lines.get(caretRow).length();
		}

		updateSelection(false);

		updateCaretAttributes();
	}

	ViewInfo getViewInfo()
	{
		return canvas.getViewInfo();
	}

	void showPopupMenu(MouseEvent e)
	{
		if(e.isPopupTrigger() && !e.isConsumed())
		{
			contextMenu.setLocation(e.getLocationOnScreen());
			contextMenu.setVisible(true);
		}
	}

	Point convertCanvasPoint(Point pointOnCanvas)
	{
		Container parent = getParent();

		if(parent instanceof PlotCanvas) return ((PlotCanvas) parent).convertPoint(pointOnCanvas);
		else return pointOnCanvas;
	}

	void selectWord(Point pointOnText)
	{
		int col = pointOnText.x;
		int row = pointOnText.y;

		int selectionStart = pointOnText.x;
		int selectionEnd = pointOnText.x;

		TextLine line = model.lines.get(row);

		while(selectionStart > 0 && Character.isLetterOrDigit(line.charAt(selectionStart - 1)))
			--selectionStart;

		while(selectionEnd < line.length() && Character.isLetterOrDigit(line.charAt(selectionEnd)))
			++selectionEnd;

		this.selectionStart = model.positionToIndex(selectionStart, pointOnText.y);
		this.selectionEnd = model.positionToIndex(selectionEnd, pointOnText.y);

		caretColumn = selectionEnd;
		caretRow = pointOnText.y;
		repaint();

		updateCaretAttributes();
	}

	void selectLine(Point pointOnText)
	{
		selectionStart = model.positionToIndex(0, pointOnText.y);
		selectionEnd = model.positionToIndex(model.lines.get(pointOnText.y).length(), pointOnText.y);
		repaint();
	}

	private void restartBlink()
	{
		caretVisible = true;
		repaint();
		blinkTimer.restart();
	}

	private void paintCaret(ViewInfo info, Graphics2D g2)
	{
		AffineTransform transform = model.getTransform(info);

		transform.concatenate(model.getLineTransform(caretRow));

		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(2));

		// an axis-aligned caret is drawn without antialiasing
		if(Math.abs(model.getRotation()) % (Math.PI / 2) == 0) g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		else g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Shape caretShape = model.layouts.get(caretRow).getCaretShapes(caretColumn)[0];
		if (caretShape != null) 
			g2.draw(transform.createTransformedShape(caretShape));
	}

	private Shape getHighlightShape(ViewInfo info, int lineNumber, int start, int end)
	{
		Shape highlight = model.layouts.get(lineNumber)
				.getLogicalHighlightShape(start, end);

		AffineTransform tr = model.getTransform(info);
		tr.concatenate(model.getLineTransform(lineNumber));

		return tr.createTransformedShape(highlight);
	}

	int getSelectionMin()
	{
		return Math.min(selectionStart, selectionEnd);
	}

	int getSelectionMax()
	{
		return Math.max(selectionStart, selectionEnd);
	}

	private void paintSelection(ViewInfo info, Graphics2D g2)
	{
		if(this.selectionStart != this.selectionEnd)
		{
			Point selectionStartGlyph = model.indexToPosition(getSelectionMin());
			Point selectionEndGlyph = model.indexToPosition(getSelectionMax());

			Area threadsSelection = new Area();

			if(selectionStartGlyph.y == selectionEndGlyph.y) threadsSelection.add(new Area(getHighlightShape(info,
					selectionStartGlyph.y, selectionStartGlyph.x, selectionEndGlyph.x)));
			else
			{
				threadsSelection.add(new Area(getHighlightShape(info, selectionStartGlyph.y, selectionStartGlyph.x,
						model.lines.get(selectionStartGlyph.y).length())));

				for(int i = selectionStartGlyph.y + 1; i < selectionEndGlyph.y; ++i)
					threadsSelection.add(new Area(getHighlightShape(info, i, 0, model.lines.get(i).length())));

				threadsSelection.add(new Area(getHighlightShape(info, selectionEndGlyph.y, 0, selectionEndGlyph.x)));
			}

			g2.setColor(new Color(100, 100, 255, 200));
			g2.fill(threadsSelection);
		}

		// a single selected character is shown with its code point
		if(Math.abs(selectionStart - this.selectionEnd) == 1)
		{
			char c = model.text.getGlyph(Math.min(selectionStart, this.selectionEnd)).getChar();

			model.getPlot().getStatusBar().setMessage(c + " | U+"
					+ String.format("%04x", Integer.valueOf(c)).toUpperCase());
		} else model.getPlot().getStatusBar().setMessage("");
	}
	
	private void paintBackground(ViewInfo info, Graphics2D g2)
	{
		AffineTransform tr = model.getTransform(info);
		Area boxes = new Area();
		for(int row = 0; row < model.lineBounds.size(); ++row)
		{
			AffineTransform transform = (AffineTransform) tr.clone();
			
			transform.concatenate(AffineTransform.getTranslateInstance(model.getLineOffsetX(row), model.lineOffsetsY[row]));
			
			Shape rect = transform.createTransformedShape(model.layouts.get(row).getLogicalHighlightShape(0, model.layouts.get(row).getCharacterCount()));
			boxes.add(new Area(rect));
		}
				
		g2.setColor(new Color(230, 230, 250, 230));
		g2.fill(boxes);
	}
	
	private void paintBaselines(ViewInfo info, Graphics2D g2)
	{
		AffineTransform tr = model.getTransform(info);
		int row = 0;
		for(Rectangle2D box : model.lineBounds)
		{
			AffineTransform transform = (AffineTransform) tr.clone();
			transform.concatenate(AffineTransform.getTranslateInstance(model.getLineOffsetX(row), model.lineOffsetsY[row]));
			
			Shape line = tr.createTransformedShape(new Line2D.Double(box.getX() - 1 + model.getLineOffsetX(row), model.lineOffsetsY[row], box.getX() + box.getWidth() + 1 + model.getLineOffsetX(row), model.lineOffsetsY[row]));
			g2.setColor(TextLabel.BASELINE_COLOR);
			g2.draw(line);
			
			row++;
		}
	}

	int getLineAt(ViewInfo info, Point2D pointOnText)
	{
		AffineTransform tr = model.getTransform(info);
		
		for(int row = 0; row < model.layouts.size(); ++row)
		{
			AffineTransform transform = (AffineTransform) tr.clone();
			
			transform.concatenate(AffineTransform.getTranslateInstance(model.getLineOffsetX(row), model.lineOffsetsY[row]));
			
			Shape rect = transform.createTransformedShape(model.layouts.get(row).getLogicalHighlightShape(0, model.layouts.get(row).getCharacterCount()));
			if(rect.contains(pointOnText)) return row;
		}
				
		return -1;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();

		Scaling scaling = canvas.getScaling();
		g2.scale(1.0 / scaling.getScaleX(), 1.0 / scaling.getScaleY());
		
		ViewInfo info = getViewInfo();
		Point offset = info.getViewBounds().getLocation();
		g2.translate(-offset.x, -offset.y);

		if(layoutDirty)
		{
			model.updateLayout();
			layoutDirty = false;
		}
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		model.paint(info, g2);
		if(model.showBackground || !getPreferences().getBoolean("fill")) paintBackground(info, g2);
		paintBaselines(info, g2);
		paintSelection(info, g2);
		
		model.paintDecorations(g2, info);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if(caretVisible) paintCaret(info, g2);

		g2.dispose();
	}

	Point getTextPosition(Point2D pointOnText)
	{
		int lineNumber = getLineAt(getViewInfo(), pointOnText);
		if(lineNumber >= 0)
		{
			if(model.lines.get(lineNumber).length() == 0) return new Point(0, lineNumber);
			AffineTransform tr = model.getTransform(getViewInfo());

			tr.concatenate(model.getLineTransform(lineNumber));
			try
			{
				tr.invert();
				Point2D p2 = tr.transform(pointOnText, null);

				TextHitInfo foundCaret = model.layouts.get(lineNumber).hitTestChar((float) p2.getX(), (float) p2.getY());

				if(foundCaret == null) return null;
				else return new Point(foundCaret.getInsertionIndex(), lineNumber);
			} catch(NoninvertibleTransformException e)
			{
				return null;
			}
		}

		return null;
	}

	void setCaretPosition(Point2D pointOnText)
	{
		Point caretPosition = getTextPosition(pointOnText);
		if(caretPosition != null)
		{
			caretColumn = caretPosition.x;
			caretRow = caretPosition.y;
		}

		restartBlink();
		updateCaretAttributes();
	}

	void updateSelection(boolean interval)
	{
		if(interval) selectionStart = model.positionToIndex(caretColumn, caretRow);
		else selectionStart = selectionEnd = model.positionToIndex(caretColumn, caretRow);
	}

	@Override
	protected void processKeyEvent(KeyEvent e)
	{
		restartBlink();

		if(e.getID() != KeyEvent.KEY_PRESSED) return;
		keyHandler.handle(e);

		if(e.isConsumed()) return;

		if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_B)
		{
			setBold(!getCaretAttributes().bold);
			e.consume();
			return;
		}

		if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_I)
		{
			setItalic(!getCaretAttributes().italic);
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_O)
		{
			setOverline(!getCaretAttributes().overline);
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_U)
		{
			setUnderline(!getCaretAttributes().underline);
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_L)
		{
			model.getAlignmentAction(-1).execute();
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_E)
		{
			model.getAlignmentAction(0).execute();
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_R)
		{
			model.getAlignmentAction(1).execute();
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_J)
		{
			model.getAlignmentAction(2).execute();
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown())
				&& (e.getKeyCode() == KeyEvent.VK_MINUS || e.getKeyCode() == KeyEvent.VK_SUBTRACT))
		{
			setSubscript(!getCaretAttributes().subscript);
			e.consume();
			return;
		}

		else if((e.isMetaDown() || e.isControlDown())
				&& (e.getKeyCode() == KeyEvent.VK_EQUALS || e.getKeyCode() == KeyEvent.VK_ADD))
		{
			setSuperscript(!getCaretAttributes().superscript);
			e.consume();
			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			cancelEditing();
			e.consume();
			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			if(caretColumn < model.lines.get(caretRow).length()) ++caretColumn;
			else if(caretRow < model.lines.size() - 1)
			{
				++caretRow;
				caretColumn = 0;
			}

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			if(caretColumn > 0) --caretColumn;
			else if(caretRow > 0)
			{
				--caretRow;
				caretColumn = model.lines.get(caretRow).length();
			}

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_UP)
		{
			if(caretRow > 0)
			{
				--caretRow;
				if(caretColumn > model.lines.get(caretRow).length())
					caretColumn = model.lines.get(caretRow).length();
			}

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_DOWN)
		{
			if(caretRow < model.lines.size() - 1)
			{
				++caretRow;
				if(caretColumn > model.lines.get(caretRow).length())
					caretColumn = model.lines.get(caretRow).length();
			}

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_HOME)
		{
			if(e.isControlDown() || e.isMetaDown()) caretRow = 0;
			caretColumn = 0;
			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_END)
		{
			if(e.isControlDown() || e.isMetaDown()) caretRow = model.lines.size() - 1;
			caretColumn = model.lines.get(caretRow).length();

			updateSelection(e.isShiftDown());

			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_DELETE && !e.isShiftDown())
		{
			if(getSelectionMax() - getSelectionMin() > 0)
			{
				model.text.remove(getSelectionMin(), getSelectionMax() - getSelectionMin());
				Point newCaret = model.indexToPosition(getSelectionMin());
				selectionStart = selectionEnd = getSelectionMin();
				caretColumn = newCaret.x;
				caretRow = newCaret.y;
			} else
			{
				int index = getCaretIndex();
				if(index < model.text.length()) model.text.remove(index, 1);
			}

			layoutDirty = true;
		
			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
		{
			if(getSelectionMax() - getSelectionMin() > 0)
			{
				model.text.remove(getSelectionMin(), getSelectionMax() - getSelectionMin());
				Point newCaret = model.indexToPosition(getSelectionMin());
				selectionStart = selectionEnd = getSelectionMin();
				caretColumn = newCaret.x;
				caretRow = newCaret.y;
			} else
			{
				int index = getCaretIndex() - 1;
				if(index >= 0)
				{
					model.text.remove(index, 1);
					if(caretColumn > 0) --caretColumn;
					else if(caretRow > 0)
					{
						--caretRow;
						caretColumn = model.lines.get(caretRow).length();
					}
				}
			}

			updateSelection(false);

			layoutDirty = true;
			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			if(e.isControlDown() || e.isShiftDown() || e.isMetaDown())
			{
				cancelEditing();
				return;
			}

			int caretIndex = getCaretIndex();
			int logicalCaretPosition = caretIndex;
			if(logicalCaretPosition > 0) --logicalCaretPosition;

			// a new line starts without sub- or superscript
			CharAttributes ca = getCaretAttributes();
			ca.subscript = false;
			ca.superscript = false;

			if(getSelectionMax() - getSelectionMin() > 0)
			{
				int selectionStart = getSelectionMin();

				model.text.remove(selectionStart, getSelectionMax() - selectionStart);
				model.text.insert(selectionStart, '\n', ca);
				model.updateLines();

				Point newCaret = model.indexToPosition(selectionStart);
				caretColumn = 0;
				caretRow = newCaret.y + 1;
			} else
			{
				model.text.insert(caretIndex, '\n', ca);
				model.updateLines();

				++caretRow;
				caretColumn = 0;
			}

			updateSelection(false);

			layoutDirty = true;
			repaint();
			e.consume();

			updateCaretAttributes();

			return;
		}

		else if((e.isMetaDown() || e.isControlDown()) && e.getKeyCode() == KeyEvent.VK_A)
		{
			selectionStart = 0;
			selectionEnd = model.text.length();

			updateCaretAttributes();

			repaint();
			e.consume();
			return;
		}

		char c = e.getKeyChar();
		if(!e.isControlDown() && !e.isMetaDown() && !e.isActionKey() && Character.isDefined(c))
		{
			insertChar((char) keyHandler.translate(c));

			e.consume();
			return;
		}

		super.processKeyEvent(e);
	}

	public void copyAll()
	{
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StyledTextTransferable(model.text),
				new EditorClipboardOwner(this));
	}

	private void insertChar(char c)
	{
		CharAttributes attrs = model.caretAttributes;

		if(getSelectionMax() - getSelectionMin() > 0)
		{
			model.text.remove(getSelectionMin(), getSelectionMax() - getSelectionMin());
			model.text.insert(getSelectionMin(), c, attrs);
			Point newCaret = model.indexToPosition(getSelectionMin() + 1);
			caretColumn = newCaret.x;
			caretRow = newCaret.y;
		} else
		{
			model.text.insert(getSelectionMin(), c, attrs);
			++caretColumn;
		}

		selectionStart = selectionEnd = model.positionToIndex(caretColumn, caretRow);

		layoutDirty = true;
		repaint();

		updateCaretAttributes();
	}

	int getCaretIndex()
	{
		return model.positionToIndex(caretColumn, caretRow);
	}

	// line breaks are written as a double backslash
	public String getEscapedText()
	{
		return model.text.toString().replace("\n", "\\\\");
	}

	public Font getTextFont()
	{
		return model.text.getFont();
	}

	public Color getTextColor()
	{
		return model.text.getColor();
	}

	public String getTextFontName()
	{
		return model.text.getFontName();
	}

	public CharAttributes getCaretAttributes()
	{
		int from = getSelectionMin();
		if(getSelectionMax() - getSelectionMin() > 0) return model.text.getGlyph(from).copyAttributes();

		// take the attributes of the character before the caret
		int getFrom = getCaretIndex() - 1;
		if(getFrom <= 0) getFrom = 0;
		if(getFrom < model.text.length() - 1 && model.text.getGlyph(getFrom).getChar() == '\n') ++getFrom;

		if(getFrom < model.text.length())
		{
			GlyphAttributes caret = model.text.getGlyph(getFrom).copyAttributes();
			if(caret.getChar() == '\n')
			{
				caret.subscript = false;
				caret.superscript = false;
			}
			return caret;
		}
		return model.caretAttributes.copy();
	}

	public PlotPreferences getPreferences()
	{
		return model.getOwner();
	}

	public Iterator getSelectedAttributes()
	{
		return new SelectedAttributesIterator(this);
	}

	void cancelEditing()
	{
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
	public void preferencesChanged(Set settingValues)
	{
		refreshLayout();
	}

	@Override
	public void editStarted()
	{
	}

	@Override
	public void editStopped()
	{
	}

	@Override
	public void editCancelled()
	{
		cancelEditing();
	}

	public void finishEditing()
	{
		model.fixedText = false;
		getPreferences().removeListener(this);

		SwingUtilities.invokeLater(new FinishEditTask(this));
	}

	public void addCancelListener(ActionListener actionListener)
	{
		actionListeners.add(actionListener);
	}

	private void fireAttributesChanged()
	{
		for(Iterator iterator = changeListeners.iterator(); iterator.hasNext();)
			((Performable) iterator.next()).perform();
	}

	void updateCaretAttributes()
	{
		model.caretAttributes = getCaretAttributes();

		fireAttributesChanged();
	}

	public CharAttributes getCurrentAttributes()
	{
		return model.caretAttributes;
	}

	public int getCaretRow()
	{
		return caretRow;
	}

	public void setBold(boolean b)
	{
		if(getSelectionMax() - getSelectionMin() == 0)
		{
			model.caretAttributes.bold = b;
			fireAttributesChanged();
		} else
			for(Iterator i = getSelectedAttributes(); i.hasNext();)
				((CharAttributes) i.next()).bold = b;
	}

	public void setItalic(boolean b)
	{
		if(getSelectionMax() - getSelectionMin() == 0)
		{
			model.caretAttributes.italic = b;
			if(b) model.caretAttributes.overline = false;

			fireAttributesChanged();
		} else
		{
			for(Iterator i = getSelectedAttributes(); i.hasNext();)
			{
				CharAttributes temp = (CharAttributes) i.next();
				temp.italic = b;
				if(b) temp.overline = false;
			}
		}
	}

	public void setOverline(boolean b)
	{
		if(getSelectionMax() - getSelectionMin() == 0)
		{
			model.caretAttributes.overline = b;
			if(b) model.caretAttributes.italic = false;
			fireAttributesChanged();
		} else
			for(Iterator i = getSelectedAttributes(); i.hasNext();)
			{
				CharAttributes temp = (CharAttributes) i.next();
				temp.overline = b;
				if(b) temp.italic = false;
			}
	}

	public void setUnderline(boolean b)
	{
		if(getSelectionMax() - getSelectionMin() == 0)
		{
			model.caretAttributes.underline = b;
			fireAttributesChanged();
		} else
			for(Iterator i = getSelectedAttributes(); i.hasNext();)
				((CharAttributes) i.next()).underline = b;
	}

	public void setSubscript(boolean b)
	{
		if(getSelectionMax() - getSelectionMin() == 0)
		{
			model.caretAttributes.subscript = b;
			if(b) model.caretAttributes.superscript = false;

			fireAttributesChanged();
		} else
		{
			for(Iterator i = getSelectedAttributes(); i.hasNext();)
			{
				CharAttributes temp = (CharAttributes) i.next();
				temp.subscript = b;
				if(b) temp.superscript = false;
			}
		}
	}

	public void setSuperscript(boolean b)
	{
		if(getSelectionMax() - getSelectionMin() == 0)
		{
			model.caretAttributes.superscript = b;
			if(b) model.caretAttributes.subscript = false;
			fireAttributesChanged();
		} else
		{
			for(Iterator i = getSelectedAttributes(); i.hasNext();)
			{
				CharAttributes temp = (CharAttributes) i.next();
				temp.superscript = b;
				if(b) temp.subscript = false;
			}
		}
	}

	public TextLabel getLabel()
	{
		return model;
	}

	public void addAttributeListener(Performable performable)
	{
		changeListeners.add(performable);
	}

	public void removeAttributeListener(Performable performable)
	{
		changeListeners.remove(performable);
	}
}
