package dorvira;

/**
 * This is an edit to insert new points for a palette.
 */
public class PaletteInsertPoints extends Command2 
{
	/** The palette being edited. */
	private final ColorMap palette;

	/** The positions of the points to be inserted. */
	private final double[] positions;
	
	/** The colors of the points to be inserted. */
	private final RgbaColor[] colors;
	
	/** The indices of the points that have been inserted. */
	private int[] insertedIndices;

	/**
	 * Constructor.
	 * @param palette the palette being edited.
	 * @param positions the positions for the the palette points to be inserted.
	 * @param colors the colors for the palette points to be inserted.
	 */
	public PaletteInsertPoints(ColorMap palette, double[] positions, RgbaColor[] colors)
	{
		super(palette);
		this.palette = palette;
		this.positions = positions;
		this.colors = colors;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		insertedIndices = palette.insertColors(positions, colors);
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		palette.removePoints(insertedIndices);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		return "Inserting Palette Points";
	}
}
