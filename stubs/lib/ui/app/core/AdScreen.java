package lib.ui.app.core;

import lib.data.model.Context;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the ad network's view: no ad network can be had here, so it loads nothing and shows
 * a plain box with the "promo.url" value. A key or tap on it closes it by showing the previous view;
 * a release whose press it did not see (the soft key that opened it) does not.
 */
public final class AdScreen implements Screen
{
	private static boolean active;
	private boolean pressed;
	private int x;
	private int y;
	private int width;
	private int height;
	
	public static void prepare()
	{
		//Nothing to load
	}
	
	/**
	 * True while the ad view is shown.
	 */
	public static boolean isActive()
	{
		return active;
	}
	
	public final void start(int x, int y, Context values, boolean transition)
	{
		active = true;
		pressed = false;
	}
	
	public final void hide()
	{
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
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		g.setColor(0);
		g.drawRect(x, y, width - 1, height - 1);
		g.drawString(Application.lookup("promo.url"), x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.BASELINE);
	}
	
	public final void onKeyPressed(int keyCode, int key)
	{
		pressed = true;
	}
	
	public final void onKeyReleased(int keyCode, int key)
	{
		if(pressed)
		{
			Application.showView(Application.previousView);
		}
	}
	
	public final void onPointerPressed(int x, int y)
	{
		pressed = true;
	}
	
	public final void onPointerReleased(int x, int y)
	{
		if(pressed)
		{
			Application.showView(Application.previousView);
		}
	}
	
	public final void onFocusChanged(boolean focus)
	{
	}
	
	public final void onPointerDragged(int x, int y)
	{
	}
	
	public final void update()
	{
	}
	
	public final void release()
	{
	}
}
