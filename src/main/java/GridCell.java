import javax.microedition.lcdui.Image;

/**
 * Simple grid-cell
 */
final class GridCell 
{	
	//Extra data...
	int left;
	/**
	 * Screen rectangle of a cell, set from its image size and grid position.
	 */
	int top;
	int right;
	int bottom;
	Image image;
}
