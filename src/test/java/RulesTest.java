import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules that GameBoard and the computer turn rest on. */
public class RulesTest {
    /**
     * JUnit builds a new instance per test, so each test starts on its own freshly dealt board.
     */
    private Game game = PauseTest.board();
    private GameBoard board = CardGameTest.board(game);
    private Opponent[] players = CardGameTest.players(game);

    /** Hands that no card laid in these tests matches exactly, so that no seat cuts in at random. */
    @Before
    public void fillers() {
	// The first pile card goes back to the deck so card() can take it, and pile 0 is emptied so
	// lastPlayed reads only cards laid here.
	board.getCards()[Integer.parseInt(lastPlayed(0))].setState((byte) 0);
	CardGameTest.pile(game, 0).removeAllElements();
	for (int seat = 0; seat < 4; seat++) {
	    // Each seat gets a value-0 card of colour 3 - seat and a wild.
	    hand(seat, card(3 - seat, 0, 0), card(4, 4, 50));
	}
    }

    private int card(int color, int type, int value) {
	return CardGameTest.card(game, color, type, value);
    }

    private void hand(int seat, int... cards) {
	CardGameTest.hand(game, seat, cards);
    }

    private void top(int color, int type, int value) {
	CardGameTest.top(game, color, type, value);
    }

    private byte state() {
	return CardGameTest.state(game);
    }

    private Object screen(String field) {
	return Phone.get(game.scenes[7], field);
    }

    private void set(String field, Object value) {
	Phone.set(game.scenes[7], field, value);
    }

    /** Ticks until the computer seat has acted. */
    private void computerTurn(int seat) {
	// State 2 and no pending cut, as after a turn; 13 ticks let the seat act.
	board.setCurrentPlayer(seat);
	set("state", Byte.valueOf((byte) 2));
	set("cutPending", Boolean.FALSE);
	CardGameTest.ticks(game, 13);
    }

    private String lastPlayed(int seat) {
	return CardGameTest.pile(game, seat).lastElement().toString();
    }

    @Test
    public void cardsMatchByColourOrTypeAndValueAndWildsMatchAll() {
	board.setCurrentPlayer(0);
	// A card matches by colour, or by type and value: a red 9 goes on the red 5; a green draw-two
	// does not go on a red skip, though both are 20; wilds, types 4 and 5, go on anything.
	int[][] cases = {
	    // top card, card laid, laid or not
	    {3, 0, 5, 2, 0, 5, 1}, {3, 0, 5, 3, 0, 9, 1}, {3, 0, 5, 2, 0, 7, 0}, {3, 0, 5, 2, 1, 20, 0},
	    {3, 1, 20, 2, 1, 20, 1}, {3, 1, 20, 2, 3, 20, 0}, {3, 0, 5, 4, 4, 50, 1}, {3, 3, 20, 4, 5, 50, 1},
	};
	for (int i = 0; i < cases.length; i++) {
	    int[] c = cases[i];
	    top(c[0], c[1], c[2]);
	    set("state", Byte.valueOf((byte) 2));
	    hand(0, card(c[3], c[4], c[5]), card(1, 0, 1), card(1, 0, 2));
	    assertEquals("case " + i, c[6] == 1, board.tryPlayAt(1, false));
	    // Three cards, two once one is laid.
	    assertEquals("case " + i, c[6] == 1 ? 2 : 3, players[0].getCardCount());
	}
	// a wild asks for its colour
	assertEquals(3, state());
	// a special card may not be the last one
	board.setCurrentPlayer(0);
	// A red skip as the only card, shouted, is refused with dialog 4 and stays in the hand.
	top(3, 0, 5);
	set("state", Byte.valueOf((byte) 2));
	hand(0, card(3, 1, 20));
	players[0].setShouted(true);
	game.handleKey(-5);
	assertEquals(5, state());
	assertEquals((byte) 4, screen("dialogKind"));
	assertEquals(1, players[0].getCardCount());
	Phone.paint(game);
	game.handleKey(-5);
	assertEquals(2, state());
	// nor for a computer seat, which draws instead and passes
	hand(2, card(3, 2, 20));
	// A red reverse as seat 2's only card: it draws, 1 to 2, and seat 3 plays next.
	board.setCurrentPlayer(2);
	board.playCard(2, Integer.parseInt(players[2].getHand().elementAt(0).toString()));
	assertEquals(2, players[2].getCardCount());
	assertEquals(3, board.getCurrentPlayer());
    }

