/*
 * Checks that the pause scene (6) keeps the card game intact: RESUME returns to the same screen
 * with unchanged hands and scores, the SOUND entry toggles SoundManager, BACK TO TITLE still
 * leaves the game resumable, and hiding the canvas pauses it. board() is the setup shared with
 * CardGameTest and RulesTest. hands() turns each seat's hand and score into one string for
 * comparing before and after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Jobs 10 and 12: the pause menu, RESUME, and a hidden canvas. */
public class PauseTest {
    /** NEW GAME, championship, first character, intro dialog closed: the dealt board. */
    static Game board() {
	Game game = Phone.newGame();
	// Five presses of -5 reach scene 7; after a paint, one more -5 gives state 2.
	Phone.keys(game, -5, -5, -5, -5, -5);
	assertEquals(7, game.getSceneIndex());
	Phone.paint(game);
	game.handleKey(-5);
	assertEquals((byte) 2, Phone.get(game.scenes[7], "state"));
	return game;
    }

    private static String hands(Screen screen) {
	Opponent[] players = (Opponent[]) Phone.get(screen, "players");
	Vector all = new Vector();
	for (int i = 0; i < 4; i++) {
	    // Vector.toString lists the hand's card indices, with the score appended.
	    all.addElement(players[i].getHand().toString() + players[i].getScore());
	}
	return all.toString();
    }

    @Test
    public void resumeReturnsToTheSameGame() {
	// Sound starts on so that the first -5 in the pause menu is seen to turn it off.
	SoundManager.setSoundOn(true);
	Game game = board();
	Screen screen = game.scenes[7];
	String before = hands(screen);
	game.handleKey(-7);
	assertEquals(6, game.getSceneIndex());
	Phone.paint(game);
	game.handleKey(-5);
	assertFalse(SoundManager.isSoundOn());
	// A second -5 follows, and -7 then returns from the pause menu to the same screen.
	game.handleKey(-5);
	game.handleKey(-7);
	assertEquals(7, game.getSceneIndex());
	assertSame(screen, game.scenes[7]);
	assertEquals(before, hands(screen));
	Phone.paint(game);
	// pause menu, SOUND off and on, BACK TO TITLE: the title music loops again; then RESUME
	Phone.keys(game, -7, -5, -5, -4, -5);
	assertEquals(1, game.getSceneIndex());
	// A null owner reads SoundManager's static field; slot 6 must be playing after BACK TO TITLE.
	Object[] sounds = (Object[]) Phone.get(null, SoundManager.class, "sounds");
	assertNotNull(sounds[6]);
	assertEquals(Boolean.TRUE, Phone.get(sounds[6], "playing"));
	Phone.paint(game);
	game.handleKey(-5);
	assertEquals(7, game.getSceneIndex());
	assertSame(screen, game.scenes[7]);
	assertEquals(before, hands(screen));
	assertEquals((byte) 2, Phone.get(screen, "state"));
    }

    @Test
    public void hiddenCanvasPausesAndSendsTheCardGameToThePauseMenu() {
	Game game = board();
	// Hiding the canvas on the board both sets paused and moves to the pause scene.
	game.getView().hideNotify();
	assertTrue(game.paused);
	assertEquals(6, game.getSceneIndex());
	game.getView().showNotify();
	assertFalse(game.paused);
	Phone.paint(game);
	game.handleKey(-7);
	assertEquals(7, game.getSceneIndex());
	// on the mode screen, before any character is chosen
	game.setScene((byte) 1);
	// From the main menu -5 enters the card scene in state 1; hiding still goes to scene 6, and -7
	// comes back with the state still 1.
	game.handleKey(-5);
	game.getView().hideNotify();
	assertEquals(6, game.getSceneIndex());
	game.getView().showNotify();
	game.handleKey(-7);
	assertEquals(7, game.getSceneIndex());
	Phone.paint(game);
	assertEquals((byte) 1, Phone.get(game.scenes[7], "state"));
	// a menu screen only pauses
	game.setScene((byte) 1);
	// On a menu scene, hiding sets paused but keeps scene 1.
	game.getView().hideNotify();
	assertTrue(game.paused);
	assertEquals(1, game.getSceneIndex());
	game.getView().showNotify();
	assertFalse(game.paused);
    }
}
