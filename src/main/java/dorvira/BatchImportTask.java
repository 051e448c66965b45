/*
 * Runs a batch import from a worker thread, since it calls invokeAndWait. It sorts the chosen
 * dependency-tree entries into figures to clone, figures that only receive curves, items to copy
 * and fit plots. For each imported file it copies the items with their dependencies, renames the
 * copies after the file and fills the copied template table with that file's data. The undo
 * actions are collected into one compound edit, which runs on the event thread before the copiers
 * are queued for ApplyBatchResultsTask. The output lists passed in are filled here and read later
 * by the queued tasks.
 */
package dorvira;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

class BatchImportTask implements Runnable {
    final WindowHelper owner;
    /**
     * Dependency-tree entries chosen by the user; only those both enabled and visible are used.
     */
    final List nodes;
    /**
     * The output lists are filled by run. They hold figures whose option is add_curves_here,
     * figures to clone, every item to copy (including figures to clone), fit plots, and one
     * FitSeriesList per fit plot at the same index.
     */
    final List addTargets;
    final List figures;
    final List items;
    final List plots;
    final List plotWrappers;
    final Table template;
    final BlockingProgressPane progress;
    /**
     * When true, each file gets a folder holding its copies, and one edit adds all the folders at
     * the end. When false, each file's copies are added by their own copy action, and copied fit
     * plots rebuild their axes.
     */
    final boolean batch;

    BatchImportTask(WindowHelper o, List selection, List addTargets, List figs, List items, List plots, List wrapped, Table template, BlockingProgressPane progress, boolean batch) {
        this.owner = o;
        this.nodes = selection;
        this.addTargets = addTargets;
        this.figures = figs;
        this.items = items;
        this.plots = plots;
        this.plotWrappers = wrapped;
        this.template = template;
        this.progress = progress;
        this.batch = batch;
    }

