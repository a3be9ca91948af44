/*
 * Replaces the canvas with a native TextBox each time its view starts and, when a command is
 * chosen, gives the display back to the canvas and switches views inside the application lock.
 */
package lib.ui.app.core;

import lib.data.model.Context;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for a text in a native TextBox titled "textinput.title". OK puts it into the value named by
 * "textinput.key" and shows view "textinput.next"; Back shows "view.main". Either returns the
 * display to the canvas.
 */
public final class TextInputScreen implements Screen, CommandListener
{
	/**
	 * commandAction matches commands by identity, so the box must carry these same objects.
	 */
	private final Command ok = new Command("OK", Command.OK, 1);
	private final Command back = new Command("Back", Command.BACK, 1);
	private TextBox box;
	
	public final void start(int x, int y, Context values, boolean transition)
	{
		// A new, empty box on each start, holding at most 16 characters of any kind; a missing
		// "textinput.title" makes the key itself the title.
		box = new TextBox(Application.lookup("textinput.title"), "", 16, TextField.ANY);
		box.addCommand(ok);
		box.addCommand(back);
		box.setCommandListener(this);
		Display.getDisplay(Application.instance).setCurrent(box);
	}
	
	public final void commandAction(Command command, Displayable from)
	{
		// Command callbacks come from the display rather than the worker, so this takes the same
		// lock as updates and input.
		synchronized(Application.instance)
		{
			// The canvas is made current before the switch, so the next view starts on it.
			Display.getDisplay(Application.instance).setCurrent(Application.canvas);
			if(command == ok)
			{
				// Stored in memory only, under the key named by "textinput.key" (that literal key
				// if there is none); a missing or non-numeric "textinput.next" or "view.main"
				// leads to view 0.
				Application.putValue(Application.lookup("textinput.key"), box.getString());
				Application.showView(Application.getInt("textinput.next", 0));
			}
			else
			{
				Application.showView(Application.getInt("view.main", 0));
			}
		}
	}
	
	/**
	 * The box covers the canvas, so the canvas-side callbacks do nothing.
	 */
	public final void setBounds(int x, int y, int width, int height)
	{
	}
	
	public final void paint(Graphics g)
	{
	}
	
	public final void onFocusChanged(boolean focus)
	{
	}
	
	public final void onKeyPressed(int keyCode, int key)
	{
	}
	
	public final void onKeyReleased(int keyCode, int key)
	{
	}
	
	public final void onPointerPressed(int x, int y)
	{
	}
	
	public final void onPointerDragged(int x, int y)
	{
	}
	
	public final void onPointerReleased(int x, int y)
	{
	}
	
	public final void update()
	{
	}
	
	public final void hide()
	{
	}
	
	public final void release()
	{
	}
}
