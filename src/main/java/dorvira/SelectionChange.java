package dorvira;

import java.util.Collections;
import java.util.List;

/**
 * Represents a change in the selection of items.
 */
public class SelectionChange extends Command2
{
	/** The items to be selected or unselected. */
	private final List<?> items;
	
	/** This is true if the items are to be selected, or false if it is to be unselected. */
    private final boolean selectedValue;
    
    /** The old selection states for each item in the <b>items</b> list. */
    private final boolean[] oldStates;

	/**
	 * Constructor.
	 * @param items the items to be selected or unselected.
	 * @param selectedValue true if the items are to be selected, or false if it is to be unselected.
	 */
	public SelectionChange(List<?> items, boolean selectedValue)
	{
		super((Item) items.get(0));
		this.items = items;
		this.selectedValue = selectedValue;
		oldStates = new boolean[items.size()];
	}

	/**
	 * Constructor for a single item.
	 * @param item the item to be selected or unselected.
	 * @param selected true if the item is to be selected, or false if it is to be unselected.
	 */
	public SelectionChange(AbstractItem item, boolean selected)
	{
		this(Collections.singletonList(item), selected);
	}
	
	/** {@inheritDoc} */
    @SuppressWarnings("unchecked")
	@Override
	protected void doAction() 
	{
		for (int i = 0; i < items.size(); i++)
		{
			oldStates[i] = ((AbstractItem) items.get(i)).isExpanded();
			((AbstractItem) items.get(i)).setExpanded(selectedValue);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void undoAction() 
	{
		for (int i = 0; i < items.size(); i++)
			((AbstractItem) items.get(i)).setExpanded(oldStates[i]);
	}

	@Override
	public String getName() 
	{
		return "Selection Changing";
	}
}
