package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of one folder written together as a data set of the project file.
 */
class DataSetGroup implements ItemsProvider {

    private final FolderItem folder;
    private final List items = new ArrayList();

    DataSetGroup(FolderItem folder) {
        this.folder = folder;
    }

    void add(NamedNode node) {
        items.add(node);
    }

    FolderItem getFolder() {
        return folder;
    }

    @Override
    public List getItems() {
        return Collections.unmodifiableList(items);
    }
}
