/*
 * Pixel rectangle and image of one cell in SoundGrid's grid.
 */
import javax.microedition.lcdui.Image;

/**
 * Simple grid-cell
 */
final class GridCell 
{	
	int left;
	int top;
	int right;
	int bottom;
	Image image;
}
