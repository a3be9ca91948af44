/*
 * Drives the sound grid with keys and taps and checks, through target/sound.raw, which cell's
 * sound plays, if any.
 */
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import lib.ui.app.core.Application;
import lib.ui.app.core.Phone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays through the sound stand-in (stubs/asound.conf), which writes what is played to
 * target/sound.raw. On the default 176x220 screen cell 0 spans 28..60 both ways and cell 1 starts
 * at x 72.
 */
public class SoundGridTest
{
	private static final File RAW = new File("target/sound.raw");
	
	@BeforeClass
	public static void start() throws Exception
	{
		// An empty OK on the first text input leads to view 0, which every test here needs before
		// it begins.
		Phone.start();
		Phone.answer("", Command.OK);
		Phone.await(() -> Application.currentView == 0);
	}
	
	@Before
	public void clear()
	{
		// Each test starts with no output file, so any file means something played during that
		// test.
		RAW.delete();
	}
	
	@Test
	public void keysMoveTheSelectionWithinTheGridAndFirePlaysIt() throws Exception
	{
		// The expected cells fit a grid three wide that stops at its edges: LEFT and UP stay on 0,
		// and RIGHT, RIGHT, DOWN goes 1, 2, 5.
		Phone.key(Canvas.LEFT);
		Phone.key(Canvas.UP);
		Phone.key(Canvas.FIRE);
		assertPlays(0);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		assertPlays(5);
		// From 5 the first two DOWNs reach 8 and 11; the third DOWN and the RIGHT stay on 11.
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.FIRE);
		assertPlays(11);
	}
	
	@Test
	public void aTapPlaysItsCellEachTimeAndAGapOrDragPlaysNothing() throws Exception
	{
		// (44, 44) lies inside cell 0; the second tap checks that every tap plays again, since
		// assertPlays deletes the file.
		tap(44, 44);
		assertPlays(0);
		tap(44, 44);
		assertPlays(0);
		// x 66 falls in the gap between cell 0's right edge at 60 and cell 1 at 72.
		tap(66, 44);
		assertSilent();
		// Pressed in cell 0 and released at x 80 in cell 1, the drag must play neither cell.
		Phone.display.pointerPressed(44, 44);
		Phone.display.pointerDragged(80, 44);
		Phone.display.pointerReleased(80, 44);
		assertSilent();
	}
	
	@Test
	public void soundOffPlaysNothing() throws Exception
	{
		// putValue changes memory only, and "on" is put back so later tests get sound.
		Application.putValue("sound", "off");
		tap(44, 44);
		assertSilent();
		Application.putValue("sound", "on");
	}
	
	private static void tap(int x, int y)
	{
		Phone.display.pointerPressed(x, y);
		Phone.display.pointerReleased(x, y);
	}
	
	/**
	 * Waits until the stand-in's file holds the cell's wav data, whole (the host may loop it), and
	 * clears it.
	 */
	private static void assertPlays(int cell) throws Exception
	{
		byte[] wav = Files.readAllBytes(new File("src/main/resources/snd_" + cell + ".wav").toPath());
		// Only the bytes after the first 44 of the file are compared.
		byte[] pcm = Arrays.copyOfRange(wav, 44, wav.length);
		Phone.await(() ->
		{
			byte[] raw = RAW.exists() ? read() : new byte[0];
			// A partial write fails the length test and is polled again: with 1000 bytes of data,
			// 2000 bytes holding two copies pass, while 1500 bytes keep waiting.
			boolean whole = raw.length > 0 && raw.length % pcm.length == 0;
			for(int at = 0; whole && at < raw.length; at += pcm.length)
			{
				whole = Arrays.equals(pcm, Arrays.copyOfRange(raw, at, at + pcm.length));
			}
			return whole;
		});
		RAW.delete();
	}
	
	private static byte[] read()
	{
		try
		{
			return Files.readAllBytes(RAW.toPath());
		}
		catch(Exception e)
		{
			// A file that vanishes or cannot be read mid-check counts as empty, so await tries
			// again.
			return new byte[0];
		}
	}
	
	private static void assertSilent() throws InterruptedException
	{
		// Gives playback 700 ms to appear before checking that nothing was written.
		Thread.sleep(700);
		assertFalse(RAW.exists());
	}
}
