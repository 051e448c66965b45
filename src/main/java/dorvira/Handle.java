/*
 * Abstract base with no members, shared by the plot hit and item result classes.
 */
package dorvira;

public abstract class Handle {
}
