/*
 * Runs a MIDlet whose start reads key=value pairs from /values.txt and then from the "values"
 * record store, builds one Screen per comma-separated id of the "views" value through
 * createScreen, and shows them on a full-screen canvas. A worker thread shows the splash once,
 * switches to "view.start", then calls update on the current screen and repaints until onStop
 * clears the loop field. Updates, view switches, painting and input all run inside a lock on the
 * running Application.
 */
package lib.ui.app.core;

import lib.data.model.Context;

import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The program's framework: a MIDlet that keeps string values (read from /values.txt, then from the
 * record store), makes each id of the "views" value into a Screen and shows one at a time on a
 * full-screen canvas, which it paints, updates about every 50 ms and passes input to. Events and
 * updates run one at a time, locked on the running Application.
 */
public class Application extends MIDlet implements Runnable
{
	/**
	 * Set once by the first startApp; showView and the canvas lock on it, so they must not run
	 * before that start.
	 */
	public static Application instance;
	/**
	 * Index into screens of the shown view; it stays -1 until the worker shows the first one, and
	 * the canvas uses that to paint the splash and drop input.
	 */
	public static int currentView = -1;
	/**
	 * The view shown before the last switch, or -1 after the very first switch.
	 */
	public static int previousView = -1;
	public static int canvasWidth;
	public static int canvasHeight;
	/**
	 * layoutScreens keeps this equal to canvasHeight.
	 */
	public static int displayHeight;
	
	/**
	 * Package-visible so a screen such as the text input can hand the display back to it.
	 */
	static Canvas canvas;
	private static final Context values = new Context();
	// Record id of each kept key.
	private static final Hashtable records = new Hashtable();
	/**
	 * A screen's position in this array is the view number that showView and the "view.*" values
	 * use.
	 */
	private static Screen[] screens;
	private static Image header;
	private static Image splash;
	private static Thread loop;
	
	protected void startApp() throws MIDletStateChangeException
	{
		// Only the first start builds everything; a start after pauseApp skips straight to
		// starting a new worker thread.
		if(instance == null)
		{
			instance = this;
			try
			{
				readValues();
			}
			catch(Exception e)
			{
				// A values file that cannot be read fails the start instead of running without
				// values.
				throw new MIDletStateChangeException("values: " + e);
			}
			
			//One screen a view
			String ids = getValue("views", "") + ",";
			Vector list = new Vector();
			// The appended comma ends the last id, so every piece, trimmed, becomes one screen:
			// "a, b" becomes "a, b," and gives ids "a" and "b" as views 0 and 1. With no "views"
			// value the text is just "," and createScreen gets one empty id.
			for(int from = 0, at; (at = ids.indexOf(',', from)) >= 0; from = at + 1)
			{
				list.addElement(createScreen(ids.substring(from, at).trim()));
			}
			screens = new Screen[list.size()];
			list.copyInto(screens);
			
			canvas = new AppCanvas();
			// layoutScreens runs after full-screen mode is set, so it reads the canvas size in
			// that mode.
			canvas.setFullScreenMode(true);
			layoutScreens();
			// The header must exist or start fails with a RuntimeException; a missing splash only
			// leaves splash null, which paint skips.
			header = loadImage("/menu_bg.png", true);
			splash = tryLoadImage(getValue("img.splash", ""));
			Display.getDisplay(this).setCurrent(canvas);
		}
		// Runs on every start; an older worker that is still sleeping leaves its loop because loop
		// no longer refers to it.
		loop = new Thread(this);
		loop.start();
	}
	
	protected void pauseApp()
	{
		// Clearing loop makes the worker leave its loop after its current sleep; the screens keep
		// their state for a later startApp.
		onStop();
	}
	
	protected void destroyApp(boolean unconditional)
	{
		onStop();
		for(int i = 0; i < screens.length; i++)
		{
			screens[i].release();
		}
	}
	
	protected void onStop()
	{
		loop = null;
	}
	
	/**
	 * Shows the splash for about a second on the first start, then updates the current screen
	 * about every 50 ms until onStop.
	 */
	public void run()
	{
		Thread me = Thread.currentThread();
		try
		{
			// No view is shown yet only on the first run; runs after a pause go straight to
			// updating.
			if(currentView < 0)
			{
				Thread.sleep(1000);
				// A missing or non-numeric "view.start" starts view 0.
				showView(getInt("view.start", 0));
			}
			// Each pass checks that this thread is still the worker, so a nulled or replaced loop
			// field ends it within about 50 ms.
			while(loop == me)
			{
				synchronized(this)
				{
					screens[currentView].update();
				}
				// repaint is called outside the lock because it only asks for a paint, which later
				// takes the lock in AppCanvas.paint.
				canvas.repaint();
				Thread.sleep(50);
			}
		}
		catch(InterruptedException e)
		{
		}
	}
	
