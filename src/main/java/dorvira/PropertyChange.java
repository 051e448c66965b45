package dorvira;

public class PropertyChange
{

	private final TableItem element;

	private final String propertyName;

	public PropertyChange(TableItem element, String property)
	{
		this.element = element;
		this.propertyName = property;
	}

	public PropertyChange(TableItem element)
	{
		this(element, "Other_property");
	}

	public TableItem getElement()
	{
		return element;
	}

	public String getPropertyName()
	{
		return propertyName;
	}
}
