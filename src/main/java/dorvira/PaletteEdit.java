package dorvira;

/**
 * This is an edit for a ColorMap palette.
 */
public class PaletteEdit extends Command2 
{
    /** The palette that was edited. */
	private final ColorMap palette;
	
	/** The index of the point that was edited. */
	private final int index;
	
	/** The original color of the point prior to the edit.  This is then saved as it swaps with the original each time the command is undone or redone.  */
	private RgbaColor savedColor;

	/**
	 * Constructor.
	 * @param palette the palette that was edited.
	 * @param index the index of the point that was edited.
	 * @param savedColor the original color of the point prior to the edit.
	 */
	public PaletteEdit(ColorMap palette, int index, RgbaColor savedColor)
	{
		super(palette);
		this.palette = palette;
		this.index = index;
		this.savedColor = savedColor;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		RgbaColor previous = palette.getColor(index);
		palette.setColor(index, savedColor);
		savedColor = previous;
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		doAction();
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		return "Palette Editing";
	}
}
