/*
 * Moves cell ranges of the workspace table to and from the clipboard. Export writes the selected
 * cells as tab-separated text and attaches a TableDescriptor of columns, rows, types and names. A
 * cut clears the range in exportDone. Import either hands dropped files to FileDropHandler or
 * parses tab-separated text, restores types and names if a descriptor came along, and pastes it at
 * the selected cell as one compound edit.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Handles copy and paste between tables
 */
@SuppressWarnings("serial")
public class TableTransferHandler extends TransferHandler {

  private GraphWorkspace sourceTable;
  /**
   * Data flavour that carries the TableDescriptor alongside the plain text.
   */
  public final static DataFlavor tableFlavor = new DataFlavor(TableDescriptor.class,"Table header");
  
  /**
   * Initializes new table transfer handler
   * 
   * @param srcTable source table
   */
  public TableTransferHandler(GraphWorkspace srcTable) {
    sourceTable = srcTable;
  }
  
 
  @Override
  public boolean canImport(TransferHandler.TransferSupport support) {
    // Import only into an editable table, and only from text or a file list; transfers made here
    // always offer text as well.
    return sourceTable.isEditable() 
        && (support.isDataFlavorSupported(DataFlavor.stringFlavor)
            || support.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
  }  

  @Override
  protected Transferable createTransferable(JComponent c) {
    Table table = sourceTable.getModel();
    int[] icols = sourceTable.getSelectedColumnIndexes();
    int[] irows = sourceTable.getSelectedRowIndexes();
    
    String[] coltypes = new String[icols.length];
    String[] colnames = new String[icols.length];
    for(int k = 0;k < icols.length;k++) {
      coltypes[k] = table.getColumn(icols[k]).getTypeName();
      colnames[k] = table.getColumn(icols[k]).getLabel();
    }
    // Trailing selected rows that lie past the table's end or are empty in every selected column
    // are dropped. For example, with rows 0, 1, 2 selected and row 2 empty, k = 2 lowers lastRow
    // to 1, then row 1 has a value and stops the loop.
    int lastRow = irows.length - 1;
    boolean updated = false;
    for(int k = irows.length - 1;k >= 0 && !updated;k--) {
      if(irows[k] < table.getRowCount()) {
        for(int j = 0;j < icols.length && !updated;j++) {
          if(!table.getColumn(icols[j]).isEmptyAt(irows[k])) {
            updated = true;
          }
        }
      }
      if(!updated) lastRow--;
    }
    StringBuilder buffer = new StringBuilder(icols.length * irows.length * 3);
    // Set after the first row written, so a newline goes only between rows and never at the start.
    boolean first = false;
    for(int r = 0;r <= lastRow;r++) {
      // Rows past the table's end inside the kept range are skipped, not written as blank lines.
      if(irows[r] < table.getRowCount()) {
        if(first) buffer.append('\n');
        for(int j = 0;j < icols.length;j++) {      
          Column col = table.getColumn(icols[j]);
          if(col.isTextMode()) {
            buffer.append(col.getText(irows[r]));
          } else {
            double x = table.getValue(icols[j],irows[r]);
            // NaN cells add no text, but their tab separators keep the remaining columns in place.
            if(!Double.isNaN(x)) {
              buffer.append(NumberFormatter.getInstance().format2(x));
            }
          }
          if(j < icols.length - 1) buffer.append('\t');
        }
        first = true;
      }
    }
    return new TableTransferable(buffer.toString(),
        icols,irows,coltypes,colnames);
  }
  
  @Override
  protected void exportDone(JComponent c,Transferable data,int action) {
    // A cut exports as MOVE, so the copied range is cleared once the data has left the table.
    if(action == TransferHandler.MOVE && 
        data.isDataFlavorSupported(tableFlavor)) {
      try {
        Table table = sourceTable.getModel();
        TableDescriptor desc = (TableDescriptor)data.getTransferData(tableFlavor);
        GraphWorkspace.clearRange(table,
            desc.getColumns(),desc.getRows(),"Cutting in Table");
      } catch (UnsupportedFlavorException e) {
      } catch (IOException e) {        
      }
    }
  }

  @Override
  public int getSourceActions(JComponent c) {
    return MOVE | COPY;
  }
 
  @Override
  public boolean importData(TransferHandler.TransferSupport support) {
    
    // Dropped files take a separate import path and skip the text paste.
    if(support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      return FileDropHandler.importFiles(support);
    }
    try {      
      Transferable t = support.getTransferable();
      String[] colTypes = null;
      String[] colNames = null;
      // A descriptor is present only when the text came from a table transfer; plain text from
      // elsewhere has none.
      if(t.isDataFlavorSupported(tableFlavor)) {
        try {
          TableDescriptor desc = (TableDescriptor)t.getTransferData(tableFlavor);
          colTypes = desc.getColumnTypes();
          colNames = desc.getColumnNames();
        } catch(UnsupportedFlavorException e) {          
        }
      }
      // Parses the clipboard text as tab-separated data, handing over the copied column types when
      // a descriptor supplied them.
      ImportResult result = TableParser.readTable(new TextSource(),0,0,
          null,0,(colTypes != null) ? 2 : 1,"\t",colTypes);
      result.finish();
      Table table = result.getTable();
      if(colNames != null) {
        // Names are applied by position; extra names or extra columns are ignored.
        for(int k = 0;k < table.getColumnCount() && k < colNames.length;k++) {
          table.getColumn(k).setName(colNames[k]);
        }
      }
      // The paste is anchored at the selected cell, falling back to row 0 and column 0 when
      // nothing is selected.
      int icol = sourceTable.getSelectedColumnIndex();
      icol = (icol >= 0) ? icol : 0;
      int irow = sourceTable.getSelectedRowIndex();
      irow = (irow >= 0) ? irow : 0;
      // The paste runs as one compound edit.
      CompoundEdit command = PasteEdit.paste(sourceTable.getModel(),table,icol,irow);
      command.execute();
      return true;
    } catch(IOException e) {
      // A read failure reports the import as not done; the table is unchanged because the paste
      // never ran.
      return false;
    }
  }
}
