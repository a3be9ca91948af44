import lib.ui.app.core.Application;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Holds one shared Player; replaying the same sound reuses it, another sound closes it and loads a
 * new one.
 */
public final class SoundPlayer 
{
	//Media
	private static Player player = null;
	private static String currentSound = ""; 
	
	public static void play(String sound, boolean loop)
	{
		if(Application.isSoundEnabled())
		{
			try
			{
				//Generate the file-name...
				String file = Application.lookup(sound);
				
				//Can start w/o re-init
				if(currentSound.equals(sound) && player != null && player.getState() != Player.CLOSED)
				{
					// Same sound and an open player: rewind and start again without reloading the resource.
					player.setMediaTime(0);
					player.start();
				}
				else
				{	
					//Release...
					if(player != null)
					{
						try
						{
							player.stop();
						}
						catch(Exception e)
						{}
						try
						{
							player.close();
						}
						catch(Exception e)
						{}
						player = null;		
						// The player is closed and dropped, then gc and a short pause give the
						// device time to free audio resources before a new player is made.
						System.gc();
						try
						{
							Thread.sleep(100);
						}
						catch(Exception e)
						{}
					}
					
					//Make new...
					player = Manager.createPlayer(Application.instance.getClass().getResourceAsStream(file), "audio/x-wav");
					// Plays once; the loop argument has no effect.
					player.setLoopCount(1);
					player.start();
					
					//Save current...
					currentSound = sound;
				}
			}
			catch(Exception e)
			{
				//Nothing, no music taken
			}
		}
	}
	
	public static void stop()
	{
		try
		{
			if(player != null)
			{
				player.stop();
			}
		}
		catch(Exception e)
		{
			//Nothing, music already ended
		}
	}
	
	public static void release()
	{
		
	}
}
