/*
 * Checks that Back on the first text input shows the ad view once, that a key leaves it for view
 * 0, and that a second Back skips the ad.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import lib.ui.app.core.AdScreen;
import lib.ui.app.core.Application;
import lib.ui.app.core.Phone;

import org.junit.Test;

public class AdTest
{
	@Test
	public void backShowsTheAdOnceThenTheSoundGrid() throws Exception
	{
		Phone.start();
		Phone.answer("", Command.BACK);
		assertEquals(1, Application.currentView);
		assertTrue(AdScreen.isActive());
		assertEquals("http://localhost/promo", Application.getValue("promo.url", ""));
		
		// The ad view leaves only on a release that follows a press it saw, and the test then
		// waits for view 0.
		Phone.key(Canvas.FIRE);
		Phone.await(() -> Application.currentView == 0);
		assertFalse(AdScreen.isActive());
		
		Application.showView(Application.getInt("view.start", 0));
		Phone.answer("", Command.BACK);
		assertEquals(0, Application.currentView);
	}
}
