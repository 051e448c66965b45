package dorvira;

/**
 * This is an edit for the data series of a color map curve.
 */
public class ColorMapDataEdit extends Command2 
{
    /** The series of the color map curve that was modified. */
	private final MatrixRangeSeries colorMap;
	
	/** A copy of the matrix to swap with the original. */
	private Table savedScale;
	
	/** A copy of the x type to swap with the original. */
	private String savedName;
	
	/** A copy of the y type to swap with the original. */
	private String savedLabel;
	
	/** A copy of the x column to swap with the original. */
	private Column savedMinMax;
	
	/** A copy of the y column to swap with the original. */
	private Column savedLimit;
	
	/** A copy of the x range to swap with the original. */
	private Range savedFormat;
	
	/** A copy of the y range to swap with the original. */
	private Range savedStyle;
	
	/**
	 * Constructor.
	 * @param curve the curve to be modified.
	 */
	public ColorMapDataEdit(ColorMapCurve curve)
	{
		super(curve);
		colorMap = (MatrixRangeSeries) curve.getDataSeries();
		savedScale = colorMap.getMatrix();
		savedName = colorMap.getXType();
		savedLabel = colorMap.getYType();
		savedMinMax = colorMap.getXColumn();
		savedLimit = colorMap.getYColumn();
		savedFormat = colorMap.getXRange();
		savedStyle = colorMap.getYRange();
	}
	
	/**
	 * Set the desired matrix.
	 * @param scale the new matrix.
	 */
	public void setScale(Table scale)
	{
		savedScale = scale;
	}
	
	/**
	 * Set the desired x type.
	 * @param name the new x type.
	 */
	public void setName2(String name)
	{
		savedName = name;
	}
	
	/**
	 * Set the desired y type.
	 * @param label the new y type.
	 */
	public void setLabel(String label)
	{
		savedLabel = label;
	}
	
	/**
	 * Set the desired x column.
	 * @param minMax the new x column.
	 */
	public void setMinMax(Column minMax)
	{
		savedMinMax = minMax;
	}

	/**
	 * Set the desired y column.
	 * @param limit the new y column.
	 */
	public void setLimit(Column limit)
	{
		savedLimit = limit;
	}
	
	/**
	 * Set the desired x range.
	 * @param format the new x range.
	 */
	public void setFormat(Range format)
	{
		savedFormat = format;
	}

	/**
	 * Set the desired y range.
	 * @param style the new y range.
	 */
	public void setStyle(Range style)
	{
		savedStyle = style;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() 
	{
		Table oldMatrix = colorMap.getMatrix();
		colorMap.setMatrix(savedScale);
		savedScale = oldMatrix;
		
		Column oldXColumn = colorMap.getXColumn();
		colorMap.setXColumn(savedMinMax);
		savedMinMax = oldXColumn;
		
		Column oldYColumn = colorMap.getYColumn();
		colorMap.setYColumn(savedLimit);
		savedLimit = oldYColumn;
		
		String oldXType = colorMap.getXType();
		colorMap.setXType(savedName);
		savedName = oldXType;
		
		String oldYType = colorMap.getYType();
		colorMap.setYType(savedLabel);
		savedLabel = oldYType;
		
		Range oldXRange = colorMap.getXRange();
		colorMap.setXRange(savedFormat);
		savedFormat = oldXRange;
		
		Range oldYRange = colorMap.getYRange();
		colorMap.setYRange(savedStyle);
		savedStyle = oldYRange;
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
		return "Editing Color Map Data";
	}
}
