package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Data container for copy and paste actions
 */
public final class TableTransferable implements Transferable {

  private String text;
  private TableDescriptor tableData;
  
  /**
   * Initializes new table transferable instance
   * 
   * @param text tabulated string representation
   * @param columns column selection
   * @param rows row selection
   * @param colTypes column types
   * @param colNames column names
   */
  public TableTransferable(String text,int[] columns,int[] rows,
      String[] colTypes,String[] colNames) {
    this.text = text;
    tableData = new TableDescriptor(columns,rows,colTypes,colNames);
  }
  
  @Override
  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException {
    if (DataFlavor.stringFlavor.equals(flavor)) {
      return text;
    } else if(TableTransferHandler.tableFlavor.equals(flavor)) {
      return tableData;
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] 
          {DataFlavor.stringFlavor,TableTransferHandler.tableFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return DataFlavor.stringFlavor.equals(flavor) 
        || TableTransferHandler.tableFlavor.equals(flavor);
  }
}