	/**
	 * Subclasses map each id of "views" to a screen here; this one rejects every id, so startApp
	 * throws unless it is overridden.
	 */
	public Screen createScreen(String id)
	{
		throw new IllegalArgumentException("unknown view " + id);
	}
	
	public static void showView(int view)
	{
		// Takes the same lock as update and input, so a switch lands between two updates or
		// events.
		synchronized(instance)
		{
			instance.switchView(view, 0);
		}
	}
	
	/**
	 * Hides the current screen and starts the given view in the body rectangle; there are no
	 * animated transitions.
	 */
	protected void switchView(int view, int transition)
	{
		// The old screen is hidden before previousView is set, so showView(2) from view 1 leaves
		// previousView 1 and currentView 2.
		if(currentView >= 0)
		{
			screens[currentView].hide();
		}
		previousView = currentView;
		currentView = view;
		// Missing or non-numeric "sz-body-*" values make the body the whole canvas from 0,0.
		int x = getInt("sz-body-x", 0);
		int y = getInt("sz-body-y", 0);
		screens[view].setBounds(x, y, getInt("sz-body-w", canvasWidth), getInt("sz-body-h", canvasHeight));
		// setBounds comes before start, as Screen requires; transition is true only for a nonzero
		// argument, and showView always passes 0.
		screens[view].start(x, y, values, transition != 0);
		canvas.repaint();
	}
	
	public void layoutScreens()
	{
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		displayHeight = canvasHeight;
	}
	
