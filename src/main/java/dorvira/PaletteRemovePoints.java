package dorvira;

/**
 * This is an edit to remove points from a palette.
 */
public class PaletteRemovePoints extends Command2 
{
	/** The palette being edited. */
	private final ColorMap palette;

	/** The indices of the points being removed. */
	private final int[] indices;
	
	/** The positions of the points being removed. */
	private double[] savedPositions;

	/** The colors of the points being removed. */
	private RgbaColor[] savedColors;
	
	/**
	 * Constructor.
	 * @param palette the palette being edited.
	 * @param indices the indices of the points to be removed.
	 */
	public PaletteRemovePoints(ColorMap palette, int[] indices)
	{
		super(palette);
		this.palette = palette;
		this.indices = indices;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		if (savedPositions == null)
		{
			savedPositions = new double[indices.length];
			savedColors = new RgbaColor[indices.length];
			for (int i = 0; i < indices.length; i++)
			{
				savedPositions[i] = palette.getPosition(indices[i]);
				savedColors[i] = palette.getColor(indices[i]);
			}
		}
		
		palette.removePoints(indices);
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		palette.insertColors(savedPositions, savedColors);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		return "Removing Palette Points";
	}
}
