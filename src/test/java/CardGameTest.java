/*
 * Drives a Game with key codes and reads or sets private fields by reflection to check the card
 * scene: dealing a new game, playing a hand, ending a round into the high scores, the next round,
 * one painter pose, and leaving then continuing a saved game. The static helpers screen, board,
 * players, state and pile read CardGameScreen and GameBoard fields through Phone.get. The helpers
 * card, hand and top rearrange the deck, the hands and the top card so a test can set an exact
 * position before pressing keys. RulesTest calls these same helpers, so a change to them affects
 * both test classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 7, 8, 9 and 11: a new game, a hand, the round end with high-score entry, save and continue. */
public class CardGameTest {
    static CardGameScreen screen(Game game) {
	// Index 7 of the scene array holds the card game screen; the cast throws if another kind of
	// screen sits there.
	return (CardGameScreen) game.scenes[7];
    }

    static GameBoard board(Game game) {
	return (GameBoard) Phone.get(screen(game), "board");
    }

    static Opponent[] players(Game game) {
	return (Opponent[]) Phone.get(screen(game), "players");
    }

    static byte state(Game game) {
	return ((Byte) Phone.get(screen(game), "state")).byteValue();
    }

    static Vector pile(Game game, int seat) {
	// playedPiles has one Vector per seat, holding card indices as strings, which is why callers
	// compare with String.valueOf or parse them.
	return ((Vector[]) Phone.get(board(game), "playedPiles"))[seat];
    }

    /** A card of that colour, type and value that is on no pile, taken out of any hand. */
    static int card(Game game, int color, int type, int value) {
	Pointer[] cards = board(game).getCards();
	// The index runs to twice the array length: the first pass wants a card in state 0, and the
	// second wraps round with i % length to accept state 2, a held card. With n cards, i = n + 3
	// tests card 3 again, now in state 2.
	for (int i = 0; i < 2 * cards.length; i++) {
	    Pointer c = cards[i % cards.length];
	    // a card from the deck first, else one from a hand
	    if (c.getState() == (i < cards.length ? 0 : 2) && c.getColor() == color
		    && c.getType() == type && c.getValue() == value) {
		// Turns a second-pass index back into a real card index before it is used and returned.
		i %= cards.length;
		for (int seat = 0; seat < 4; seat++) {
		    Vector held = players(game)[seat].getHand();
		    // Hands store indices as strings, so the card is looked up as a string; removeElement
		    // returns true only for the seat that held it, and only that seat's count is updated.
		    if (held.removeElement(String.valueOf(i))) {
			players(game)[seat].setCardCount(held.size());
		    }
		}
		// marked as laid until hand() gives it to a seat, so that it is not taken twice
		cards[i].setState((byte) 1);
		return i;
	    }
	}
	// Reached when neither pass finds a matching card, for example when more copies of one card
	// are asked for than the deck holds.
	throw new AssertionError("no free card " + color + "/" + type + "/" + value);
    }

    /** Gives the seat exactly these cards, in this order. */
    static void hand(Game game, int seat, int... cards) {
	Pointer[] all = board(game).getCards();
	Opponent player = players(game)[seat];
	// The seat's old cards go back to state 0 before the hand is cleared, so a later card() call
	// can find them on its first pass.
	for (int i = 0; i < player.getHand().size(); i++) {
	    all[Integer.parseInt(player.getHand().elementAt(i).toString())].setState((byte) 0);
	}
	player.getHand().removeAllElements();
	for (int i = 0; i < cards.length; i++) {
	    // State 2 marks each given card as held, undoing the state 1 that card() left on it.
	    all[cards[i]].setState((byte) 2);
	    player.addCard(cards[i]);
	}
	// The count is set to the number of cards given, since the tests check getCardCount apart from
	// the hand's size.
	player.setCardCount(cards.length);
    }

    static void top(Game game, int color, int type, int value) {
	// Only the board's current colour, type and value are written; no card is put on a pile.
	Phone.set(board(game), "currentColor", Byte.valueOf((byte) color));
	Phone.set(board(game), "currentType", Byte.valueOf((byte) type));
	Phone.set(board(game), "currentValue", Integer.valueOf(value));
    }

    /**
     * A paint follows each tick, so a throw in drawing during the animation also fails the test.
     */
    static void ticks(Game game, int count) {
	for (int i = 0; i < count; i++) {
	    game.tick();
	    Phone.paint(game);
	}
    }

