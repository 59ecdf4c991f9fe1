import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Job 1: GameMidlet starts in the phone, the splash gives way to "PRESS ANY KEY", a key opens the main menu. */
public class GameStartTest {
    @Test
    public void splashThenPressAnyKeyThenMainMenu() throws Exception {
	// The view is the midlet's current Displayable; its game is a private field.
	GameView view = (GameView) Display.getDisplay(Phone.midlet()).getCurrent();
	Game game = (Game) Phone.get(view, "game");
	long end = System.currentTimeMillis() + 10000;
	// The splash runs in real time, so this polls every 50 ms for up to 10 s until scene 8, PRESS
	// ANY KEY.
	while (game.getSceneIndex() != 8 && System.currentTimeMillis() < end) {
	    Thread.sleep(50);
	}
	assertEquals(8, game.getSceneIndex());
	view.keyPressed(-5);
	assertEquals(1, game.getSceneIndex());
	Phone.paint(game);
	assertTrue(!game.finished);
    }
}
