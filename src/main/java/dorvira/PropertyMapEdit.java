package dorvira;

import java.util.Set;

/**
 * This is an edit for a property set which only changes certain properties that have been specified.
 * Only those properties specified in the input property set are considered.
 */
public class PropertyMapEdit extends Command2
{
    /** The property set that was edited. */
	private Settings props;
	
	/** A copy of the property set to swap with the original. */
	private Settings saved;
	
	/** This is a collection of any keys that should be skipped when swapping. */
	private Set skipKeys = null;
	
	/**
	 * Constructor.
	 * @param props the property set that was edited.
	 * @param saved the property set whose copy is swapped with the original.
	 */
	public PropertyMapEdit(Settings props, Settings saved)
	{
		super(props);
		this.props = props;
		this.saved = saved.duplicate();

		Set keys = this.saved.keySet();
		getCounter().add(keys);
		for (String key : (Set<String>) keys)
		{
			String value = this.saved.getString(key);
			if (value != null)
				getCounter().add(value);
		}
	}
	
	/**
	 * Constructor.
	 * @param props the property set that was edited.
	 * @param saved the property set whose copy is swapped with the original.
	 * @param skipKeys any keys to skip when swapping back the main properties.
	 */
	public PropertyMapEdit(Settings props, Settings saved, Set skipKeys)
	{
		this(props, saved);
		this.skipKeys = skipKeys;
		getCounter().add(skipKeys);
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		for (String key : (Set<String>) saved.keySet())
		{
			if ((skipKeys != null) && (skipKeys.contains(key)))
				continue;
			String current = props.getString(key);
			String old = saved.getString(key);
			if (old != null)
				props.setString(key, old);
			else
				props.removeString(key);
			saved.setString(key, current);
		}
		
		props.fireChanged();
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		doAction();
	}
}
