/*
 * Contract for supplying three integer identifiers, each read through its own getter.
 */
package dorvira;

public interface IdSource 
{
	public int getFirstId();
	public int getSecondId();
	public int getThirdId();
}
