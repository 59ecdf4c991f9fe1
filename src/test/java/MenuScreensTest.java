/*
 * Walks the main menu into each scene and back with key codes, then checks the wrapped and
 * scrolling instructions, the credit rows and where the high-score table draws its glyphs.
 * mainMenu presses -5 twice from a new Game to reach scene 1. selectAndBack presses the given
 * keys, checks the scene reached, paints it, and checks that -7 returns to scene 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 2, 4, 5 and 6: the main menu and the screens it opens. */
public class MenuScreensTest {
    private static Game mainMenu() {
	Game game = Phone.newGame();
	Phone.keys(game, -5, -5);
	assertEquals(1, game.getSceneIndex());
	return game;
    }

    private static void selectAndBack(Game game, int scene, int... keys) {
	Phone.keys(game, keys);
	assertEquals(scene, game.getSceneIndex());
	Phone.paint(game);
	game.handleKey(-7);
	assertEquals(1, game.getSceneIndex());
    }

    @Test
    public void mainMenuReachesEachSceneAndExitEndsTheLoop() {
	Game game = mainMenu();
	Phone.paint(game);
	selectAndBack(game, 2, 54, 54, 53);
	selectAndBack(game, 5, -3, -6);
	selectAndBack(game, 3, -4, -4, -4, -5);
	selectAndBack(game, 4, 54, 54, 54, 54, -5);
	selectAndBack(game, 7, -5);
	// The card scene is reached again but left by setting the scene directly rather than by key.
	Phone.keys(game, -4, -5);
	assertEquals(7, game.getSceneIndex());
	game.setScene((byte) 1);
	assertFalse(game.finished);
	// Key -7 on the main menu sets finished.
	game.handleKey(-7);
	assertTrue(game.finished);
    }

    @Test
    public void instructionsAreWrappedAndScrollBetweenBothEnds() {
	Game game = mainMenu();
	Phone.keys(game, -3, -3, -5);
	assertEquals(4, game.getSceneIndex());
	MenuScreen screen = (MenuScreen) game.scenes[4];
	String[] rows = (String[]) Phone.get(screen, "items");
	BitmapFont font = (BitmapFont) Phone.get(screen, "font");
	assertTrue(rows.length > 20);
	for (int i = 0; i < rows.length; i++) {
	    // Each trimmed row must measure at most 157 px.
	    assertTrue(rows[i], font.measureText(rows[i].trim()) <= 167 - 10);
	}
	assertTrue(rows[0].startsWith("THE TOP CARD"));
	// where not even one glyph fits, each row still takes one
	assertEquals(3, font.wrapText("ABC".toCharArray(), 1).length);
	// Key -1 at the first row keeps the selection at 0.
	game.handleKey(-1);
	assertEquals(0, Phone.get(screen, "selected"));
	// Five presses more than there are rows: the selection stops at the last row.
	for (int i = 0; i < rows.length + 5; i++) {
	    game.handleKey(-2);
	    Phone.paint(game);
	}
	assertEquals(rows.length - 1, Phone.get(screen, "selected"));
	game.handleKey(-1);
	assertEquals(rows.length - 2, Phone.get(screen, "selected"));
	game.handleKey(-7);
	assertEquals(1, game.getSceneIndex());
    }

    @Test
    public void aboutShowsTheCredits() {
	Game game = mainMenu();
	Phone.keys(game, -3, -5);
	assertEquals(5, game.getSceneIndex());
	String[] rows = (String[]) Phone.get(game.scenes[5], "items");
	// The first credit row ends with a space, which the equality check includes.
	assertEquals("ACME GAMES ", rows[0]);
	assertEquals("ALL RIGHTS RESERVED.", rows[rows.length - 1]);
	Phone.paint(game);
	game.handleKey(-7);
	assertEquals(1, game.getSceneIndex());
    }

    @Test
    public void highScoresPaintsTheFiveStoredRows() {
	Game game = mainMenu();
	HighScores scores = (HighScores) Phone.get(game, "scores");
	// Entry 7 is written as ~~~, and the test expects only row 2's left sample to show no glyph.
	scores.setIndex(7);
	scores.saveEntry("~~~");
	Phone.keys(game, -4, -4, -5);
	assertEquals(2, game.getSceneIndex());
	// a sheet of one red colour shows where the font draws glyphs
	((Image[]) Phone.get(game.getPainter(), "images"))[1] = Phone.sheet(0xFF0000, 400, 9);
	Image screen = Image.createImage(176, 208);
	game.getPainter().setGraphics(screen.getGraphics());
	game.render();
	int[] pixel = new int[1];
	for (int row = 0; row < 5; row++) {
	    for (int x = 42; x <= 104; x += 62) {
		// Samples at x 42 and x 104, at y 93 plus 19 px per row.
		screen.getRGB(pixel, 0, 1, x, 89 + 4 + row * 19, 1, 1);
		assertEquals("row " + row + " x " + x, row == 2 && x == 42,
			     (pixel[0] & 0xFFFFFF) != 0xFF0000);
	    }
	}
	// Restores CCC, the value that CardGameTest expects to find in entry 7.
	scores.saveEntry("CCC");
	game.handleKey(-7);
	assertEquals(1, game.getSceneIndex());
    }
}
