/*
 * Gives a rendering host access to its settings and lets it request a refresh.
 */
package dorvira;

public interface RenderHost {
  Command2 getSettings();
  void refresh();
}
