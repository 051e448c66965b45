/*
 * Lets the user pick template files from a list, preview the selected one in a separate read-only
 * canvas, apply it to the figure with seven check box options, and save, rename, replace or delete
 * templates. The list's names and templateFiles are filled together in reloadTemplates, so list
 * index i always refers to templateFiles.get(i). The path of the selected file is kept in the
 * "selected_template" setting, which lets a reload select it again. The constructor registers the
 * panel with TemplateManager and reads the check box states from settings. saveApplyOptions
 * reverses both steps and is meant as the last call on the panel.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Panel for creating, managing and applying figure templates.
 */
public class TemplatesPanel extends JPanel implements ActionListener
{
	/**
	 * The window that hosts the preview Controller and that saveTemplateTo passes to
	 * TemplateManager along with the model.
	 */
	PlotWindow figure;
	private Figure figureModel;
	/**
	 * Holds File objects in the same order as the names shown in templateList, so a selected index
	 * can be used directly as an index here.
	 */
	private ArrayList templateFiles = new ArrayList();
	private JList templateList;
	private JButton createTemplateButton = new JButton("Create Template");
	JButton menuButton = new LeadingIconButton("Menu");

	private JButton applyButton = new JButton();
	private JCheckBox canvasSizeBox = new JCheckBox("Canvas Size, Background");
	private JCheckBox axesNumberBox = new JCheckBox("Number of Axes, Sizes, Pos.");
	private JCheckBox axesStyleBox = new JCheckBox("Axes Styles");
	private JCheckBox curveStyleBox = new JCheckBox("Curve Styles");
	private JCheckBox legendsBox = new JCheckBox("Legends");
	private JCheckBox scaleBox = new JCheckBox("Scale Types, Ranges, Grid");
	private JCheckBox axesTitlesBox = new JCheckBox("Axes Titles");

	JPopupMenu templatesMenu = new JPopupMenu();
	private JMenuItem reloadItem = new JMenuItem("Reload Templates List");
	private JMenuItem browseItem = new JMenuItem("Browse Templates Folder");
	private JMenuItem changeFolderItem = new JMenuItem("Change Templates Folder...");

	private JPopupMenu listPopupMenu = new JPopupMenu();
	private JMenuItem applyItem = new JMenuItem("Apply to Figure");
	private JMenuItem renameItem = new JMenuItem("Rename");
	private JMenuItem replaceItem = new JMenuItem("Replace this Template");
	private JMenuItem deleteItem = new JMenuItem("Delete");
	/**
	 * Shows only previewModel, so the preview never changes the user's figure.
	 */
	private Controller previewPanel;

	/**
	 * A Figure owned by this panel; each newly loaded template is fitted into it after its
	 * children are removed.
	 */
	private Figure previewModel;
	/**
	 * Null when nothing is selected or the last load failed, and the apply button is disabled
	 * whenever it is null.
	 */
	private FigureTemplate currentTemplate = null;

