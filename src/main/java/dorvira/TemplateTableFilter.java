/*
 * Lets the template tree show only folders and tables, so no other item can be picked as a
 * template.
 */
package dorvira;

class TemplateTableFilter implements NodeFilter {
    final CloneTablePanel owner;
    TemplateTableFilter(CloneTablePanel panel) {
        owner = panel;
    }

    @Override
    public boolean accepts(Item item) {
        if ( item instanceof FolderItem || item instanceof Table )
            return true;
        return false;
    }
}