    @Test
    public void drawTwoIsStackedOrItsPenaltyTaken() {
	top(3, 3, 20);
	board.setPendingDrawTwo(2);
	set("penalty", Byte.valueOf((byte) 0));
	board.setCurrentPlayer(0);
	hand(0, card(2, 3, 20), card(1, 0, 4), card(1, 0, 5));
	// holding a draw-two raises the question; NO takes the two cards
	CardGameTest.ticks(game, 1);
	assertEquals(5, state());
	assertEquals((byte) 2, screen("dialogKind"));
	// Key 2 answers NO: 3 + 2 = 5 cards, and the turn passes.
	game.handleKey(50);
	assertEquals(5, players[0].getCardCount());
	assertEquals(0, board.getPendingDrawTwo());
	assertEquals(1, board.getCurrentPlayer());
	// YES, then the draw-two is laid on top: four to draw now
	board.setPendingDrawTwo(2);
	set("penalty", Byte.valueOf((byte) 0));
	board.setCurrentPlayer(0);
	hand(0, card(2, 3, 20), card(1, 0, 4), card(1, 0, 5));
	CardGameTest.ticks(game, 1);
	game.handleKey(-5);
	assertEquals(2, state());
	// Fire lays the first card, the green draw-two: 2 + 2 = 4 owed.
	game.handleKey(-5);
	assertEquals(4, board.getPendingDrawTwo());
	assertEquals(2, players[0].getCardCount());
	// a computer seat without one takes all four
	hand(1, card(1, 0, 6), card(1, 0, 7), card(1, 0, 8));
	computerTurn(1);
	// 3 + 4 = 7.
	assertEquals(7, players[1].getCardCount());
	assertEquals(0, board.getPendingDrawTwo());
	assertEquals((byte) 3, screen("penalty"));
	assertEquals(2, board.getCurrentPlayer());
    }

    @Test
    public void wildDrawFourTakesAChosenColourAndItsPenalty() {
	top(3, 0, 5);
	board.setCurrentPlayer(0);
	hand(0, card(4, 5, 50), card(1, 0, 4), card(1, 0, 5));
	game.handleKey(-5);
	assertEquals(3, state());
	Phone.paint(game);
	// -3 lowers the choice and -4 raises it, stopping at 0 and 3: five raises leave 3 whatever the
	// start, and two lowers then leave 1.
	Phone.keys(game, -3, -4, -4, -4, -4, -4);
	assertEquals(3, screen("colorIndex"));
	Phone.keys(game, -3, -3);
	game.handleKey(-5);
	assertEquals(1, board.getColor());
	assertEquals(4, board.getPendingDrawFour());
	assertEquals((byte) 1, screen("penalty"));
	assertEquals(6, state());
	hand(1, card(1, 0, 6), card(1, 0, 7), card(1, 0, 8));
	computerTurn(1);
	// 3 + 4 = 7.
	assertEquals(7, players[1].getCardCount());
	assertEquals(0, board.getPendingDrawFour());
    }

    @Test
    public void skipAndReverseChangeTheTurnOrder() {
	board.setCurrentPlayer(0);
	board.advanceTurn();
	assertEquals(1, board.getCurrentPlayer());
	players[2].setOutOfPlay((byte) 1);
	// With seat 2 out, the turn goes from 1 straight to 3.
	board.advanceTurn();
	assertEquals(3, board.getCurrentPlayer());
	players[2].setOutOfPlay((byte) 0);
	// a reverse turns the play round
	top(3, 0, 5);
	board.setCurrentPlayer(0);
	hand(0, card(3, 2, 20), card(1, 0, 4), card(1, 0, 5));
	game.handleKey(-5);
	assertEquals(6, state());
	while (state() == 6) {
	    CardGameTest.ticks(game, 1);
	}
	// The reverse sends the turn from seat 0 to seat 3.
	assertEquals(3, board.getCurrentPlayer());
	// a skip: the next seat without a skip loses its turn
	top(3, 0, 5);
	// Direction 0 again, so the skip runs toward seat 1.
	Phone.set(board, "direction", Byte.valueOf((byte) 0));
	board.setCurrentPlayer(0);
	hand(0, card(3, 1, 20), card(1, 0, 4), card(1, 0, 5));
	game.handleKey(-5);
	assertEquals(1, board.getSkipCount());
	while (state() == 6) {
	    CardGameTest.ticks(game, 1);
	}
	assertEquals(1, board.getCurrentPlayer());
	hand(1, card(1, 0, 6), card(1, 0, 7), card(1, 0, 8));
	computerTurn(1);
	// Seat 1 keeps its three cards, as it lost the turn.
	assertEquals(3, players[1].getCardCount());
	assertEquals(2, board.getCurrentPlayer());
	assertEquals(0, board.getSkipCount());
    }

