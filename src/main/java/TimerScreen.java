/*
 * Counts down a number of seconds read from "input.timer" and draws the whole seconds left. When
 * the count finishes, it sets "sb.sys.timerdone" and shows the main view. start resets the count
 * and clears the flag. Each update subtracts the time since the previous call, so the count
 * advances only as often as update runs.
 */
import lib.data.model.Context;
import lib.ui.app.core.Application;
import lib.ui.app.core.Screen;

import javax.microedition.lcdui.Graphics;

public class TimerScreen implements Screen 
{
	private boolean started;
	private int x;
	private int y; 
	private int width;
	private int height;
	
	//The rest...
	private long remainingMillis;
	private long lastTick;
	private boolean expired;
	
	public final void start(int x, int y, Context values, boolean transition)
	{		
		Application.putValue("sb.sys.timerdone", "");	
		Application.lookup("group.selected");
		
		// input.timer is in seconds; 0 or a missing value gives 0 ms, which expires on the first
		// update.
		remainingMillis = 1000 * Application.getInt("input.timer", 0); 
		lastTick = System.currentTimeMillis();
		expired = false;
		started = false;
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
		//Clear.
		g.setColor(0);		
		g.fillRect(x, y, width, height);		
		g.setFont(Application.getFont("$header"));		
		//Render each frame..
		g.setColor(96, 96, 96);
		
		//Simple as that
		g.drawString("" + (remainingMillis / 1000), x + (width / 2), y + (height / 2), Graphics.HCENTER | Graphics.TOP);		
	}
	
	public final void onFocusChanged(boolean focus)
	{
		//Nothing here
	}
	
	public final void onKeyPressed(int keyCode, int key)
	{
		//Nothing here
	}
	
	public final void onKeyReleased(int keyCode, int key)
	{
		//Nothing needed to do
	}
	
	public final void onPointerPressed(int x, int y)
	{
		//Nothing here
	}
	
	public final void onPointerDragged(int x, int y)
	{
		//Nothing here
	}
	
	public final void onPointerReleased(int x, int y)
	{
		//Nothing here
	}
	
	public final void update()
	{
		//Ended?
		if(expired)
		{
			// The view change, made on the update after expiry, happens only once because the flag
			// is empty until this point; MIDletEntry.switchView also reads this flag.
			boolean changeView = Application.getValue("sb.sys.timerdone", "").length()==0;
			
			Application.putValue("sb.sys.timerdone", "true");
			
			//Go now and push...
			if(changeView)
			{
				//Go!
				Application.showView(Application.requireInt("view.main"));				
			}	
		}
		else
		{
			//Calc...
			long delta = System.currentTimeMillis() - lastTick; 
			remainingMillis = remainingMillis - delta; 
			
			lastTick = System.currentTimeMillis();
		}
		
		//Single-shot...
		if((remainingMillis / 1000) <= 1 && !expired)
		{
			// Expiry fires once the remaining time drops below 2000 ms, e.g. just over 3 s into a
			// 5 s timer; the value is pinned to 1000 so the display shows 1, never 0.
			remainingMillis = 1000;
			expired = true;
		}
	}
		
	public final void moveBy(int dx, int dy)
	{
		x += dx;
		y += dy;
	}
	
	public final void hide()
	{
		//Nothing here
	}
	
	public final void release()
	{
		//Nothing here
	}
}
