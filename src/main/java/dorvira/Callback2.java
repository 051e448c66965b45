/*
 * Callback interface whose single accept method receives a DrawingPanel.
 */
package dorvira;

public interface Callback2 {

    public void accept(DrawingPanel panel);
}
