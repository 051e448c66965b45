/*
 * Keeps track of the templates folder and notifies listeners when the set of template files
 * changes. The folder is a static field that loadFolder sets from the templates_folder setting, or
 * else from a default under the preferences directory. chooseFolder lets the user pick a new
 * folder and can move existing .mppt files into it. loadFolder must have run before listing or
 * resolving template files. One shared instance, created on the first getInstance call, holds the
 * listener list.
 */
package dorvira;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class TemplateManager {

    private static TemplateManager instance = null;
    // Folder Location
    private static File folder;
    // Default Templates
    private FigureTemplate emptyFigure = new FigureTemplate((File) null);
    private ArrayList listeners = new ArrayList();
    
    /**
     * Lists .mppt files in the folder, sorted by path; a folder that cannot be listed gives an
     * empty array instead of null.
     */
    public File[] listTemplateFiles() {
        File[] list = folder.listFiles(new TemplateFolderFilter(this));
        if (list == null) {
            list = new File[0];
        }
        Arrays.sort(list);
        return list;
    }

    /**
     * Snapshots the figure into a template and writes it, then notifies listeners; if the write
     * fails, it throws before any notification.
     */
    public void saveTemplate(PlotWindow parent, Figure figure, File file) throws IOException {
        FigureTemplate ftemp = new FigureTemplate(figure);
        // Save to file
        FigureTemplateWriter.writeFigureTemplate(ftemp, file);
        fireTemplatesChanged();
    }
    
    public File getTemplateFile(String name) {
        // Resolves a name inside the folder, with .mppt added by ensureExtension.
        return new File(folder, FileChooserDialog.ensureExtension(name, ".mppt"));
    }
    
    public File getFolder() {
        return folder;
    }
    
    public void fireTemplatesChanged() {
        // Each listener gets its own event with the command "Templates List Changed", in the order
        // added; adding the same listener twice has no effect.
        for (Object listener : listeners) {
            ActionListener sl = (ActionListener) listener;
            sl.actionPerformed(new ActionEvent(this, 0, "Templates List Changed"));
        }
    }
    
    public void addChangeListener(ActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void removeChangeListener(ActionListener listener) {
        listeners.remove(listener);
    }
    
    public static void chooseFolder(Window parent) {
        File oldFolder = folder;
        UIManager.put("FileChooser.readOnly", Boolean.FALSE);
        JFileChooser fch = new JFileChooser();
        fch.setCurrentDirectory(oldFolder);
        fch.setDialogTitle("Changing Templates Folder (files are not shown)");
        fch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fch.setAcceptAllFileFilterUsed(false);
        fch.setApproveButtonText("Select");
        fch.setApproveButtonToolTipText("Select this folder as Templates folder");
        fch.setFileHidingEnabled(false);
        // The choice is saved to settings and loadFolder rereads it, so the new folder takes
        // effect the same way as at startup; if it is not a directory, loadFolder opens this
        // dialog again.
        if (fch.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            AppSettings.getSettings().setProperty("templates_folder", fch.getSelectedFile().getAbsolutePath());
            loadFolder();
            getInstance().fireTemplatesChanged();
            if (!oldFolder.equals(folder) && oldFolder.isDirectory() && folder.isDirectory()) {
                // Files in new folder
                int opt = JOptionPane.showConfirmDialog(parent, "Move template files from old templates folder to new one?", 
                        "New Templates Folder", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (opt == JOptionPane.YES_OPTION) {
                    File[] list = oldFolder.listFiles(new TemplateFileFilter());
                    // Files whose names already exist in the new folder stay in the old one;
                    // listeners are notified once more after the move.
                    for (File file : list) {
                        File newLocation = new File(folder, file.getName());
                        if (!newLocation.exists()) {
                            file.renameTo(newLocation);
                        }
                    }
                    // Update
                    getInstance().fireTemplatesChanged();
                }
            }
        }
    }
    
    public static TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }
    
    public static void loadFolder() {
        String fname = AppSettings.getSettings().getStringOrDefault("templates_folder", "");
        if (fname.length() > 0) {
            folder = new File(fname);
            if (!folder.isDirectory()) {
                chooseFolder(WindowManager.getInstance().getActiveFrame());
            }
        } else {
            // Without a setting, the default is a folder named by templates_folder_name inside the
            // preferences directory, created if missing; the dialog opens only when that folder
            // can be neither found nor created.
            folder = new File(AppSettings.getInstance().getPreferencesManager().getPreferencesDirectory(), 
                                AppSettings.getInstance().getProperty("templates_folder_name"));
            if (!folder.isDirectory() && !folder.mkdirs()) {
                chooseFolder(WindowManager.getInstance().getActiveFrame());
            }
        }
    }
}