	public TemplatesPanel(PlotWindow wnd, Figure model)
	{
		this.previewModel = new Figure();
		this.figure = wnd;
		this.figureModel = model;

		reloadItem.setToolTipText("Reload templates list from disk");
		templatesMenu.add(reloadItem);
		templatesMenu.addSeparator();
		templatesMenu.add(browseItem);
		templatesMenu.add(changeFolderItem);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		int mask = toolkit.getMenuShortcutKeyMask();
		renameItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		reloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

		templateList = new JList();
		// Multiple selection lets several templates be deleted at once; the per-template menu
		// items appear only when exactly one is selected.
		templateList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		templateList.addMouseListener(new TemplateListMouseAdapter(this));

		// The preview is set to preview mode, made non-editable and has its handles hidden, so it
		// only displays the template.
		this.previewPanel = new Controller(figure);
		previewPanel.getCanvas().setPreviewMode(true);
		previewPanel.getCanvas().setEditable(false);
		previewPanel.getCanvas().setHandlesVisible(false);
		previewPanel.getCanvas().setMode(2);

		JPanel previewContainer = new JPanel(new BorderLayout());
		previewContainer.setBorder(new LabeledSeparatorBorder("Template Preview (sine waves show curve styles)",
		                                                      new Insets(0, 5, 5, 5)));
		previewContainer.add(previewPanel, BorderLayout.CENTER);

		createTemplateButton.addActionListener(new CreateTemplateListener(this));
		menuButton.addActionListener(new MenuButtonListener2(this));
		browseItem.addActionListener(new BrowseTemplatesListener(this));
		changeFolderItem.addActionListener(new ChangeFolderListener(this));
		reloadItem.addActionListener(new ReloadTemplatesListener(this));
		templateList.addListSelectionListener(new TemplateSelectionListener(this));
		applyButton.setAction(new ActionWrapper(new ApplyTemplateAction(this, "Apply Template")));
		templateList.addKeyListener(new TemplateListKeyListener(this));
		applyItem.addActionListener(new ApplyTemplateListener(this));
		renameItem.addActionListener(new RenameTemplateListener(this));
		replaceItem.addActionListener(new ReplaceTemplateListener(this));
		deleteItem.addActionListener(new DeleteTemplateListener(this));

		createTemplateButton.setToolTipText("<html>Save Template from this Figure<br>All supported properties will be saved");
		menuButton.setToolTipText("Open templates menu");
		applyButton.setToolTipText("Apply selected Template to Figure");
		canvasSizeBox.setToolTipText("Apply canvas size and fill color. Drawed objects will be scaled");
		axesNumberBox.setToolTipText("Apply the number of axes, axes sizes and positions on canvas");
		axesStyleBox.setToolTipText("Apply axes styles (color, line width, ticks, etc.)");
		curveStyleBox.setToolTipText("Apply curve styles (color, line width, markers, etc.)");
		scaleBox.setToolTipText("Apply scale (range, linear/logarithmic option, grid lines position)");
		axesTitlesBox.setToolTipText("Apply axes titles");
		legendsBox.setToolTipText("Apply curve legend titles");

		Box bhf = Box.createHorizontalBox();
		bhf.add(createTemplateButton);
		bhf.add(Box.createHorizontalStrut(5));
		bhf.add(Box.createHorizontalGlue());
		bhf.add(menuButton);

		Box bv = Box.createVerticalBox();
		bv.add(bhf);
		bv.add(Box.createVerticalStrut(5));

		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new LabeledSeparatorBorder("Templates", new Insets(0, 5, 0, 5)));
		// A prototype cell value makes JList size cells from the string "Template" instead of
		// measuring every entry.
		templateList.setPrototypeCellValue("Template");
		templateList.setVisibleRowCount(5);
		p.add(new JScrollPane(templateList), BorderLayout.CENTER);
		p.add(bv, BorderLayout.NORTH);

		Box bv2 = Box.createVerticalBox();
		bv2.setBorder(new LabeledSeparatorBorder("Apply to Figure"));

