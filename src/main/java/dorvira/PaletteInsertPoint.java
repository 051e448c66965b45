package dorvira;

/**
 * This is an edit to insert a new point for a palette.
 */
public class PaletteInsertPoint extends Command2
{
	/** The palette being edited. */
	private final ColorMap palette;

	/** The position of the point to be inserted. */
	private final double position;
	
	/** The color of the point to be inserted. */
	private final RgbaColor color;
	
	/** The index of the point that has been inserted. */
	private int index;

	/**
	 * Constructor.
	 * @param palette the palette being edited.
	 * @param position the position of the palette point to be inserted.
	 * @param color the color of the palette point to be inserted.
	 */
	public PaletteInsertPoint(ColorMap palette, double position, RgbaColor color)
	{
		super(palette);
		this.palette = palette;
		this.position = position;
		this.color = color;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		index = palette.insertPoint(position, color);
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		palette.removePoint(index);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		return "Inserting Palette Point";
	}
}
