package dorvira;

/**
 * This is an edit for an individual property in a property set.
 */
public class PropertyEdit extends Command2
{
    /** The original property set that was edited. */
	private Settings props;
	
	/** The key of the property involved in the edit. */
	private String key;
	
	/** The original value of the property prior to the edit. */
	private String oldValue;
	
	/**
	 * Constructor.
	 * @param settings the property set that was edited.
	 * @param key the key of the property involved in the edit.
	 * @param value the value of the property prior to the edit.
	 */
	public PropertyEdit(Settings settings, String key, String value)
	{
		this(settings, key, value, null);
	}

	/**
	 * Constructor.
	 * @param props the property set that was edited.
	 * @param key the key of the property involved in the edit.
	 * @param oldValue the value of the property prior to the edit.
	 * @param name the name to give this edit, or null for a default name.
	 */
	public PropertyEdit(Settings props, String key, String oldValue, String name)
	{
		super(props);
		this.props = props;
		this.key = key;
		this.oldValue = oldValue;
		this.name = name;
		
		String current = props.getString(key);
		if (current != null)
			getCounter().add(current);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		if (oldValue == null)
		{
			oldValue = props.getString(key);
			props.removeString(key);
		}
		else
		{
			String current = null;
			if (props.containsKey(key))
				current = props.getString(key);
			props.putString(key, oldValue);
			oldValue = current;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		doAction();
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		if (name != null) return name;
		if (props instanceof PageSettings) return "Editing Canvas Properties";
		if (props instanceof AxesStyle) return "Editing Axes Style";
		return "Editing Curve Style";
	}
}