	protected void drawOverlay(Graphics g)
	{
		// Drawn after the screen, so the header covers the top-left of it.
		g.drawImage(header, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	//Values
	static void readValues() throws Exception
	{
		// Reads one char at a time; each '\n' or the end of the stream closes a line, so a last
		// line without a newline still counts, and trim drops a '\r' before the '\n'.
		InputStreamReader in = new InputStreamReader(Application.class.getResourceAsStream("/values.txt"), "UTF-8");
		StringBuffer line = new StringBuffer();
		int c;
		do
		{
			c = in.read();
			if(c == '\n' || c == -1)
			{
				// Pairs from the file get no record id, so a later keep of such a key adds a new
				// record instead of overwriting one.
				putPair(line.toString().trim(), null);
				line.setLength(0);
			}
			else
			{
				line.append((char) c);
			}
		}
		while(c != -1);
		in.close();
		
		// Records are read after the file, so a kept pair replaces the file's value for the same
		// key; each record's id goes into records so that later keeps overwrite it.
		RecordStore store = RecordStore.openRecordStore("values", true);
		RecordEnumeration kept = store.enumerateRecords(null, null, false);
		while(kept.hasNextElement())
		{
			int id = kept.nextRecordId();
			putPair(new String(store.getRecord(id), "UTF-8"), new Integer(id));
		}
		store.closeRecordStore();
	}
	
	private static void putPair(String pair, Integer record)
	{
		// Only lines with '=' after the first character count; blank lines, lines without '=' and
		// lines starting with '=' are skipped. The value is everything after the first '=', so
		// "a=b=c" gives key "a" and value "b=c"; only the whole line was trimmed, so "n = 3" gives
		// key "n " and value " 3".
		int at = pair.indexOf('=');
		if(at > 0)
		{
			values.put(pair.substring(0, at), pair.substring(at + 1));
			if(record != null)
			{
				records.put(pair.substring(0, at), record);
			}
		}
	}
	
	public static String getValue(String key, String otherwise)
	{
		String value = (String) values.get(key);
		return value == null ? otherwise : value;
	}
	
	public static void putValue(String key, String value)
	{
		// Memory only; the value is gone at the next start unless setValue keeps it.
		values.put(key, value);
	}
	
	/**
	 * Sets the value; with keep, also keeps the pair in the record store for the next start.
	 */
	public static void setValue(String key, String value, boolean keep)
	{
		putValue(key, value);
		if(keep)
		{
			try
			{
				RecordStore store = RecordStore.openRecordStore("values", true);
				byte[] data = (key + "=" + value).getBytes("UTF-8");
				// One record per key: the first keep adds a record and stores its id, and later
				// keeps overwrite that same record.
				Integer id = (Integer) records.get(key);
				if(id == null)
				{
					records.put(key, new Integer(store.addRecord(data, 0, data.length)));
				}
				else
				{
					store.setRecord(id.intValue(), data, 0, data.length);
				}
				store.closeRecordStore();
			}
			catch(Exception e)
			{
				// The value in memory is already set when keeping fails.
				throw new RuntimeException("cannot keep " + key + ": " + e);
			}
		}
	}
	
	/**
	 * The value, or the key itself when there is none.
	 */
	public static String lookup(String key)
	{
		return getValue(key, key);
	}
	
	public static int getInt(String key, int otherwise)
	{
		try
		{
			return requireInt(key);
		}
		catch(IllegalStateException e)
		{
			// A missing key ends here as well, because requireInt parses "" for it.
			return otherwise;
		}
	}
	
	public static int requireInt(String key)
	{
		try
		{
			// A missing key is parsed as "", so it fails just as "x1" does, and both become an
			// IllegalStateException naming the key.
			return Integer.parseInt(getValue(key, ""));
		}
		catch(NumberFormatException e)
		{
			throw new IllegalStateException("value " + key + " is no number");
		}
	}
	
	public static boolean isSoundEnabled()
	{
		// Sound is on unless the value is exactly "off"; a missing value counts as on.
		return !getValue("sound", "").equals("off");
	}
	
	//Display
	public static boolean isDimmed()
	{
		// True while something else, such as the text input's TextBox, holds the display.
		return !canvas.isShown();
	}
	
	public static int barHeight()
	{
		return Font.getDefaultFont().getHeight() + 4;
	}
	
	public static Font getFont(String name)
	{
		// Only "$header" gets the large bold system font; every other name gets the default font.
		if(name.equals("$header"))
		{
			return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		}
		return Font.getDefaultFont();
	}
	
	public static Image loadImage(String name, boolean required)
	{
		try
		{
			return Image.createImage(name);
		}
		catch(Exception e)
		{
			// Any failure to create the image counts as missing.
			if(required)
			{
				throw new RuntimeException("missing image " + name);
			}
			return null;
		}
	}
	
	public static Image tryLoadImage(String name)
	{
		return loadImage(name, false);
	}
	
	/**
	 * The full-screen canvas: paints the splash before the first view, then the current screen and
	 * the overlay, and passes input and focus to the current screen.
	 */
	private static final class AppCanvas extends Canvas
	{
		protected void paint(Graphics g)
		{
			synchronized(instance)
			{
				// Clears to black on each paint, so before the first view the screen is black
				// around the centered splash, or all black without one.
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
				if(currentView < 0)
				{
					if(splash != null)
					{
						g.drawImage(splash, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
				else
				{
					screens[currentView].paint(g);
					instance.drawOverlay(g);
				}
			}
		}
		
		protected void keyPressed(int keyCode)
		{
			synchronized(instance)
			{
				if(currentView >= 0)
				{
					// Screens get the raw key code together with its game action from
					// getGameAction.
					screens[currentView].onKeyPressed(keyCode, getGameAction(keyCode));
				}
			}
		}
		
		protected void keyReleased(int keyCode)
		{
			synchronized(instance)
			{
				if(currentView >= 0)
				{
					screens[currentView].onKeyReleased(keyCode, getGameAction(keyCode));
				}
			}
		}
		
		protected void pointerPressed(int x, int y)
		{
			synchronized(instance)
			{
				if(currentView >= 0)
				{
					screens[currentView].onPointerPressed(x, y);
				}
			}
		}
		
		protected void pointerDragged(int x, int y)
		{
			synchronized(instance)
			{
				if(currentView >= 0)
				{
					screens[currentView].onPointerDragged(x, y);
				}
			}
		}
		
		protected void pointerReleased(int x, int y)
		{
			synchronized(instance)
			{
				if(currentView >= 0)
				{
					screens[currentView].onPointerReleased(x, y);
				}
			}
		}
		
		protected void showNotify()
		{
			synchronized(instance)
			{
				if(currentView >= 0)
				{
					// showNotify and hideNotify become focus true and false for the current
					// screen, for example false while a TextBox covers the canvas.
					screens[currentView].onFocusChanged(true);
				}
			}
		}
		
		protected void hideNotify()
		{
			synchronized(instance)
			{
				if(currentView >= 0)
				{
					screens[currentView].onFocusChanged(false);
				}
			}
		}
	}
}
