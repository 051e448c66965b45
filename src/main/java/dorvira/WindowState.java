package dorvira;

import java.awt.Dimension;
import java.awt.Point;

/**
 * This is the saved state of a single window.
 */
class WindowState
{
	/** The saved window. */
	private final Item window;
	
	/** The saved window size in pixels. */
	private final Dimension size;
	
	/** The saved window position in pixels. */
	private final Point location;

	/**
	 * Constructor.
	 * @param window the saved window.
	 * @param size the saved window size in pixels.
	 * @param location the saved window position in pixels.
	 */
	public WindowState(Item window, Dimension size, Point location) 
	{
		this.window = window;
		this.size = size;
		this.location = location;
	}

	/**
	 * Get the window that was saved.
	 * @return the window.
	 */
	public Item getWindow() 
	{
		return window;
	}

	/**
	 * Get the saved window size in pixels.
	 * @return the pixel size.
	 */
	public Dimension getSize() 
	{
		return size;
	}

	/**
	 * Get the saved window position in pixels.
	 * @return the pixel position.
	 */
	public Point getLocation() 
	{
		return location;
	}
}
