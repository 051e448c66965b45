/*
 * Builds a document-modal save dialog for exporting an image: a file chooser offering the export
 * formats, an open-after-export check box and a format options button. It restores the last
 * folder, format and check box state from the settings. ApproveActionListener writes these back
 * and fills the result fields, FilterChangeListener keeps the options button and the file name in
 * step with the chosen format, and OptionsButtonListener shows that format's options. Callers show
 * the dialog and, once it closes, read isAccepted, getSelectedFile, isOpenAfterExport and
 * getFormatExtension.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

class ExportDialog extends JDialog {

    /**
     * Package-visible so the three listeners can read the current filter and selection.
     */
    JFileChooser fileChooser;

    // results
    File selectedFile = null;
    /**
     * Set to true only by ApproveActionListener after a file is confirmed; it stays false when the
     * dialog is closed any other way.
     */
    boolean accepted = false;
    /**
     * Copied from the check box at approval; otherwise false.
     */
    boolean openAfterExport = false;

    public ExportDialog(Window owner, String exportName, boolean scriptSupported, String title) {
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);

        setTitle(title);

        // get last location
        String dir = AppSettings.getSettings().getStringOrDefault("user_dir_export", "");
        // When no export folder was stored, it falls back to the general "user_dir" setting, then
        // to the JVM working directory.
        if (dir.length() == 0) {
            dir = AppSettings.getSettings().getStringOrDefault("user_dir", System.getProperties().get("user.dir").toString());
        }

        // create the file chooser
        fileChooser = new JFileChooser(dir);
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setDialogTitle(title);

        fileChooser.setDragEnabled(true);
        fileChooser.setMultiSelectionEnabled(false);

        fileChooser.setSelectedFile(new File(exportName));

        // filters
        fileChooser.resetChoosableFileFilters();
        // With the accept-all filter removed, the current filter is one of the formats added
        // below, as the casts to ExportFormat in this class and its listeners expect.
        fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());

        // add filters
        if (AppSettings.isHeadless()) {
            fileChooser.addChoosableFileFilter((FileFilter) ImageExporter.exportFormats.get("svg"));
            fileChooser.addChoosableFileFilter((FileFilter) ImageExporter.exportFormats.get(""));
            fileChooser.addChoosableFileFilter((FileFilter) ImageExporter.exportFormats.get("pdf"));
            fileChooser.addChoosableFileFilter((FileFilter) ImageExporter.exportFormats.get(""));
        }
        fileChooser.addChoosableFileFilter((FileFilter) ImageExporter.exportFormats.get("png"));
        fileChooser.addChoosableFileFilter((FileFilter) ImageExporter.exportFormats.get("bmp"));
        fileChooser.addChoosableFileFilter((FileFilter) ImageExporter.exportFormats.get("gif"));

        // set last filter extension
        String ext = AppSettings.getSettings().getStringOrDefault("export_ext", "png");
        // Falls back to PNG when the stored extension is unknown or its format is not among the
        // filters offered now, for example "svg" stored but the vector filters not added.
        if (!ImageExporter.exportFormats.containsKey(ext) || !Arrays.asList(fileChooser.getChoosableFileFilters()).contains(ImageExporter.exportFormats.get(ext))) {
            fileChooser.setFileFilter((FileFilter) ImageExporter.exportFormats.get("png"));
        } else {
            fileChooser.setFileFilter((FileFilter) ImageExporter.exportFormats.get(ext));
        }

        final JCheckBox openCheckBox = new JCheckBox("Open Saved Image");
        final JButton optionsButton = new JButton("Format Options");

        // set last state
        openCheckBox.setSelected(AppSettings.getSettings().getBooleanOrDefault("export_open_file", false));
        openCheckBox.setToolTipText("Open exported file with associated application");
        optionsButton.setToolTipText("Export file format options");

        // listen filter change
        fileChooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, new FilterChangeListener(this, optionsButton));

        // Sets the initial state only; FilterChangeListener updates the button and its tooltip on
        // later filter changes.
        optionsButton.setEnabled(ImageExporter.isVectorFormat(((ExportFormat) fileChooser.getFileFilter()).getExtension()));
        optionsButton.setToolTipText(optionsButton.isEnabled() ? "Export file format options" : "No options for selected format are available");

        // handle clicks
        fileChooser.addActionListener(new ApproveActionListener(this, openCheckBox));
        optionsButton.addActionListener(new OptionsButtonListener(this));
        
        // create layout
        Box buttonsBox = Box.createHorizontalBox();

        buttonsBox.add(Box.createHorizontalStrut(10));

        if (!AppSettings.isHeadless()) {
            buttonsBox.add(new JLabel("[Unlicensed: vector export is unavailable]"));
            buttonsBox.add(Box.createHorizontalStrut(5));
        }

        buttonsBox.add(Box.createHorizontalGlue());

        // The check box is shown only when the desktop can open files, but its state is still
        // restored and saved either way.
        if (scriptSupported && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            buttonsBox.add(openCheckBox);
        }

        buttonsBox.add(Box.createHorizontalStrut(5));

        buttonsBox.add(optionsButton);
        buttonsBox.add(Box.createHorizontalStrut(Platform.isMac() ? 20 : 10));

        final Box rootBox = Box.createVerticalBox();

        rootBox.add(buttonsBox);
        rootBox.add(Box.createVerticalStrut(Platform.isMac() ? 20 : 10));

        // fill content
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fileChooser, BorderLayout.CENTER);
        getContentPane().add(rootBox, BorderLayout.SOUTH);
        // Sizes the dialog to fit the chooser and the button row before it is centred.
        setSize(getPreferredSize());

        // install close-on-escape
        DialogKeys.installCloseOnEscape(this);

        // center
        WindowUtils.centerWindow(this);
    }

    // -------------------------------------------------------------------------
    
    public boolean isAccepted() {
        return this.accepted;
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public boolean isOpenAfterExport() {
        return this.openAfterExport;
    }
    
    /**
     * Reads the live filter, so after closing it reports the format chosen last; the cast relies
     * on that filter being an ExportFormat.
     */
    public String getFormatExtension() {
        return ((ExportFormat) fileChooser.getFileFilter()).getExtension();
    }

}
