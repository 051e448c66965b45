/*
 * Contract for a source that supplies two lists and turns a Swing drop location into an
 * ItemLocation.
 */
package dorvira;

import java.util.List;

import javax.swing.TransferHandler;

public interface TableRowSource
{
    List initialize();

    List installListeners();

    ItemLocation createDropTarget(TransferHandler.DropLocation movedTo);
}
