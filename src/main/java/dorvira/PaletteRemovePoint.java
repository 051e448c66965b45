package dorvira;

/**
 * This is an edit to remove a point from a palette.
 */
public class PaletteRemovePoint extends Command2
{
	/** The palette being edited. */
	private final ColorMap palette;
	
	/** The index of the point being removed. */
	private final int index;

	/** The position of the point being removed. */
	private double savedPosition;

	/** The color of the point being removed. */
	private RgbaColor savedColor;

	/**
	 * Constructor.
	 * @param palette the palette being edited.
	 * @param index the index of the point to be removed.
	 */
	public PaletteRemovePoint(ColorMap palette, int index)
	{
		super(palette);
		this.palette = palette;
		this.index = index;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		savedPosition = palette.getPosition(index);
		savedColor = palette.getColor(index);
		palette.removePoint(index);
	}

	/** {@inheritDoc} */
	@Override
	protected void undoAction() 
	{
		this.palette.insertPoint(savedPosition, savedColor);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() 
	{
		return "Removing Palette Point";
	}
}
