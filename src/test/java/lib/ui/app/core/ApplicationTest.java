/*
 * Checks the values published at start, the first text input, and the rules of getInt, lookup,
 * requireInt and kept values.
 */
package lib.ui.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class ApplicationTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
	}
	
	@Test
	public void startPublishesSizesAndAsksForSeconds()
	{
		// Start leaves sizes as string values; "sz-header-h" must equal the header image's height.
		assertEquals("88", Application.getValue("szw-50", ""));
		assertEquals("168", Application.getValue("sz-body-w", ""));
		assertEquals("" + Application.loadImage("/menu_bg.png", true).getHeight(), Application.getValue("sz-header-h", ""));
		assertEquals(Application.getInt("view.start", -1), Application.currentView);
		// The start view is the text input, titled by "textinput.title".
		assertEquals("Seconds", ((TextBox) Phone.display.getCurrent()).getTitle());
	}
	
	@Test
	public void valueRules() throws Exception
	{
		Application.putValue("bad", "x1");
		// "x1" and a missing key both fall back to the default.
		assertEquals(7, Application.getInt("bad", 7));
		assertEquals(7, Application.getInt("missing", 7));
		assertEquals("missing", Application.lookup("missing"));
		try
		{
			Application.requireInt("missing");
			fail();
		}
		catch(IllegalStateException e)
		{
			assertTrue(e.getMessage().contains("missing"));
		}
		
		// A kept pair is read back from the record store at start, over the one in memory.
		Application.setValue("kept", "yes", true);
		// The second keep overwrites the record that the first one added, so the store holds only
		// "again".
		Application.setValue("kept", "again", true);
		Application.putValue("kept", "no");
		Application.readValues();
		assertEquals("again", Application.getValue("kept", ""));
	}
}
