/*
 * A callback that receives PropertyChange events naming an element and a property.
 */
package dorvira;

public interface PropertyListener
{

	public void propertyChanged(PropertyChange e);
}