    @Test
    public void newGameDealsFourSevenCardHands() {
	Game game = Phone.newGame();
	// Three presses of -5 reach scene 7 in state 1; key -2 then sets gameMode to 1.
	Phone.keys(game, -5, -5, -5);
	assertEquals(7, game.getSceneIndex());
	assertEquals(1, state(game));
	Phone.paint(game);
	game.handleKey(-2);
	assertEquals(1, Phone.get(screen(game), "gameMode"));
	game.handleKey(-5);
	assertEquals(0, state(game));
	Phone.paint(game);
	// After these keys, -5 deals: state 2, seven distinct held cards per seat, seat 0 of kind 4
	// and the other three seats of kinds that differ from 4 and from each other.
	Phone.keys(game, -4, -3, -3);
	game.handleKey(-5);
	assertEquals(2, state(game));
	Opponent[] players = players(game);
	assertEquals(4, players[0].getKind());
	Vector dealt = new Vector();
	for (int seat = 0; seat < 4; seat++) {
	    assertEquals(7, players[seat].getHand().size());
	    assertEquals(7, players[seat].getCardCount());
	    for (int i = 0; i < 7; i++) {
		Object card = players[seat].getHand().elementAt(i);
		assertFalse(dealt.contains(card));
		dealt.addElement(card);
		assertEquals(2, board(game).getCards()[Integer.parseInt(card.toString())].getState());
	    }
	    if (seat > 0) {
		assertTrue(players[seat].getKind() != 4);
		for (int other = 1; other < seat; other++) {
		    assertTrue(players[seat].getKind() != players[other].getKind());
		}
	    }
	}
	// The card laid first on seat 0's pile is of type 0, in state 1, and sets the board's colour.
	Pointer first = board(game).getCards()[Integer.parseInt(pile(game, 0).lastElement().toString())];
	assertEquals(0, first.getType());
	assertEquals(1, first.getState());
	assertEquals(first.getColor(), board(game).getColor());
	// Painting here leaves the state at 5, and key 53 brings it back to 2.
	Phone.paint(game);
	assertEquals(5, state(game));
	game.handleKey(53);
	assertEquals(2, state(game));
    }

    @Test
    public void aHandIsPlayedWithTheKeys() {
	Game game = PauseTest.board();
	GameBoard board = board(game);
	Opponent me = players(game)[0];
	board.setCurrentPlayer(0);
	top(game, 3, 0, 5);
	int wrong = card(game, 2, 0, 7);
	int right = card(game, 3, 0, 2);
	// Twelve cards, so that scrolling has to go beyond ten.
	hand(game, 0, wrong, right, card(game, 2, 0, 5), card(game, 0, 0, 1), card(game, 1, 0, 9),
	     card(game, 0, 0, 2), card(game, 0, 0, 3), card(game, 0, 0, 4), card(game, 0, 0, 6),
	     card(game, 0, 0, 7), card(game, 0, 0, 8), card(game, 0, 0, 9));
	// scrolling past ten cards and back
	for (int i = 0; i < 15; i++) {
	    // Fifteen presses run past the twelve cards, yet the cursor stops at 10 with a scroll
	    // offset of 2.
	    game.handleKey(-4);
	}
	assertEquals(10, Phone.get(screen(game), "cursor"));
	assertEquals(2, board.getScrollOffset());
	Phone.paint(game);
	for (int i = 0; i < 15; i++) {
	    // Key 52 moves back; fifteen presses stop the cursor at 1 with the offset back at 0.
	    game.handleKey(52);
	}
	assertEquals(1, Phone.get(screen(game), "cursor"));
	assertEquals(0, board.getScrollOffset());
	// sorting orders the hand by card number
	game.handleKey(51);
	for (int i = 1; i < me.getHand().size(); i++) {
	    assertTrue(Integer.parseInt(me.getHand().elementAt(i - 1).toString())
		       < Integer.parseInt(me.getHand().elementAt(i).toString()));
	}
	// Three cards again: wrong is colour 2 value 7 against a top of colour 3 value 5, so it
	// matches neither.
	hand(game, 0, wrong, right, card(game, 2, 0, 5));
	// a card of another colour and value raises the wrong-card dialog: draw 4, turn passes
	game.handleKey(-5);
	assertEquals(5, state(game));
	assertEquals((byte) 3, Phone.get(screen(game), "dialogKind"));
	Phone.paint(game);
	game.handleKey(-5);
	// Three cards plus the four drawn gives 7, and the turn has passed to seat 1.
	assertEquals(7, me.getCardCount());
	assertEquals(1, board.getCurrentPlayer());
	// a legal card lands on the pile and the turn moves on
	board.setCurrentPlayer(0);
	// Direction 1 is set before keys 54 and 53 lay right, colour 3, which matches the top colour
	// 3.
	Phone.set(board, "direction", Byte.valueOf((byte) 1));
	hand(game, 0, wrong, right, card(game, 2, 0, 5));
	Phone.keys(game, 54, 53);
	assertEquals(String.valueOf(right), pile(game, 0).lastElement());
	// The three cards less the one laid leave 2, and the board now takes colour 3 value 2 from it.
	assertEquals(2, me.getCardCount());
	assertEquals(3, board.getColor());
	assertEquals(2, board.getValue());
	assertTrue(board.getCurrentPlayer() != 0);
	Phone.paint(game);
	// draw and pass
	board.setCurrentPlayer(0);
	// cutPending is cleared and the state forced to 2 so that key 50 is read as draw: the hand
	// goes from 2 to 3 and the turn moves to seat 3.
	Phone.set(screen(game), "cutPending", Boolean.FALSE);
	Phone.set(screen(game), "state", Byte.valueOf((byte) 2));
	game.handleKey(50);
	assertEquals(3, me.getCardCount());
	assertEquals(3, board.getCurrentPlayer());
    }

