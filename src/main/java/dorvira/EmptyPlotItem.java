/*
 * Handle subclass that carries no data at all.
 */
package dorvira;

public class EmptyPlotItem extends Handle {

    public EmptyPlotItem() {
    }

}
