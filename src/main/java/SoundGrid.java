/*
 * Shows twelve image cells in a grid and plays the sound keyed "snd.<index>" for the chosen cell
 * through SoundPlayer. start loads the images and computes every cell rectangle once, and paint
 * draws them. Key and pointer input move or pick the selection, but only after a key or pointer
 * press sets the active flag, which start clears. Focus changes and hide stop any playing sound.
 */
import lib.data.model.Context;
import lib.ui.app.core.Application;
import lib.ui.app.core.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundGrid implements Screen
{	
	//Geometry cords.
	private int x;
	private int y; 
	private int width;
	private int height;
	private GridCell [] cells = new GridCell[12];	
	private int cols;
	private int rows;
	/**
	 * Index of the chosen cell, kept in 0 to 11 by the key handlers and used by playCell as the
	 * sound key suffix.
	 */
	private int selected;
	private int bgColor;
	private Image bg;
	private boolean active;
	
	private boolean isDragged = false;
	private int lastX;
	private int downX;
	private int xMove;
	private int total;
	private boolean selection = false;
	

	public final void start(int x, int y, Context values, boolean transition)
	{
		//Load bg
		bg = Application.tryLoadImage("/background.png");
		
		bgColor = Application.getInt("sb.bg", 0);
		Application.getInt("sb.select", -1);
		
		//Setup
		cols = 3;
		rows = 4;
		int h = 0;
		int w = 0;
		
		//Regular or enhanced?
		if(Application.canvasWidth > Application.displayHeight)
		{	
			cols = 4;
			rows = 3;
		}
		
		//Load cells
		for(int i =  0; i < cells.length; i++)
		{
			cells[i] = new GridCell();
			cells[i].image = Application.loadImage("/grid_" + i + ".png", true);
			// w and h end up as the size of the last image loaded, and every cell rectangle below
			// uses that one size.
			h = cells[i].image.getHeight();
			w = cells[i].image.getWidth();
		}
		
		//Pre-gen the cords
		int dx = Application.canvasWidth / (cols + 1);
		int dy = Application.canvasHeight / (rows + 1);
		
		// Cells are numbered row by row as (c-1)+(r-1)*cols, so in the 3x4 layout column 2, row 3
		// is 1+2*3 = 7; both layouts reach exactly index 11.
		for(int c = 1; c <= cols; c++)
		{
			for(int r = 1; r <= rows; r++)
			{
				//Linear-idx
				int idx = (c - 1) + (r - 1) * cols;
								
				//Cords.
				cells[idx].left   = c * dx - (w / 2);
				cells[idx].right  = c * dx + (w / 2);
				
				cells[idx].top     = r * dy - (h / 2);
				cells[idx].bottom   = r * dy + (h / 2);
			}
		}	
	
		//Start situation
		active = false;
	}
	
	public final void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(bgColor);
		g.fillRect(x, y, width, height);
		
		if(bg != null)
		{
			g.drawImage(bg, x, y, Graphics.LEFT | Graphics.TOP);
		}
		
		for(int i =  0; i < cells.length; i++)
		{
			//cell
			g.drawImage(cells[i].image, cells[i].left, cells[i].top, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	public final void onFocusChanged(boolean focus)
	{
		//Stop sounds
		SoundPlayer.stop();
	}
	
	public final void onKeyReleased(int keyCode, int key)
	{
		//Select
		if(active && key == Canvas.FIRE)
		{
			playCell();
		}
		
		//Right
		if(active && key == Canvas.RIGHT)
		{
			int old = this.selected;
			
			this.selected += 1;
			
			// Right and left walk the linear index, so they run from one row's end to the next
			// row's start but stop at 0 and 11.
			if(this.selected > cells.length - 1)
			{
				this.selected = old;
			}
		}
		
		//Left
		if(active && key == Canvas.LEFT)
		{
			int old = this.selected;
			
			this.selected -= 1;
			
			if(this.selected < 0)
			{
				this.selected = old;
			}
		}
		
		//Up
		if(active && key == Canvas.UP)
		{
			int old = this.selected;
			
			// Up and down step by a whole row, and a step leaving 0..11 is undone; e.g. selected 1
			// with 3 columns gives -2, so it stays 1.
			this.selected -= cols;
			
			if(this.selected < 0)
			{
				this.selected = old;
			}
		}
		
		//Down
		if(active && key == Canvas.DOWN)
		{
			int old = this.selected;
			
			this.selected += cols;
			
			if(this.selected > cells.length - 1)
			{
				this.selected = old;
			}
		}			
	}
	
	public final void update()
	{
		//Nothing here...
	}
	
	public final void onKeyPressed(int keyCode, int key)
	{
		//will mean focus!
		active = true;
	}
	
	public final void moveBy(int dx, int dy)
	{
		x += dx;
		y += dy;
	}
	
	public final void hide()
	{
		//Stop sounds please.
		SoundPlayer.stop();
	}
	
	public final void release()
	{
	}
	
	public final void onPointerDragged(int x, int y)
	{	
		//Move, meaning for scroll
		if(!isDragged)
		{
			return;
		}
		
		//Possible true
		if(!selection)
		{
			int moved = x - downX;
			
			if(moved < 0)
				moved = -moved;
			
			// Horizontal travel over 22 pixels from the press point turns the gesture into a drag,
			// so the release no longer counts as a tap.
			if(moved > 22)
				selection = true;
		}
				
		//Select or scroll...
		if(selection)
		{
			//Now update, if any
			int diff = x - lastX;
			this.xMove += diff; 
			this.total += diff;
		}
		
		//Last
		this.lastX = x;
	}
	
	public final void onPointerPressed(int x, int y)
	{
		//Two meanings:scroller or title
		selection = false;
		isDragged = false;
		active = true;
		
		//Do nothing
		if(y >= height)
			return;
		
		//Free or assign to one?
		this.lastX = x;
		// Reached only when y is under height; otherwise isDragged stays false and the release is
		// ignored.
		this.downX = x;
		this.selection = false;
		this.isDragged = true;		
	}
	
	public final void onPointerReleased(int x, int y)
	{
		//Peek'em!
		if(!active)
			return;
		
		if(!isDragged)
		{
			return;
		}
		else
		{			
			//Click it?
			if(!selection)
			{
				//Loop
				for(int i =  0; i < cells.length; i++)
				{
					//Some cords
					if(x > cells[i].left && x < cells[i].right)
					{
						//Start this guy...
						if(y > cells[i].top && y < cells[i].bottom)
						{
							// Edges are excluded by the strict tests, and the first matching cell
							// wins.
							selected = i;
							playCell();
							break;
						}
					}
				}
			}
			
			//Clear the drag state
			selection = false;		
			isDragged = false;
		}	
	}	
	
	//All the work here...
	private void playCell()
	{
		//Start playback
		SoundPlayer.stop();
		SoundPlayer.play("snd." + selected, false);
	}	
}
