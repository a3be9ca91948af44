/*
 * Checks that typing seconds and pressing OK runs the timer view until it returns to view 0 on its
 * own.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;

import lib.ui.app.core.Application;
import lib.ui.app.core.Phone;

import org.junit.Test;

public class TimerTest
{
	@Test
	public void secondsTypedInCountDownToTheSoundGrid() throws Exception
	{
		Phone.start();
		Phone.answer("3", Command.OK);
		// View 3 is the timer; afterwards "sb.sys.timerdone" is "true", and previousView 3 shows
		// that view 0 came straight from it.
		assertEquals(3, Application.currentView);
		Phone.await(() -> Application.currentView == 0);
		assertEquals("true", Application.getValue("sb.sys.timerdone", ""));
		assertEquals(3, Application.previousView);
		
		// An empty entry counts from 0: the timer ends at once, again with no ad.
		Application.showView(Application.getInt("view.start", 0));
		Phone.answer("", Command.OK);
		assertEquals(3, Application.currentView);
		Phone.await(() -> Application.currentView == 0);
		assertEquals(3, Application.previousView);
	}
}