    @Test
    public void computerSeatsDiscardOnlyLegalCards() {
	set("aiLevel", Byte.valueOf((byte) 1));
	// a red skip on top: red 5 is played, not the green 7 after the red draw-two
	top(3, 1, 20);
	int red5 = card(3, 0, 5);
	hand(1, red5, card(3, 3, 20), card(2, 0, 7));
	computerTurn(1);
	assertEquals(String.valueOf(red5), lastPlayed(1));
	// no red card: the blue skip is played, not the yellow 3 after it
	top(3, 1, 20);
	int blueSkip = card(0, 1, 20);
	hand(2, card(2, 0, 7), blueSkip, card(1, 0, 3));
	computerTurn(2);
	assertEquals(String.valueOf(blueSkip), lastPlayed(2));
	// with the easy level too, the skip now taken
	set("penalty", Byte.valueOf((byte) 3));
	board.setSkipCount(0);
	set("aiLevel", Byte.valueOf((byte) 0));
	top(3, 0, 5);
	int green5 = card(2, 0, 5);
	hand(3, card(2, 0, 7), green5, card(1, 0, 3));
	computerTurn(3);
	assertEquals(String.valueOf(green5), lastPlayed(3));
	// nothing fits: a card is drawn and the seat comments
	top(3, 0, 5);
	hand(1, card(2, 0, 7), card(1, 0, 3), card(0, 2, 20));
	computerTurn(1);
	// 3 + 1 = 4; dialog 8 is the seat's comment.
	assertEquals(4, players[1].getCardCount());
	assertEquals((byte) 8, screen("dialogKind"));
	Phone.paint(game);
	// 26 ticks let the comment close and the turn move to seat 2.
	CardGameTest.ticks(game, 26);
	assertEquals(2, state());
	assertEquals(2, board.getCurrentPlayer());
    }

    @Test
    public void aCutIsTakenWithFiveOrPassedWithTwo() {
	Phone.set(board, "direction", Byte.valueOf((byte) 0));
	top(3, 0, 5);
	// Two green 7s: when seat 1 lays one, seat 0 holds the identical card and may cut in.
	int twin = card(2, 0, 7);
	int other = card(2, 0, 7);
	hand(0, twin, card(1, 0, 4), card(1, 0, 5));
	hand(1, other, card(1, 0, 6), card(1, 0, 8));
	board.setCurrentPlayer(1);
	board.playCard(1, other);
	assertEquals(5, state());
	assertEquals((byte) 5, screen("dialogKind"));
	Phone.paint(game);
	game.handleKey(-5);
	assertEquals(String.valueOf(twin), lastPlayed(0));
	// Seat 0 laid the twin out of turn: 3 - 1 = 2.
	assertEquals(2, players[0].getCardCount());
	// passed: the turn goes on from the seat that played
	top(3, 0, 5);
	twin = card(2, 0, 9);
	other = card(2, 0, 9);
	hand(0, twin, card(1, 0, 4), card(1, 0, 5));
	hand(1, other, card(1, 0, 6), card(1, 0, 8));
	set("cutPending", Boolean.FALSE);
	board.setCurrentPlayer(1);
	board.playCard(1, other);
	assertEquals((byte) 5, screen("dialogKind"));
	// Key 2 passes: seat 0 keeps 3 cards, and the turn goes to seat 2, after seat 1.
	game.handleKey(50);
	assertEquals(3, players[0].getCardCount());
	assertEquals(2, board.getCurrentPlayer());
    }

    @Test
    public void theLastCardIsShoutedOrCostsFourCards() {
	board.setCurrentPlayer(0);
	hand(0, card(1, 0, 4));
	// Key 1 shouts with one card left.
	game.handleKey(49);
	assertTrue(players[0].hasShouted());
	assertEquals(6, state());
	// not shouted: after a while the penalty dialog, then four cards and the turn passes
	set("state", Byte.valueOf((byte) 2));
	hand(0, card(1, 0, 5));
	players[0].setShouted(false);
	// 51 ticks without a shout raise the penalty dialog, 1; after fire, 1 + 4 = 5.
	CardGameTest.ticks(game, 51);
	assertEquals(5, state());
	assertEquals((byte) 1, screen("dialogKind"));
	game.handleKey(-5);
	assertEquals(5, players[0].getCardCount());
	assertEquals(1, board.getCurrentPlayer());
    }

    @Test
    public void anUnshoutedComputerCardIsSeized() {
	hand(2, card(1, 0, 4));
	board.setCurrentPlayer(2);
	set("state", Byte.valueOf((byte) 8));
	// Key 9 before the wait does nothing: seat 2 still holds 1 card.
	game.handleKey(57);
	assertEquals(1, players[2].getCardCount());
	CardGameTest.ticks(game, 26);
	game.handleKey(57);
	// After 26 ticks, key 9 seizes the card: 1 + 4 = 5, with seat 0 as targetPlayer.
	assertEquals(5, players[2].getCardCount());
	assertEquals(6, state());
	assertEquals(0, screen("targetPlayer"));
	// too slow: another seat in play seizes it
	set("state", Byte.valueOf((byte) 8));
	players[1].setOutOfPlay((byte) 1);
	CardGameTest.ticks(game, 76);
	assertEquals(9, players[2].getCardCount());
	// With seat 1 out, seat 3 seizes it after 76 ticks: 5 + 4 = 9.
	assertEquals(3, screen("targetPlayer"));
	assertFalse(state() == 8);
    }
}