    @Override
    public void run() {
        // The default cloning option is clone_figure, so a figure goes to addTargets only when its
        // state says add_curves_here, and continue then keeps it out of items entirely.
        for (Iterator i=nodes.iterator(); i.hasNext(); ) {
            DependencyTree t = (DependencyTree)(i.next());
            if (t.isEnabled() && t.isVisible()) {
                NamedNode n = t.getNode();
                if (n instanceof Figure) {
                    if ("add_curves_here".equals(t.getState().getStringOrDefault("cloning_option", "clone_figure"))) {
                        this.addTargets.add((Figure)n);
                        continue;
                    } else {
                        this.figures.add((Figure)n);
                    }
                }
                this.items.add(n);
                if (n instanceof FitPlot) {
                    this.plots.add((FitPlot)n);
                    // plots and plotWrappers stay aligned by index; the per-file loop relies on
                    // this to pair each copied plot with its wrapper.
                    this.plotWrappers.add(new FitSeriesList((FitPlot)n));
                }
            }
        }

        CompoundEdit edit = new CompoundEdit("Import with Batch Processing");
        // Per-file results, indexed like importedFiles.
        Table[] replicas = new Table[this.owner.importedFiles.length];
        int[] commonColCounts = new int[this.owner.importedFiles.length];
        ComponentCopier[] copiers = new ComponentCopier[this.owner.importedFiles.length];
        List folders = new ArrayList();

        for (int i=0; i < this.owner.importedFiles.length; ++i) {
            File f = this.owner.importedFiles[i].getFile();
            String dataName = f.getName();
            String oldLabel = this.template.getLabel();
            String newLabel = TableParser.stripExtension(dataName);

            this.progress.update("Processing (" + (i+1) + "/" + this.owner.importedFiles.length + ")...", dataName, ((double)i) / this.owner.importedFiles.length);

            // The file already parsed for the preview reuses previewTable instead of being parsed
            // again with the chosen charset.
            Table data = f.equals(this.owner.currentFile) ? this.owner.previewTable : this.owner.parseTable(f, new TextSource(f, this.owner.charset));

            ComponentCopier cc = new ComponentCopier();
            // A fresh copier per file means every file gets its own independent copies of all
            // items and their dependencies.
            cc.copyWithDependencies(this.items);
            copiers[i] = cc;
            if (this.batch) {
                FolderItem ff = new FolderItem(newLabel);
                for (Iterator j=this.items.iterator(); j.hasNext(); ) {
                    ff.addChild((NamedNode)cc.getCopy((NamedNode)(j.next())));
                }
                folders.add(ff);
            } else {
                edit.add(cc.buildCopyAction(this.items, false));
            }
            // The copy of the template table is the one that receives this file's data.
            Table temp = (Table)(cc.getCopy(this.template));
            replicas[i] = temp;
            // Copies are renamed after the file. With template label run1 and newLabel run2, a
            // copy labelled "run1 fit" becomes "run2 fit", while "Graph" becomes "Graph run2".
            for (Iterator j=cc.getCopies(this.items).iterator(); j.hasNext(); ) {
                Item item = (Item)(j.next());
                if (item instanceof NamedNode) {
                    if (item.getLabel().contains(oldLabel)) {
                        item.setName(item.getLabel().replace(oldLabel, newLabel));
                    } else {
                        item.setName(item.getLabel() + " " + newLabel);
                    }
                }
            }
            // Set after the loop so the template copy ends up named exactly newLabel, whatever the
            // loop did to it.
            temp.setName(newLabel);

            // Index j pairs each original plot with its wrapper, and the copied plot joins that
            // wrapper as a series labelled with newLabel.
            for (int j=0; j < this.plots.size(); ++j) {
                FitPlot p = (FitPlot)(cc.getCopy((FitPlot)(this.plots.get(j))));
                if (!this.batch) {
                    p.rebuildAxes();
                }
                ((FitSeriesList)(this.plotWrappers.get(j))).addSeries(p, newLabel);
            }

            // Only columns present in both tables are filled. A 5-column template and a 3-column
            // file fill columns 0 to 2 and leave columns 3 and 4 as copied.
            int commonColumnCount = Math.min(temp.getColumnCount(), data.getColumnCount());
            commonColCounts[i] = commonColumnCount;
            int dataRowCount = data.getRowCount();
            // Rows are only ever grown here; surplus template rows are blanked with NaN below
            // instead.
            if (temp.getRowCount() < dataRowCount) {
                temp.resizeRowsQuietly(dataRowCount);
            }

            for (int j=0; j < commonColumnCount; ++j) {
                Column cell = temp.getColumn(j);
                Column col = data.getColumn(j);
                // The formula is cleared so the column keeps the imported values instead of
                // recomputing them.
                cell.setFormula(null);
                // An empty header in the file keeps the template's column name.
                if (col.getLabel().length() > 0) {
                    cell.setName(col.getLabel());
                }
                cell.setTextMode(col.isTextMode());
                if (col.isTextMode()) {
                    for (int k=0; k < dataRowCount; ++k) {
                        cell.setCharsQuietly(k, col.getChars(k));
                    }
                } else {
                    for (int k=0; k < dataRowCount; ++k) {
                        cell.setValueQuietly(k, col.getValue(k));
                    }
                }
                // Rows past the file's data, left over from a longer template, are set to NaN.
                for (int k=dataRowCount; k < cell.getRowCount(); ++k) {
                    cell.setValueQuietly(k, Double.NaN);
                }
            }

            // Every formula in a copied table is forced to recalculate while the filled columns
            // announce their change, and the flag is reset afterwards. The set holds each formula
            // once.
            Set formulas = new HashSet();
            for (Iterator j=cc.getCopies(this.items).iterator(); j.hasNext(); ) {
                Item item = (Item)(j.next());
                if (item instanceof Table) {
                    for (Iterator k=((Table)item).getColumns().iterator(); k.hasNext(); ) {
                        ComputedTable ft = ((Column)(k.next())).getFormula();
                        if (ft != null) {
                            formulas.add(ft);
                            ft.setForceRecalc(true);
                        }
                    }
                }
            }
            // After the quiet writes above, each filled column fires one structure-change event.
            for (int j=0; j < commonColumnCount; ++j) {
                temp.getColumn(j).fireStructureChanged();
            }
            for (Iterator j=formulas.iterator(); j.hasNext(); ) {
                ((ComputedTable)(j.next())).setForceRecalc(false);
            }
        }
        // In batch mode, all per-file folders are added under the template's parent by the single
        // compound edit.
        if (this.batch) {
            edit.add(new AddComponentsEdit(this.template.getParent(), folders));
        }
        try {
            // Blocks until the compound edit has run on the event thread. Any exception, including
            // interruption, is ignored and the work continues.
            SwingUtilities.invokeAndWait(new ImportDoneTask(this, edit));
        } catch (Exception ex) {
            // do nothing
        }
        // Queued only after the edit has run, so the curves are added after the copies are in
        // place.
        SwingUtilities.invokeLater(new ApplyBatchResultsTask(this, copiers));
        // The summary is shown from here only when there are no fit-plot wrappers; otherwise
        // ApplyBatchResultsTask opens FittingSeriesDialog instead.
        if (this.plotWrappers.isEmpty() && this.owner.fileValuesCheck.isSelected()) {
            SwingUtilities.invokeLater(new ShowSummaryTask(this));
        }
    }

}
