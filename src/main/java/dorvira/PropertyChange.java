/*
 * An event naming the Item that changed and which property changed; the one-argument constructor
 * records "Other_property".
 */
package dorvira;

public class PropertyChange
{

	private final Item element;

	private final String propertyName;

	public PropertyChange(Item element, String property)
	{
		this.element = element;
		this.propertyName = property;
	}

	public PropertyChange(Item element)
	{
		this(element, "Other_property");
	}

	public Item getElement()
	{
		return element;
	}

	public String getPropertyName()
	{
		return propertyName;
	}
}
