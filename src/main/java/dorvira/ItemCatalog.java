package dorvira;

/**
 * Interface for an object that provides drawing canvases.
 */
public interface ItemCatalog {

    int getCount();

    String getName(int index);

    DrawingCanvas getItem(int index);

    public void refresh();
  
}
