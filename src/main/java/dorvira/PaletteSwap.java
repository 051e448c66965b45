package dorvira;

/**
 * This is an edit to swap palettes in a color map curve.
 */
public class PaletteSwap extends Command2
{
    /** The color map curve containing the palette. */
	private final ColorMapCurve holder;
	
	/** The palette to swap with the one in the curve. */
	private ColorMap palette;

	/**
	 * Constructor.
	 * @param holder the color map curve containing the palette.
	 * @param palette the palette to swap with the one in the curve.
	 */
	public PaletteSwap(ColorMapCurve holder, ColorMap palette)
	{
		super(holder);
		this.holder = holder;
		this.palette = palette;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		ColorMap old = holder.getPalette();
		holder.setPalette(palette);
		palette = old;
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
		return "Setting Color Map Palette";
	}
}
