package dorvira;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/** Fetch contents in background thread */
class FileLoadingTask implements Runnable {

    final boolean loadAll;
    final BlockingProgressPane progress;
    final boolean includeGroups;
    final int startIndex;
    final int endIndex;
    final int selectedRow;
    final int selectedColumn;
    final FolderItem project;
    final WindowHelper owner;

    FileLoadingTask(WindowHelper owner, boolean loadAll, BlockingProgressPane progress, boolean includeGroups, int startIndex, int endIndex, int selectedRow, int selectedColumn, FolderItem project) {
        this.owner = owner;
        this.loadAll = loadAll;
        this.progress = progress;
        this.includeGroups = includeGroups;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.selectedRow = selectedRow;
        this.selectedColumn = selectedColumn;
        this.project = project;
    }

    @Override
    public void run() {
        // two entities per file if fits will be added
        final List glist = new ArrayList(2 * owner.importedFiles.length + 1);

        // combined figure and color cycle
        Figure tplot = loadAll ? new Figure() : null;
        Palette xyColor = new Palette();

        // load actual tables
        for (int j = 0; j < owner.importedFiles.length; j++) {
            File f = owner.importedFiles[j].getFile();
            String fn = f.getName();

            // set progress
            progress.update("Loading (" + (j + 1) + "/" + owner.importedFiles.length + ")...",
                    fn,
                    (double) j / owner.importedFiles.length);

            // load for graph
            Table t;
            if (f.equals(owner.currentFile)) {
                // reuse known
                t = owner.previewTable;
            } else {
                // load from file
                t = owner.parseTable(f, new TextSource(f, owner.charset));
            }
            glist.add(t);

            // append fit if requested
            if (includeGroups) {
                FitPlot g = owner.createFitPlot(t);
                if (g != null) {
                    // append graph
                    glist.add(g);
                }
            }

            // append new line as soon as loaded
            if (loadAll
                    && (startIndex >= 0) && (endIndex >= 0)
                    && (startIndex <= t.getColumnCount()) && (endIndex < t.getColumnCount())) {
                // plot line
                final CurveItem l = new CurveItem(
                        new ColumnPair("",
                                startIndex > 0 ? t.getColumn(startIndex - 1) : t.getIndexColumn(),
                                t.getColumn(endIndex)));

                // set line name
                l.setLabelMode(LabelMode.TABLE_NAME);
                
                // set first table name as plot title
                if (j == 0) {
                    tplot.setName(l.getLabel3().toString());
                }

                // set errors if selected
                if (selectedRow >= 0 && selectedRow < t.getColumnCount()) {
                    Column error = t.getColumn(selectedRow);
                    l.getColumnPair().setYErrorPlus(error);
                    l.getColumnPair().setYErrorMinus(error);
                }

                // apply style
                WindowHelper.applyStyle(l, xyColor.next(), selectedColumn);

                // append it to combined figure
                tplot.getAxis(0).addChild(l);
            }
        }

        if (loadAll) {
            // perform all scales and labels
            tplot.refreshPage(0);
            // append to entity list
            glist.add(tplot);
        }

        // set progress
        progress.update("Loading...", "", 1.0);

        // hand result to event thread
        try {
            SwingUtilities.invokeAndWait(new ImportResultTask(this, glist, tplot));
        } catch (Exception ex) {
            // ignore
        }
    }
}
