/*
 * Runs a game on two threads: run ticks the current scene at a fixed frame delay while the view's
 * thread repaints it, and both reach the scene only through the synchronized hide, render,
 * handleKey and tick methods, so those calls never overlap. The constructor builds the Painter,
 * the view and the sound manager, and start launches both threads before showing the view. scenes
 * and sceneIndex are protected and are not set here; the entry sceneIndex selects receives every
 * call. stop sets finished, which ends both loops, and run then calls notifyDestroyed.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameLoop
implements Runnable
{
	protected byte sceneIndex;
	protected Screen[] scenes;
	private GameView view;
	private Painter painter;
	private static Random random;
	private int frameDelay = 40;
	private MIDlet midlet;
	protected boolean finished;
	protected boolean paused;


	public GameLoop( MIDlet midlet,short maxImages,short maxSounds )
	{
		this.midlet = midlet;
		painter = new Painter( maxImages );
		view = new GameView( this );
		new SoundManager( maxSounds );
	}


	public final void start()
	{
		new Thread( this ).start();
		new Thread( view ).start();

		// display view canvas object
		Display.getDisplay( midlet ).setCurrent( view );
	}


	protected final synchronized void hide()
	{
		scenes[sceneIndex].hide();
	}


	protected final synchronized void render()
	{
		scenes[sceneIndex].paint( painter );
	}


	protected final synchronized void handleKey( int keyCode )
	{
		scenes[sceneIndex].keyPressed( keyCode );
	}


	protected final synchronized void tick()
	{
		scenes[sceneIndex].update();
	}


	public final void setFrameDelay( int delay )
	{
		frameDelay = delay;
	}


	public final void run()
	{
		while ( !finished )
		{
			// time at the start of this frame
			long loopTime = System.currentTimeMillis();

			// if not paused, tick the current scene
			if ( !paused )
			{
				tick();
			}

			// how long did the tick take?
			long tickTime = ( System.currentTimeMillis() - loopTime );

			// With frameDelay 40 and a tick of 15 ms, the thread sleeps 25 ms; a tick of 40 ms or
			// more skips the sleep, and an interrupted sleep is ignored.
			try
			{
				// if the next frame isnt ready yet...
				if ( tickTime < frameDelay )
				{
					// sleep for the rest of the frame
					Thread.sleep( frameDelay - tickTime );
				}
			}
			catch ( Exception e )
			{
			}
		}

		// free up the MIDlet
		midlet.notifyDestroyed();
	}


	public final GameView getView()
	{
		return view;
	}


	public final Painter getPainter()
	{
		return painter;
	}


	public final int getSceneIndex()
	{
		return sceneIndex;
	}


	public static final int randomRange( int range )
	{
		if ( random == null )
		{
			random = new Random( System.currentTimeMillis() );
		}

		// Values of 0 are redrawn, so val lies in 1..range and the result in 0..range-1; for range
		// 3, val 1..3 returns 0..2.
		int val = Math.abs( random.nextInt() ) % ( range + 1 );

		while ( val == 0 )
		{
			val = Math.abs( random.nextInt() ) % ( range + 1 );
		}

		return val - 1;
	}


	public final void stop()
	{
		finished = true;
	}
}