		JPanel bv2p = new JPanel(new GridBagLayout());
		// The first three boxes span both grid columns; the other four form a two-by-two block in
		// rows 3 and 4.
		int FULL = GridBagConstraints.BOTH;
		Insets noinsets = new Insets(0,0,0,0);
		bv2p.add(canvasSizeBox,
		         new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.PAGE_START, FULL, noinsets, 0, 0));
		bv2p.add(axesNumberBox,
		         new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.PAGE_START, FULL, noinsets, 0, 0));
		bv2p.add(scaleBox,
		         new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.PAGE_START, FULL, noinsets, 0, 0));
		bv2p.add(axesStyleBox,
		         new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.PAGE_START, FULL, noinsets, 0, 0));
		bv2p.add(curveStyleBox,
		         new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.PAGE_START, FULL, noinsets, 0, 0));
		bv2p.add(axesTitlesBox,
		         new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.PAGE_START, FULL, noinsets, 0, 0));
		bv2p.add(legendsBox,
		         new GridBagConstraints(1, 4, 1, 1, 1, 1, GridBagConstraints.PAGE_START, FULL, noinsets, 0, 0));
		bv2.add(bv2p);

		bv2.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(bv2, -1, new Component[] {Box.createHorizontalGlue(), applyButton, Box.createHorizontalGlue()});
		bv2.add(Box.createVerticalStrut(5));

		JPanel leftPanel = new JPanel(new BorderLayout());

		leftPanel.add(p, BorderLayout.CENTER);
		leftPanel.add(bv2, BorderLayout.SOUTH);

		Box bh = Box.createHorizontalBox();
		bh.add(leftPanel);
		bh.add(LabeledSeparatorBorder.createVerticalSeparator());

		setLayout(new BorderLayout());
		add(previewContainer, BorderLayout.CENTER);
		add(bh, BorderLayout.WEST);

		// When a key is missing, the first four options default to selected and scales, titles and
		// legends default to cleared.
		canvasSizeBox.setSelected(Settings2.getSettings().getBooleanOrDefault("template_apply_canvas_style", true));
		axesNumberBox.setSelected(Settings2.getSettings().getBooleanOrDefault("template_apply_axes_number", true));
		axesStyleBox.setSelected(Settings2.getSettings().getBooleanOrDefault("template_apply_axes_style", true));
		curveStyleBox.setSelected(Settings2.getSettings().getBooleanOrDefault("template_apply_curves_style", true));
		scaleBox.setSelected(Settings2.getSettings().getBooleanOrDefault("template_apply_scales", false));
		axesTitlesBox.setSelected(Settings2.getSettings().getBooleanOrDefault("template_apply_titles", false));
		legendsBox.setSelected(Settings2.getSettings().getBooleanOrDefault("template_apply_legends", false));

		// Registration comes before the first reload so later template changes also refresh the
		// list. The explicit load then fills the preview for the initial selection.
		TemplateManager.getInstance().addChangeListener(this);
		reloadTemplates(true);
		loadSelectedTemplate();
	}

	/**
	 * Saves the current figure over the loaded template's file, but only after the user confirms
	 * with Yes, which is option 0; with no template or no file it does nothing.
	 */
	void overwriteCurrentTemplate()
	{
		if (currentTemplate == null)
			return;
		File file = currentTemplate.getFile();
		if (file == null)
			return;

		if (JOptionPane.showConfirmDialog(this, "Ovewrite template '" +
		                                  FileChooserDialog.stripExtension(file.getName()) + "' irrevocably?",
		                                  "Save Template",
		                                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 0)
		{
			saveTemplateTo(file);
		}
	}

	/**
	 * Applies the loaded template to the user's figure model with the options ticked in the check
	 * boxes, and does nothing when no template is loaded.
	 */
	void saveCurrentTemplate()
	{
		if (currentTemplate == null)
			return;

		// The seven positional booleans go in the order canvas, axes number, axes style, curve
		// style, scale, titles, legends; swapping two would silently change which option takes
		// effect.
		currentTemplate.applyToFigure(figureModel,
		                              new TemplateStyleOptions(
			                              canvasSizeBox.isSelected(),
			                              axesNumberBox.isSelected(),
			                              axesStyleBox.isSelected(),
			                              curveStyleBox.isSelected(),
			                              scaleBox.isSelected(),
			                              axesTitlesBox.isSelected(),
			                              legendsBox.isSelected()));
	}

	/**
	 * Rebuilds the menu on every trigger so its items match the current selection; consumed events
	 * and events that are not popup triggers are ignored.
	 */
	void showPopupMenu(MouseEvent e)
	{
		if (!e.isConsumed() && e.isPopupTrigger())
		{
			listPopupMenu.removeAll();
			JList list = templateList;
			// Apply, replace and rename need exactly one template, while delete is always added
			// and deleteSelectedTemplates does nothing when the selection is empty.
			if (list.getSelectedIndices().length == 1)
			{
				listPopupMenu.add(applyItem);
				listPopupMenu.addSeparator();
				listPopupMenu.add(replaceItem);
				listPopupMenu.add(renameItem);
			}

			listPopupMenu.add(deleteItem);
			listPopupMenu.setInvoker(list);
			listPopupMenu.setLocation(e.getLocationOnScreen());
			listPopupMenu.setVisible(true);
		}
	}

	/**
	 * Returns the file of the lowest selected index, or null when nothing is selected and
	 * getSelectedIndex gives -1.
	 */
	private File getSelectedFile()
	{
		int index = templateList.getSelectedIndex();
		if (index >= 0)
			return (File)templateFiles.get(index);
		return null;
	}

	/**
	 * Renames the selected file within its own folder, making sure the new name ends in ".mppt".
	 * Cancelling the prompt aborts with nothing changed.
	 */
	void renameSelectedTemplate()
	{
		File old = getSelectedFile();
		if (old == null)
			return;
		String newName = promptTemplateName(FileChooserDialog.stripExtension(old.getName()));
		if (newName == null)
			return;
		File file = new File(old.getParentFile(), FileChooserDialog.ensureExtension(newName, ".mppt"));
		// Asks before overwriting only when the target exists and is a different file. Renaming a
		// template to its own name skips the question, and answering No stops the rename.
		if (file.exists() && !file.equals(old) &&
		    JOptionPane.showConfirmDialog(this, "Template '" +
		                                  FileChooserDialog.stripExtension(file.getName()) +
		                                  "' already exists. Ovewrite?",
		                                  "Rename Template",
		                                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != 0)
			return;
		// On success the new path is stored, so the reload below selects the renamed template; on
		// failure the stored path still names the old file.
		if (old.renameTo(file))
		{
			Settings2.getSettings().setString("selected_template", file.getAbsolutePath());
		} else
		{
			WindowManager.showError("Can not rename template.");
		}
		reloadTemplates(true);
	}

	/**
	 * Deletes every selected template file after one confirmation that lists their names, then
	 * selects a nearby entry.
	 */
	void deleteSelectedTemplates()
	{
		int[] indices = templateList.getSelectedIndices();
		// The lead index minus the number of selected entries points just above the deleted block.
		// For example, with rows 3 and 4 selected and the lead at 4 this gives 2, and a single row
		// 0 gives -1, which selectIndex ignores.
		int index = templateList.getLeadSelectionIndex() - indices.length;
		if (indices.length > 0)
		{
			StringBuilder sb = new StringBuilder();
			for (int i : indices)
			{
				sb.append("<br/>");
				sb.append("- ").append(FileChooserDialog.stripExtension(((File)templateFiles.get(i)).getName()));
			}
			if (JOptionPane.showConfirmDialog(this, "<html><b>Delete these template(s) irrevocably?</b>" +
			                                  sb.toString(),
			                                  "Delete Templates",
			                                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 0)
			{
				for (int i : indices)
				{
					((File)templateFiles.get(i)).delete();
				}

				// Listeners are notified before the new selection is set, so the index is applied
				// to the list as it stands after they react.
				TemplateManager.getInstance().fireTemplatesChanged();
				selectIndex(index);
			}
		}
	}

	/**
	 * Indices outside the list, including -1, are ignored, and a valid row is also scrolled into
	 * view.
	 */
	private void selectIndex(int index)
	{
		if (index >= 0 && index < templateList.getModel().getSize())
		{
			templateList.setSelectedIndex(index);
			templateList.scrollRectToVisible(templateList.getCellBounds(index, index));
		}
	}

	/**
	 * Rebuilds templateFiles and the list from TemplateManager's file list. setListData replaces
	 * the list model and clears the selection, so without autoSelect nothing stays selected.
	 */
	void reloadTemplates(boolean autoSelect)
	{
		File[] files = TemplateManager.getInstance().listTemplateFiles();
		templateFiles.clear();
		templateFiles.ensureCapacity(files.length);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
		{
			templateFiles.add(files[i]);
			names[i] = FileChooserDialog.stripExtension(files[i].getName());
		}
		templateList.setListData(names);

		if (autoSelect)
		{
			String path = Settings2.getSettings().getStringOrDefault("selected_template", "");
			if (path.length() > 0)
			{
				// Arrays.binarySearch only finds the stored path if the files are sorted by File's
				// natural order and compare equal to the stored absolute path. If it is not found,
				// or no path is stored, the first entry is selected; an empty list selects
				// nothing.
				int index = Arrays.binarySearch(files, new File(path));
				if (index >= 0)
				{
					selectIndex(index);
				} else
				{
					if (templateFiles.size() > 0)
						selectIndex(0);
				}
			} else
			{
				if (templateFiles.size() > 0)
					selectIndex(0);
			}
		}
	}

	/**
	 * Loads the selected file into currentTemplate and shows it in the preview, with a wait cursor
	 * while it works. The path is stored even when the file is already loaded, and parsing happens
	 * only when the file differs from the current template's.
	 */
	void loadSelectedTemplate()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		File file = getSelectedFile();
		if (file != null)
		{
			try
			{
				Settings2.getSettings().setString("selected_template", file.getAbsolutePath());
				if(currentTemplate == null || !file.equals(currentTemplate.getFile()))
				{
					currentTemplate = FigureTemplateLoader.loadFigureTemplate(file);
					// The preview model is emptied before fitting, so parts of the previous
					// template do not remain in the preview.
					previewModel.removeAllChildren();
					currentTemplate.fitToFigure(previewModel);
					previewPanel.getCanvas().setDocument(previewModel);
					previewPanel.setEnabled(true);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				currentTemplate = null;
				WindowManager.showError("<html><b>Can not load template:</b><br/>" + e.getLocalizedMessage());
			}
		} else
		{
			currentTemplate = null;
		}

		if(currentTemplate == null)
			previewPanel.setEnabled(false);

		applyButton.setEnabled(currentTemplate != null);
		previewPanel.refreshView();
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Saves the figure to the given file, then reloads without auto-selection and selects the
	 * saved file if the list holds a File equal to it. An IOException becomes an error dialog,
	 * while other exceptions pass to the caller.
	 */
	private void saveTemplateTo(File file)
	{
		try
		{
			TemplateManager.getInstance().saveTemplate(figure, figureModel, file);
			reloadTemplates(false);
			int index = templateFiles.indexOf(file);
			if (index >= 0)
				selectIndex(index);
		} catch (IOException e)
		{
			WindowManager.showError("<html><b>Can not save template:</b><br/>" + e.getLocalizedMessage());
		}
	}

	/**
	 * Asks for a name, starting from the figure's label, and saves under TemplateManager's file
	 * for that name. Cancel returns without saving.
	 */
	void saveAsNewTemplate()
	{
		String name = promptTemplateName(figureModel.getLabel());
		if (name == null)
			return;

		File file = TemplateManager.getInstance().getTemplateFile(name);
		if (file.exists())
		{
			if (JOptionPane.showConfirmDialog(this, "Template '" +
			                                  FileChooserDialog.stripExtension(file.getName()) +
			                                  "' already exists. Ovewrite?",
			                                  "Save Template",
			                                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != 0)
			{
				// Declining the overwrite asks for a name again by recursion, so the user can keep
				// choosing names until one is new, they confirm, or they cancel.
				saveAsNewTemplate();
				return;
			}
		}

		saveTemplateTo(file);
	}

	/**
	 * Shows a modal dialog with a text field and Save and Cancel buttons. Only pressing Save
	 * returns the text, which is returned as typed and may be empty; Cancel or closing the window
	 * returns null.
	 */
	private String promptTemplateName(String defaultName)
	{
		JTextField nameField = new JTextField(20);
		nameField.setText(defaultName);
		Object[] message = {"Enter new template name:", nameField};

		Object[] options = {"Save", "Cancel"};
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
		                                         JOptionPane.YES_NO_OPTION, null,
		                                         options, options[0]);
		JDialog dialog = optionPane.createDialog(this, "Save Template");
		dialog.addComponentListener(new NameDialogResizeListener(this, nameField));
		dialog.setVisible(true);
		if (options[0].equals(optionPane.getValue()))
			return nameField.getText();
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		reloadTemplates(true);
	}

	/**
	 * Stops listening to TemplateManager and stores the seven option states under the same keys
	 * the constructor reads, so after this call template changes no longer reload the list.
	 */
	public void saveApplyOptions()
	{
		TemplateManager.getInstance().removeChangeListener(this);
		Settings2.getSettings().setBoolean("template_apply_canvas_style", canvasSizeBox.isSelected());
		Settings2.getSettings().setBoolean("template_apply_axes_number", axesNumberBox.isSelected());
		Settings2.getSettings().setBoolean("template_apply_axes_style", axesStyleBox.isSelected());
		Settings2.getSettings().setBoolean("template_apply_curves_style", curveStyleBox.isSelected());
		Settings2.getSettings().setBoolean("template_apply_scales", scaleBox.isSelected());
		Settings2.getSettings().setBoolean("template_apply_titles", axesTitlesBox.isSelected());
		Settings2.getSettings().setBoolean("template_apply_legends", legendsBox.isSelected());
	}
}
