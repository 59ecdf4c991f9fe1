/*
 * Canvas that draws the game and passes on its input: its own thread calls repaint and
 * serviceRepaints every sleepTime ms unless the game is paused, and paint hands the Graphics to
 * the game's Painter, shifts it by the centering offsets, renders the current scene, then fills
 * the borders around the 176x208 play area with the background color. hideNotify pauses the game
 * and hides the scene; showNotify either resumes a paused game or computes the offsets.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
* The game's view canvas class. This class calls the methods
* inside the owning GameLoop class.
 */
public final class GameView
extends FullCanvas
implements Runnable
{
	private GameLoop game;
	private int sleepTime = 40;
	protected static final Font font = Font.getFont( Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL );
	private int offsetX;
	private int offsetY;
	private int backgroundColor;


	protected GameView( GameLoop game )
	{
		this.game = game;
	}


	protected final void hideNotify()
	{
		game.paused = true;
		game.hide();
	}


	protected final void showNotify()
	{
		// A paused game was paused by hideNotify, so showing again only resumes it and keeps the
		// offsets already computed.
		if ( game.paused )
		{
			game.paused = false;
		}
		else
		{
			// center the canvas
			setCentered( true,0xFFFFFF );
		}
	}


	protected final void paint( Graphics graphics )
	{
		graphics.setFont( font );

		Painter painter = game.getPainter();
		painter.setGraphics( graphics );
		painter.translate( offsetX,offsetY );
		game.render();

		// The translation is undone and the clip widened to the whole canvas so the borders are
		// filled in screen coordinates outside the play area.
		if ( offsetY > 0 || offsetX > 0 )
		{
			painter.translate( -offsetX,-offsetY );
			painter.setClip( 0,0,getWidth(),getHeight() );
			painter.setColorValue( backgroundColor );
		}

		// if the vertical offset is greater than 0...
		if ( offsetY > 0 )
		{
			// top
			painter.fillRect( 0,0,game.getView().getWidth(),offsetY );

			// bottom
			painter.fillRect( 0,208 + offsetY,game.getView().getWidth(),
				offsetY + 1 );
		}

		// if the horizontal offset is greater than 0
		if ( offsetX > 0 )
		{
			// left
			painter.fillRect( 0,offsetY,offsetX,208 );

			// right
			painter.fillRect( offsetX + 176,offsetY,offsetX + 1,208 );
		}
	}


	protected final void keyReleased( int keyCode )
	{
	}


	protected final void keyPressed( int keyCode )
	{
		game.handleKey( keyCode );
	}


	public final void setCentered( boolean centered,int bgColor )
	{
		if ( centered )
		{
			// On a 240x320 screen this gives offsetX 32 and offsetY 56; a screen smaller than
			// 176x208 gives negative offsets, and paint then fills no borders.
			offsetX = ( getWidth() - 176 ) / 2;
			offsetY = ( getHeight() - 208 ) / 2;
			backgroundColor = bgColor;
		}
		else
		{
			offsetX = 0;
			offsetY = 0;
		}
	}


	public final void setSleepTime( int sleepTime )
	{
		this.sleepTime = sleepTime;
	}


	public final void run()
	{
		while ( !game.finished )
		{
			// if allowed to repaint...
			if ( !game.paused )
			{
				repaint();
				serviceRepaints();
			}

			try
			{
				Thread.sleep( sleepTime );
			}
			catch ( Exception e )
			{
			}

			// check again...
		}
	}
}
