/*
 * Moves styled text between the edit pane and the clipboard or drag-and-drop. Export wraps the
 * selected range in a DorviRaTransferable, and a MOVE export then deletes that range and collapses
 * the caret onto its start. Import prefers the formatted flavor, falls back to plain strings in
 * the default style, replaces any selection and puts the caret after the new text. Each edit
 * re-runs layout before a character index is mapped to a caret column and row.
 */
package dorvira;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class CellTransferHandler extends TransferHandler {
	final EditPane grid;
	
	CellTransferHandler(EditPane grid) {
		super();
		this.grid = grid;
	}
	
	protected Transferable createTransferable(JComponent c) {
		// An empty selection exports nothing, because null is returned.
		if (grid.getSelectionEnd() - grid.getSelectionStart() > 0) {
			return new DorviRaTransferable(grid.model.styledText.subText(grid.getSelectionStart(), grid.getSelectionEnd()));
		}
		return null;
	}
	
	protected void exportDone(JComponent c, Transferable t, int action) {
		if (action == MOVE) {
			grid.model.styledText.removeRange(grid.getSelectionStart(), grid.getSelectionEnd() - grid.getSelectionStart());
			// Layout is refreshed before charToPosition so the mapping reflects the removed text.
			grid.model.ensureLayout();
			grid.selectionStart = grid.selectionEnd = grid.getSelectionStart();
			Point point = grid.model.charToPosition(grid.getSelectionStart());
			grid.caretColumn = point.x;
			grid.caretRow = point.y;
			grid.updateSelection(false);
			grid.layoutDirty = true;
			grid.repaint();
			grid.updateCaretStyle();
		}
	}
	
	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}
	
	public boolean canImport(TransferHandler.TransferSupport support) {
		return support.getTransferable().isDataFlavorSupported(DorviRaTransferable.formattedTextFlavor) || 
		support.getTransferable().isDataFlavorSupported(DataFlavor.stringFlavor);
	}
	
	public boolean importData(TransferHandler.TransferSupport support) {
		try {
			Transferable t = support.getTransferable();
			if (t == null)
				return false;
			StyledText st = null;
			String text = null;
			// The formatted flavor is checked first, so styles are kept when both flavors are
			// offered.
			if (t.isDataFlavorSupported(DorviRaTransferable.formattedTextFlavor)) {
				st = (StyledText)(t.getTransferData(DorviRaTransferable.formattedTextFlavor));
			} else
				text = t.getTransferData(DataFlavor.stringFlavor).toString();
			// delete existing selection
			int position = 0;
			if (grid.getSelectionEnd() - grid.getSelectionStart() > 0) {
				grid.model.styledText.removeRange(grid.getSelectionStart(), grid.getSelectionEnd() - grid.getSelectionStart());
				// After removal the selection start is the insertion point; with no selection the
				// caret index is used.
				position = grid.getSelectionStart();
			} else
				position = grid.getCaretIndex();
			// insert the transferred text
			Point point;
			if (st != null) {
				grid.model.styledText.insertAll(position, st.copy());
				grid.model.ensureLayout();
				// The caret goes after the inserted runs, so inserting 5 runs at index 3 puts it
				// at index 8.
				point = grid.model.charToPosition(position + st.size());
			} else {
				grid.model.styledText.insertStyled(position, text, grid.model.defaultStyle);
				grid.model.ensureLayout();
				point = grid.model.charToPosition(position + text.length());
			} 
			grid.caretColumn = point.x;
			grid.caretRow = point.y;
			grid.updateSelection(false);
			grid.layoutDirty = true;
			grid.repaint();
			grid.updateCaretStyle();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
