/*
 * Non-modal window that hosts a palette editor panel for a color map curve. Disposing it
 * unregisters the panel's listeners and saves the window position under the key also given to
 * init.
 */
package dorvira;

import java.awt.Window;

public class PaletteEditorDialog extends BaseDialog
{
	//Main panel containing the content
	private PaletteEditorPanel editor;
	
	public PaletteEditorDialog(PlotWindow app, Window window, ColorMapCurve model)
	{
		super(app);
		this.setModal(false);
		this.setTitle("Palette Editor");
		this.setIconImage(IconLibrary.paletteImage);
		editor = new PaletteEditorPanel(model);
		init(editor, false, "color_map_palette_dialog");
	}
	
	//Return the palette
	@Override
	public Item buildContent() 
	{
		// Returns the palette the panel edits, not the curve.
		return editor.palette;
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		editor.unregisterListeners();
		WindowUtils.savePosition(this,"color_map_palette_dialog");
	}

	
}
