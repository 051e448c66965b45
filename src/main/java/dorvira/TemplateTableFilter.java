package dorvira;

class TemplateTableFilter implements NodeFilter {
    final CloneTablePanel owner;
    TemplateTableFilter(CloneTablePanel panel) {
        owner = panel;
    }

    @Override
    public boolean accepts(TableItem item) {
        if ( item instanceof FolderItem || item instanceof DataTable )
            return true;
        return false;
    }
}
