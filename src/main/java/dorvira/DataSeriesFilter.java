/*
 * Node filter that accepts an item only when it is a FolderItem; any other item, and null, is
 * rejected.
 */
package dorvira;

class DataSeriesFilter implements NodeFilter {
    final ExplorerPanel controller;

    DataSeriesFilter(ExplorerPanel explorerPanel) {
        controller = explorerPanel;
    }

    @Override
    public boolean accepts(Item item) {
        return item instanceof FolderItem;
    }
}
