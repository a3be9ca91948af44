package lib.ui.app.core;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts MIDletEntry in this JVM on MicroEmulator's headless host, waits for its text
 * input, and sends input through the host's display as the phone's keys, screen and soft keys do.
 */
public final class Phone
{
	public static DisplayAccess display;
	
	public static void start() throws Exception
	{
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "MIDletEntry"});
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// The first view asks for text, so start returns only once that TextBox is shown.
		await(() -> display.getCurrent() instanceof TextBox);
	}
	
	public static void await(BooleanSupplier done) throws InterruptedException
	{
		// At most 100 tries 50 ms apart, about 5 s. Then the assertion fails if the condition is
		// still false.
		for(int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}
	
	/**
	 * Types the text into the TextBox shown and fires its command of the given type.
	 */
	public static void answer(String text, int commandType) throws Exception
	{
		await(() -> display.getCurrent() instanceof TextBox);
		TextBox box = (TextBox) display.getCurrent();
		box.setString(text);
		// Every command of the given type is fired. TextInputScreen has exactly one OK and one
		// Back.
		for(Object ui : display.getCurrentUI().getCommandsUI())
		{
			Command command = ((CommandUI) ui).getCommand();
			if(command.getCommandType() == commandType)
			{
				display.commandAction(command, box);
			}
		}
	}
	
	public static void key(int gameAction) throws InterruptedException
	{
		await(() -> display.getCurrent() instanceof Canvas);
		// A press is sent before the release because AdScreen closes only on a release whose press
		// it saw.
		int code = ((Canvas) display.getCurrent()).getKeyCode(gameAction);
		display.keyPressed(code);
		display.keyReleased(code);
	}
}
