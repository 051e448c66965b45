/*
 * An abstract Item with a settable name returned as its label and an owning CurveSeries returned
 * as its parent; subclasses supply the children.
 */
package dorvira;

import java.util.List;

public abstract class NamedNode2 extends Item
{

	private CurveSeries owner;

	private String name = "";

	public NamedNode2()
	{
		super();
	}

	public NamedNode2(String name)
	{
		this.name = name;
	}

	@Override
	public abstract List getChildList();

	public void setOwner(CurveSeries owner)
	{
		this.owner = owner;
	}

	@Override
	public CurveSeries getParent()
	{
		return owner;
	}

	@Override
	public String getLabel()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