    @Test
    public void roundEndTalliesAndAWinningTotalEntersTheHighScores() throws Exception {
	// The store is deleted so that the high-score table starts again from its initial rows.
	RecordStore.deleteRecordStore("HighScore");
	Game game = PauseTest.board();
	Opponent[] players = players(game);
	board(game).setCurrentPlayer(0);
	top(game, 3, 0, 5);
	// Colour 3 value 8 matches the top colour 3; setShouted avoids the penalty for an unshouted
	// last card.
	hand(game, 0, card(game, 3, 0, 8));
	players[0].setShouted(true);
	// Seat 1 sits just under 500 and seats 2 and 3 at 2000, so the total is large.
	players[1].setScore(499);
	players[2].setScore(2000);
	players[3].setScore(2000);
	// left[seat] sums the values of the cards still held by seats 1 to 3 before the winning card
	// is laid.
	int[] left = new int[4];
	for (int seat = 1; seat < 4; seat++) {
	    for (int i = 0; i < players[seat].getHand().size(); i++) {
		left[seat] += board(game).getCards()[Integer.parseInt(players[seat].getHand().elementAt(i).toString())].getValue();
	    }
	}
	game.handleKey(-5);
	assertEquals(0, players[0].getCardCount());
	// Fourteen ticks after the last card reach state 4 with won set.
	ticks(game, 14);
	assertEquals(4, state(game));
	assertTrue(((Boolean) Phone.get(screen(game), "won")).booleanValue());
	game.handleKey(-5);
	int total = 0;
	for (int seat = 1; seat < 4; seat++) {
	    // Each losing seat ends with at least its starting score plus its hand; for seat 1 that is
	    // 499 + left[1].
	    assertTrue(players[seat].getScore() >= (seat == 1 ? 499 : 2000) + left[seat]);
	    total += players[seat].getScore();
	}
	assertEquals(0, players[0].getScore());
	// totalScore equals the sum of the three losing seats, as the winner keeps 0.
	assertEquals(total, Phone.get(screen(game), "totalScore"));
	ticks(game, 3);
	assertEquals(9, state(game));
	// NEW GAME: the total beats the fourth row (4000), so three letters are asked for
	game.handleKey(-7);
	assertEquals(7, state(game));
	assertEquals(4, Phone.get(screen(game), "scoreRow"));
	Phone.paint(game);
	// These keys pick the letters and confirm; the stored result is CZB with the total as its
	// score.
	Phone.keys(game, -2, -2, -4, -1, 54, 56, -6);
	HighScores scores = (HighScores) Phone.get(game, "scores");
	assertEquals("CZB", scores.readEntry(9));
	assertEquals(String.valueOf(total), scores.readEntry(10));
	// Entry 7 still reads CCC after the new row is written.
	assertEquals("CCC", scores.readEntry(7));
	assertEquals(1, state(game));
	// From state 1 these keys leave the card scene and reach scene 2.
	Phone.keys(game, -7, -4, -4, -5);
	assertEquals(2, game.getSceneIndex());
	Phone.paint(game);
    }

    /** Ends a round with the player's last card and counts the hands into the scores. */
    private static void endRound(Game game) {
	board(game).setCurrentPlayer(0);
	top(game, 3, 0, 5);
	hand(game, 0, card(game, 3, 0, 8));
	players(game)[0].setShouted(true);
	// Laying the single matching card, 14 ticks and a -5 leave roundPhase at 1, the point where a
	// next round can be started.
	game.handleKey(-5);
	ticks(game, 14);
	game.handleKey(-5);
	assertEquals((byte) 1, Phone.get(screen(game), "roundPhase"));
    }

