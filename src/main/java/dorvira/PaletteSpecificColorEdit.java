package dorvira;

/**
 * This is an edit for a ColorMap palette's three specific colors.
 */
public class PaletteSpecificColorEdit extends Command2 
{
    /** The palette that was edited. */
	private final ColorMap palette;
	
	/** The first color prior to the edit. */
	private RgbaColor savedFirst;

	/** The second color prior to the edit. */
	private RgbaColor savedSecond;

	/** The third color prior to the edit. */
	private RgbaColor savedThird;
	
	/** The flag prior to the edit. */
	private boolean savedFlag;

	/**
	 * Constructor.
	 * @param palette the palette that was edited.
	 * @param first the first color prior to the edit.
	 * @param second the second color prior to the edit.
	 * @param third the third color prior to the edit.
	 * @param flag the flag prior to the edit.
	 */
	public PaletteSpecificColorEdit(ColorMap palette, RgbaColor first, RgbaColor second, RgbaColor third, boolean flag)
	{
		super(palette);
		this.palette = palette;
		this.savedFirst = first;
		this.savedSecond = second;
		this.savedThird = third;
		this.savedFlag = flag;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		RgbaColor oldFirst = palette.getEmptyColor();
		palette.setEmptyColor(savedFirst);
		savedFirst = oldFirst;
		
		RgbaColor oldSecond = palette.getBelowColor();
		palette.setBelowColor(savedSecond);
		savedSecond = oldSecond;
		
		RgbaColor oldThird = palette.getAboveColor();
		palette.setAboveColor(savedThird);
		savedThird = oldThird;
		
		boolean oldFlag = palette.isUseOutOfRange();
		palette.setUseOutOfRange(savedFlag);
		savedFlag = oldFlag;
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
		return "Editing Palette Specific Colors";
	}

	/**
	 * Set a new flag for the color map.
	 * @param palette the palette being edited.
	 * @param flag the new flag.
	 * @return the new edit to perform.
	 */
	public static PaletteSpecificColorEdit withFlag(ColorMap palette, boolean flag)
	{
		return new PaletteSpecificColorEdit(palette, palette.getEmptyColor(), 
										  palette.getBelowColor(),
										  palette.getAboveColor(),
										  flag);
	}
	
	/**
	 * Set a new first color for the color map.
	 * @param palette the palette being edited.
	 * @param first the new first color.
	 * @return the new edit to perform.
	 */
	public static PaletteSpecificColorEdit withFirst(ColorMap palette, RgbaColor first)
	{
		return new PaletteSpecificColorEdit(palette, first, 
										  palette.getBelowColor(),
										  palette.getAboveColor(),
										  palette.isUseOutOfRange());
	}

	/**
	 * Set a new second color for the color map.
	 * @param palette the palette being edited.
	 * @param second the new second color.
	 * @return the new edit to perform.
	 */
	public static PaletteSpecificColorEdit withSecond(ColorMap palette, RgbaColor second)
	{
		return new PaletteSpecificColorEdit(palette, palette.getEmptyColor(), 
										  second, 
										  palette.getAboveColor(),
										  palette.isUseOutOfRange());
	}
	
	/**
	 * Set a new third color for the color map.
	 * @param palette the palette being edited.
	 * @param third the new third color.
	 * @return the new edit to perform.
	 */
	public static PaletteSpecificColorEdit withThird(ColorMap palette, RgbaColor third)
	{
		return new PaletteSpecificColorEdit(palette, palette.getEmptyColor(), 
										  palette.getBelowColor(), 
										  third,
										  palette.isUseOutOfRange());
	}
}
