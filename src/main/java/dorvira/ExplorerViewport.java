/*
 * Tree viewport that, while the panel's lockHorizontalScroll flag is set, keeps the horizontal
 * offset and applies only vertical scrolling.
 */
package dorvira;

import java.awt.Point;

import javax.swing.JViewport;

class ExplorerViewport extends JViewport
{
	final ExplorerPanel panel;

	ExplorerViewport( ExplorerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void setViewPosition( Point p )
	{
		if( panel.lockHorizontalScroll ) p.x = getViewPosition().x;
		super.setViewPosition( p );
	}
}
