package dorvira;

import java.util.ArrayList;

class ProjectChangeListener implements LabelTarget {
    final WindowHelper owner;

    ProjectChangeListener(WindowHelper o) {
        this.owner = o;
    }

    // a column of the preview table was renamed: keep the typed names for the next parse
    @Override
    public void setLabel(int index, String newLabel) {
        this.owner.columnNamesCheck.setSelected(false);
        this.owner.carriedColumnNames = new ArrayList();
        for (int i = 0; i < this.owner.previewTable.getColumnCount(); i++) {
            this.owner.carriedColumnNames.add(this.owner.previewTable.getColumn(i).getLabel());
        }
        this.owner.xyColumnSelector.setTable(this.owner.previewTable);
    }
    // a column type of the preview table was changed: parse again with the chosen types
    @Override
    public void refresh() {
        this.owner.columnTitles = new String[this.owner.previewTable.getColumnCount()];
        for (int i = 0; i < this.owner.previewTable.getColumnCount(); i++) {
            this.owner.columnTitles[i] = this.owner.previewTable.getColumn(i).getTypeName();
        }
        this.owner.updatePreview();
    }
    @Override
    public void close() {
    }

    @Override
    public void reset() {
    }
}
