/*
 * Declares a single refresh3 callback that takes nothing and returns nothing.
 */
package dorvira;

public interface Refreshable2 {
    public void refresh3();
}
