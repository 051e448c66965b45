/*
 * A property change on a Settings element carrying an unmodifiable view of the set of changed
 * values.
 */
package dorvira;

import java.util.Collections;
import java.util.Set;

public class MultiPropertyChange extends PropertyChange
{

	private final Set changedValues;

	public MultiPropertyChange(Settings element, Set changedValues)
	{
		super(element);
		this.changedValues = Collections.unmodifiableSet(changedValues);
	}
}
