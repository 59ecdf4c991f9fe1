/*
 * Starts one Game on the first startApp call; the static ready flag keeps later calls from
 * starting another.
 */
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
	private static boolean ready;


	public final void startApp()
	{
		if (!ready)
		{
			new Game(this,(byte) 0,(short) 86,(short) 8).start();
			ready = true;
		}
	}


	public final void pauseApp()
	{
	}


	public final void destroyApp( boolean unconditional )
	{
	}
}
