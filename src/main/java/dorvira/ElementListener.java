/*
 * A property listener that is also told of added elements and of child additions, removals and
 * changes.
 */
package dorvira;

public interface ElementListener extends PropertyListener
{

	public void elementAdded(Item element);

	public void childAdded(ItemsEvent e);

	public void childRemoved(ItemsEvent e);

	public void childChanged(ItemsEvent e);
}