    @Test
    public void nextRoundAfterASeatReaches500() {
	Game game = PauseTest.board();
	// 500 in the default mode: -6 starts a round with every score back to 0 and every seat dealt
	// seven cards.
	players(game)[2].setScore(500);
	endRound(game);
	game.handleKey(-6);
	assertEquals(2, state(game));
	for (int seat = 0; seat < 4; seat++) {
	    assertEquals(0, players(game)[seat].getScore());
	    assertEquals(7, players(game)[seat].getCardCount());
	}
	// in a war game the seat drops out instead
	Phone.set(screen(game), "gameMode", Integer.valueOf(1));
	players(game)[2].setScore(500);
	endRound(game);
	game.handleKey(-6);
	assertEquals(2, state(game));
	// In mode 1 seat 2 drops out: out of play, no cards, and playerCount falls to 3 while seat 3
	// still gets seven.
	assertEquals(1, players(game)[2].getOutOfPlay());
	assertEquals(0, players(game)[2].getCardCount());
	assertEquals(7, players(game)[3].getCardCount());
	assertEquals(3, Phone.get(screen(game), "playerCount"));
	Phone.paint(game);
    }

    @Test
    public void theFourthCharactersResultPoseStepsThroughItsOverlayCells() {
	// Painter built with the same short value that Phone.newGame passes to Game.
	Painter painter = new Painter((short) 86);
	Image[] images = (Image[]) Phone.get(painter, "images");
	// Sheets 57 and 58 are replaced by red and blue images, so a pixel's colour shows which sheet
	// was drawn.
	images[57] = Phone.sheet(0xFF0000, 29, 80);
	images[58] = Phone.sheet(0x0000FF, 29, 80);
	// Seat kind 3, in phase 2.
	Opponent player = new Opponent(0, (byte) 3);
	player.setPhase((byte) 2);
	Image screen = Image.createImage(176, 208);
	painter.setGraphics(screen.getGraphics());
	int[] pixel = new int[1];
	// expressions 13 to 24 show the cells of the 20 px overlay sheet below the face
	for (int expression = 1; expression < 25; expression++) {
	    // Each update steps the expression; from expression 13 on, the pixel 51 px below the paint
	    // point must be red, from sheet 57.
	    player.update();
	    player.paintBody(painter, 17, 99);
	    // Reads one pixel; the mask drops the alpha byte before comparing.
	    screen.getRGB(pixel, 0, 1, 17, 99 + 51, 1, 1);
	    if (expression > 12) {
		assertEquals("expression " + expression, 0xFF0000, pixel[0] & 0xFFFFFF);
	    }
	}
    }

    @Test
    public void leavingTheBoardSavesAndContinueBringsTheGameBack() {
	Game game = Phone.newGame();
	// These keys reach the dealt board in gameMode 1, as the continued game shows later.
	Phone.keys(game, -5, -5, -5, -2, -5, -4, -5);
	assertEquals(2, state(game));
	Opponent[] saved = players(game);
	saved[1].setScore(120);
	saved[2].setScore(530);
	saved[2].setOutOfPlay((byte) 1);
	saved[3].setScore(510);
	saved[3].setOutOfPlay((byte) 1);
	// Two seats are put out of play and playerCount is set to 2 to match, so both come back on
	// continue.
	Phone.set(screen(game), "playerCount", Integer.valueOf(2));
	// Key -6 leaves the board for scene 1.
	game.handleKey(-6);
	assertEquals(1, game.getSceneIndex());
	// CONTINUE on a game started again
	Game again = Phone.newGame();
	// A new Game on the same midlet, with these keys taking CONTINUE into scene 7 in state 2.
	Phone.keys(again, -5, -5, -4, -5);
	assertEquals(7, again.getSceneIndex());
	// The screen object differs, so the values matched below are not one screen read twice.
	assertNotSame(screen(game), screen(again));
	assertEquals(2, state(again));
	assertEquals(1, Phone.get(screen(again), "gameMode"));
	assertEquals(2, Phone.get(screen(again), "playerCount"));
	Opponent[] players = players(again);
	for (int seat = 0; seat < 4; seat++) {
	    assertEquals(saved[seat].getKind(), players[seat].getKind());
	    assertEquals(saved[seat].getScore(), players[seat].getScore());
	    assertEquals(saved[seat].getOutOfPlay(), players[seat].getOutOfPlay());
	    // Seats still in play are dealt seven cards; the two out-of-play seats get none.
	    assertEquals(seat < 2 ? 7 : 0, players[seat].getHand().size());
	}
	Phone.paint(again);
	// Painting opens a dialog (state 5), and -5 closes it.
	assertEquals(5, state(again));
	again.handleKey(-5);
	// a championship total comes back too
	Phone.keys(again, -7, -4, -5, -4, -5, -5, -5);
	assertEquals(0, Phone.get(screen(again), "gameMode"));
	Phone.set(screen(again), "totalScore", Integer.valueOf(2345));
	again.handleKey(-6);
	Phone.keys(again, -4, -4, -5);
	assertEquals(0, Phone.get(screen(again), "gameMode"));
	assertEquals(2345, Phone.get(screen(again), "totalScore"));
	assertEquals(4, Phone.get(screen(again), "playerCount"));
    }
}
