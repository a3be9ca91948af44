package lib.ui.app.core;

import lib.data.model.Context;

import javax.microedition.lcdui.Graphics;

/**
 * One view of the application. Points are canvas coordinates; key handlers get the key code and its
 * game action.
 */
public interface Screen
{
	/**
	 * Called each time the view is shown, after setBounds, with the body's top-left corner, the
	 * application's values and whether the switch asked for a transition.
	 */
	void start(int x, int y, Context values, boolean transition);
	
	/**
	 * Called before every start, with the body rectangle taken from the sz-body values.
	 */
	void setBounds(int x, int y, int width, int height);
	
	void paint(Graphics g);
	
	void onFocusChanged(boolean focus);
	
	/**
	 * key is getGameAction of keyCode, which is 0 when the key has no game action.
	 */
	void onKeyPressed(int keyCode, int key);
	
	void onKeyReleased(int keyCode, int key);
	
	void onPointerPressed(int x, int y);
	
	void onPointerDragged(int x, int y);
	
	void onPointerReleased(int x, int y);
	
	/**
	 * Called about every 50 ms while the view is shown.
	 */
	void update();
	
	void hide();
	
	void release();
}
