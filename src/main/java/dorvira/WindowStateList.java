package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a class for saving and restoring the placement of a set of items' panels.
 */
public class WindowStateList 
{
	/** This is the list of items to be saved and restored. */
	private final List entries = new ArrayList();
	
	/**
	 * Add a new item to have its placement saved.  Only valid items with a panel are recorded.
	 * @param item the item to add.
	 */
	public void record(Item item)
	{
		if (item.isValid())
		{
			DrawingPanel panel = item.getTable().getFitter().getController().findFrameFor(item);
			if (panel != null)
				entries.add(new WindowState(item, panel.getPreferredSize2(), panel.getAnchor()));
		}
	}
	
	/**
	 * Restore the placement of each of the items.
	 */
	public void restore()
	{
		for (WindowState state : (List<WindowState>) entries)
			state.getWindow().getTable().getFitter().getController().openItemIn(
					state.getWindow(), state.getLocation(), state.getSize());
	}

	/**
	 * Remove all items from the list.
	 */
	public void clear() 
	{
		entries.clear();
	}
}
