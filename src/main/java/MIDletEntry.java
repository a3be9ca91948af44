import lib.ui.app.core.AdScreen;
import lib.ui.app.core.Application;
import lib.ui.app.core.Screen;
import lib.ui.app.core.TextInputScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Application subclass that builds the sound, timer, text-input and ad screens, publishes layout
 * sizes as string values, and routes view switches through the ad view.
 */
public class MIDletEntry extends Application
{
	//Timer variables
	private int lastView       = currentView;
	private static boolean firstRun = true;
	private static String overlayText = ""; 
	private static long deadline = 0;
	
	protected final void switchView(int view, int transition)
	{
		// A non-empty "save" value marks that sounds were in use; it is cleared below, so this
		// branch runs once per stored value.
		boolean sounds = (getValue("save", "").length() > 0);
		
		if(sounds)
		{
			lookup("group.selected");
			lookup("label.selected"); 
			SoundPlayer.release();
		}
		
		//Delete old...
		setValue("save", "", true); //Save-game func
		
		//Timer possible status...
		if(lastView != currentView)
		{
			// lastView differs only after the switch to the ad view: this switch goes to the view
			// kept there (the main view), and the previous view is shown unless an ad is active.
			view = lastView;
			lastView = currentView; 
			
			if(!AdScreen.isActive())
			{
				showView(previousView);	
			}
		}
		else
		{
			///Done?
			lastView = currentView; 
			// Only on the first request for the main view while the timer has not finished does
			// lastView differ, which sends the switch to the ad view below.
			if(view == getInt("view.main", 0) && getValue("sb.sys.timerdone", "").length() == 0 && firstRun)
			{
				lastView = view;
				firstRun = false;
			}
			
			//Show ad?
			if(lastView != currentView)
			{
				view = getInt("view.ad", 0);	
			}	
		}
		
		super.switchView(view, transition);	
		
		//Keep the main view in lastView while the ad shows
		if(view != getInt("view.ad", 0))
		{
			lastView = currentView;
		}
		
		//Publish promo url
		setValue("promo.url", lookup("bravo.promo.url"), true);
	}
	
	protected final void drawOverlay(Graphics g)
	{
		super.drawOverlay(g);
		
		//Overlay timer data
		if(deadline > System.currentTimeMillis() && overlayText.length() > 0)
		{
			//Outline
			g.setFont(getFont(""));
			g.setColor(0x00);
			// Four one-pixel diagonal offsets in black draw an outline so the white text stays
			// readable on any background.
			g.drawString(overlayText, (canvasWidth >> 1) - 1, canvasHeight - 1, Graphics.HCENTER | Graphics.BOTTOM);	
			g.drawString(overlayText, (canvasWidth >> 1) + 1, canvasHeight + 1, Graphics.HCENTER | Graphics.BOTTOM);	
			g.drawString(overlayText, (canvasWidth >> 1) - 1, canvasHeight + 1, Graphics.HCENTER | Graphics.BOTTOM);	
			g.drawString(overlayText, (canvasWidth >> 1) + 1, canvasHeight - 1, Graphics.HCENTER | Graphics.BOTTOM);	
			
			//Text
			if(isDimmed())
			{
				// Grey instead of white while dimmed, so the overlay matches the dimmed screen.
				g.setColor(196, 196, 196);
			}
			else
			{
				g.setColor(0xffffff);
			}
			g.drawString(overlayText, canvasWidth >> 1, canvasHeight, Graphics.HCENTER | Graphics.BOTTOM);	
		}
	}
	
	public final Screen createScreen(String id)
	{			
		Screen ret;
		
		// Ids are matched exactly; any id not listed falls through to the parent, which decides
		// what unknown ids produce.
		if(id.compareTo("pharo.ex.textinput") == 0)
		{		
			//Text input
			ret = new TextInputScreen();
		}
		else if(id.compareTo("app.sound") == 0)
		{		
			//Sounds!
			ret = new SoundGrid();
		}
		else if(id.compareTo("app.timer") == 0)
		{		
			//Timer
			ret = new TimerScreen();
		}
		else if(id.compareTo("pharo.ex.ad") == 0)
		{		
			//Ad
			ret = new AdScreen();
		}
		else
		{
			//Ask parent...
			ret = super.createScreen(id);
		}
		
		return ret;
	}
	
	public final void layoutScreens()
	{
		//Call..
		super.layoutScreens();		
		
		//Ads-parts load here...
		AdScreen.prepare();		
		
		// Publishes 10% steps of the canvas size, e.g. width 240 gives "szw-50" = 120; integer
		// division rounds down.
		for(int i = 10; i <= 100; i += 10)
		{
			setValue("szw-" + i, "" + ((canvasWidth * i) / 100), false);
		}
		for(int i = 10; i <= 100; i += 10)
		{
			setValue("szh-" + i, "" + ((canvasHeight * i) / 100), false);
		}
		
		//Header's dimensions
		Image img = loadImage("/menu_bg.png", true);
		setValue("sz-header-w", "" + img.getWidth(), false);
		setValue("sz-header-h", "" + img.getHeight(), false);
		
		//Body's dimensions
		setValue("sz-body-x", "4", false);
		// Body width leaves the 4-pixel margin on both sides, e.g. 240 - 8 = 232.
		setValue("sz-body-w", "" + (canvasWidth - (getInt("sz-body-x", 0) << 1)), false);
		setValue("sz-body-y", "" + (img.getHeight() + 1), false);
		// Body height is what remains under the header plus the 1-pixel gap, minus 1 pixel at the
		// bottom.
		setValue("sz-body-h", "" + (canvasHeight - getInt("sz-body-y", 0) - 1), false);
		
		
		//Menu-dimensions
		setValue("sz-menu-y", "" + (img.getHeight() + (barHeight())), false);
		
		//Menu-dimensions
		img = loadImage("/menu_bg.png", true);
		// Centres the menu image horizontally; odd widths round down.
		setValue("sz-menu-x", "" + ((canvasWidth / 2) - (img.getWidth() / 2)), false);
		setValue("sz-menu-w", "" + img.getWidth(), false);				
		setValue("sz-menu-h", "" + img.getHeight(), false);
		setValue("sz-menubottom", "" + (getInt("sz-menu-h", 0) - 2), false);
		// Full menu height is the canvas below the menu top, minus one more bar height.
		setValue("sz-menufull-h", "" + (canvasHeight - getInt("sz-menu-y", 0)  - (barHeight())), false);
		
		//Enable ads
		setValue("adson", "true", true);
		setValue("img.splash", "/splash.png", true);
	}
		
	protected final void onStop()
	{
		//Parent
		super.onStop();
		
		//Stop sounds please
		SoundPlayer.stop();
	}
}
