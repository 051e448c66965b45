package dorvira;

import java.util.Arrays;
import java.util.Iterator;

/**
 * This is an edit for a set of parallel string property arrays.
 */
public class StringArrayEdit extends FlaggedCommand
{
    /** The original property set that was edited. */
	private Settings props;
	
	/** The "keys" array of the parallel arrays. */
	private String[] keys;
	
	/** The "values" array of the parallel arrays. */
	private String[] values;

	/**
	 * Constructor.
	 * @param props the property set that was edited.
	 * @param keys the "keys" array of the parallel arrays.
	 * @param values the "values" array of the parallel arrays.
	 * @param name the name to give this edit.
	 */
	public StringArrayEdit(Settings props, String[] keys, String[] values, String name)
	{
		super(props);
		this.props = props;
		this.keys = keys;
		this.values = values;
		setName(name);

		getCounter().add(keys);
		getCounter().add(values);
		for (String key : keys)
		{
			String oldValue = props.getString(key);
			if (oldValue != null)
				getCounter().add(oldValue);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		for (int i = 0; i < keys.length; i++)
		{
			String key = keys[i];
			String oldValue = props.getString(key);
			props.putString(key, values[i]);
			values[i] = oldValue;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		doAction();
	}

	/**
	 * Apply the given values to the property set.
	 * @param newValues the new values to apply.
	 */
	private void applyValues(String[] newValues)
	{
		for (int i = 0; i < keys.length; i++)
			props.putString(keys[i], newValues[i]);
	}
	
	/**
	 * Obtain the change to perform.  This will return a matching change within the current
	 * command if it has the same property set and keys, after applying the values to it.
	 * Otherwise, a fresh change will be created.
	 * @param window the plot window to which the plot panel belongs.
	 * @param props the property set that was edited.
	 * @param keys the "keys" array of the parallel arrays.
	 * @param values the "values" array of the parallel arrays.
	 * @param name the name to give this edit.
	 * @return the matching change.
	 */
	public static StringArrayEdit obtain(PlotWindow window, Settings props, String[] keys, String[] values, String name)
	{
		Command2 current = window.getSettings().getCurrent();
		if (current != null)
		{
			for (Iterator<Command2> it = current.iterator(); it.hasNext(); )
			{
				Command2 command = it.next();
				if ((command instanceof StringArrayEdit) && (((StringArrayEdit) command).matches(props, keys)))
				{
					StringArrayEdit edit = (StringArrayEdit) command;
					edit.applyValues(values);
					return edit;
				}
			}
		}
		
		return new StringArrayEdit(props, keys, values, name);
	}

	/**
	 * Check if this change is inactive and has the same property set and key set as specified.
	 * @param props the property set to check.
	 * @param keys the "keys" array of the parallel arrays to check.
	 * @return true if there is a match.
	 */
	private boolean matches(Settings props, String[] keys) 
	{
		return ((!active) && (this.props.equals(props)) && (Arrays.equals(this.keys, keys)));
	}
}
