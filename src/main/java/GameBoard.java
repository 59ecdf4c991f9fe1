/*
 * Holds the state of a four-seat card game played with a fixed 108-card deck, and paints the table
 * for it. Each card is an index into the cards array. Hands and the four played piles hold those
 * indices as Strings, and each card's state marks it as free, played (1) or held (2). Seat 0 plays
 * through tryPlayAt and playMatchingCards, and the other seats play through playCard. Each play
 * rewrites the top card's color, type and value and may add to the penalty counters. It then
 * passes the turn with advanceTurn, sometimes after tryCut, or hands control to the screen by
 * setting its state. drawTable reads all of this every frame.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Vector;

public final class GameBoard
{
	/**
	 * Indexed by card id 0..107. Hands and piles store the id as a String, so every lookup parses
	 * it back with Integer.parseInt.
	 */
	private Pointer[] cards;
	private BitmapFont countFont;
	private BitmapFont labelFont;
	/**
	 * With 0, advanceTurn counts seats upward; with 1, it counts downward. Every reverse card laid
	 * flips it.
	 */
	private byte direction;
	private int currentPlayer;
	/**
	 * Color, type and value of the card on top of play. The opening card and every play overwrite
	 * all three, and chooseColor replaces the color after a wild.
	 */
	private byte currentColor;
	private byte currentType;
	private int currentValue;
	/**
	 * Grows by 2 for each type-3 card played, which is why drawTable divides it by 2 to show a
	 * card count. pendingDrawFour works the same way with 4.
	 */
	private int pendingDrawTwo = 0;
	private int pendingDrawFour = 0;
	private int skipCount = 0;
	/**
	 * Index of the first hand card on screen. drawTable and tryPlayAt both add it to a 1-based
	 * slot.
	 */
	private int scrollOffset = 0;
	/**
	 * One pile per seat, never more than five card ids, because every play empties a pile that
	 * already holds five before adding to it.
	 */
	private Vector[] playedPiles;
	/**
	 * Seat 0 is the hand shown at the bottom and played through tryPlayAt. Seats 1 to 3 are drawn
	 * at the left, top and right.
	 */
	private Opponent[] players;
	private CardGameScreen screen;
	/**
	 * Seat that made the latest play. drawTable leaves only this seat's top pile card unhatched.
	 */
	private int lastPlayer;

	/**
	 * No range check is made. drawTable shows this value divided by 2.
	 */
	public final void setPendingDrawTwo(int count)
	{
		pendingDrawTwo = count;
	}

	public final void setPendingDrawFour(int count)
	{
		pendingDrawFour = count;
	}

	public final void setSkipCount(int count)
	{
		skipCount = count;
	}

	public GameBoard(Opponent[] playerList, CardGameScreen gameScreen)
	{
		screen = gameScreen;
		// The piles must exist before dealInitialCards, which pushes the opening card onto
		// playedPiles[currentPlayer]. currentPlayer is 0 by then.
		playedPiles = new Vector[4];
		playedPiles[0] = new Vector();
		playedPiles[3] = new Vector();
		playedPiles[2] = new Vector();
		playedPiles[1] = new Vector();
		// countFont draws the hand sizes and labelFont draws the penalty labels, each with 1 pixel
		// between glyphs.
		countFont = new BitmapFont((short)2, HighScores.digitWidths, (byte)12, HighScores.digitChars);
		countFont.setSpacing(1);
		labelFont = new BitmapFont((short)1, HighScores.charWidths, (byte)9, HighScores.charset);
		labelFont.setSpacing(1);
		players = playerList;
		direction = 0;
		// The loops below fill exactly 108 slots: 25 cards per color times 4 colors gives 100,
		// plus 4 type-4 and 4 type-5 cards of color 4. cardIndex therefore ends at 108.
		cards = new Pointer[108];
		currentPlayer = 0;
		lastPlayer = currentPlayer;
		int cardIndex = 0;

		// per color: one zero, two of each 1-9, two draw-twos, two skips and two reverses
		for(int color=0;color < 4;color++)
		{
			cards[cardIndex] = new Pointer((byte)0, (byte) color, 0);
			++cardIndex;

			int rank;
			// Ranks 0 to 8 become type-0 cards valued 1 to 9. Ranks 9, 10 and 11 become types 3, 1
			// and 2, each valued 20. The inner loop makes every rank twice.
			for(rank = 0;rank < 12;rank++) {
                int copy;
                for(copy = 0; copy < 2; ++copy) {
					switch (rank) {
						case 9:
							cards[cardIndex] = new Pointer((byte) 3, (byte) color, 20);
							++cardIndex;
							break;
						case 10:
							cards[cardIndex] = new Pointer((byte) 1, (byte) color, 20);
							++cardIndex;
							break;
						case 11:
							cards[cardIndex] = new Pointer((byte) 2, (byte) color, 20);
							++cardIndex;
							break;
						default:
							cards[cardIndex] = new Pointer((byte) 0, (byte) color, 1 + rank);
							++cardIndex;
							break;
					}
				}
			}
		}

		// Color 4 marks the eight wild cards, valued 50. dominantColor adds nothing for this
		// color.
		for(int i=0;i < 4;i++) {
			cards[cardIndex] = new Pointer((byte)4, (byte)4, 50);
			++cardIndex;
		}

		for(int i=0;i < 4;i++) {
			cards[cardIndex] = new Pointer((byte)5, (byte)4, 50);
			++cardIndex;
		}

		// The deal comes last because it needs the players, the piles and every card.
		dealInitialCards();
	}

	/**
	 * Paints one 176 by 208 frame in a fixed order, so later layers cover earlier ones:
	 * background, frame, top color and direction, penalty labels, hand sizes, opponents, turn
	 * marker, played piles, and finally seat 0's hand and scroll arrows. selectedSlot is the
	 * 1-based position of the highlighted card among those shown.
	 */
	public final void drawTable(Painter painter, int selectedSlot)
	{
		// Tiles a 28-pixel image over the whole screen. The image is chosen by seat 0's kind,
		// which takes one of five values.
		for(int y = 0;y < 208;y += 28) {
            for(int x = 0; x < 176; x += 28) {
				switch (players[0].getKind()) {
					case 0:
						painter.drawImage(10, x, y);
						break;
					case 1:
						painter.drawImage(11, x, y);
						break;
					case 2:
						painter.drawImage(12, x, y);
						break;
					case 3:
						painter.drawImage(13, x, y);
						break;
					case 4:
						painter.drawImage(14, x, y);
				}
			}
		}

		painter.drawImage(54, 37, 35);
		// Each clip exposes one 18-pixel cell. Shifting the image up by 18 times the kind selects
		// the cell row for that kind, and the flipped sprite calls reuse the same row for the two
		// lower corners.
		painter.setClip(16, 11, 18, 18);
		painter.drawImage(53, 16, 11 - 18 * players[0].getKind());
		painter.drawSprite(53, 16, 137, 18, 18, 0, -(18 * players[0].getKind()), DirectGraphics.FLIP_VERTICAL);
		painter.setClip(142, 11, 18, 18);
		painter.drawImage(53, 124, 11 - 18 * players[0].getKind());
		painter.drawSprite(53, 142, 137, 18, 18, -18, -(18 * players[0].getKind()), DirectGraphics.FLIP_VERTICAL);
		painter.setClip(0, 0, 176, 208);
		// The frame bars take a shade tied to seat 0's kind, matching the background choice.
		switch(players[0].getKind())
		{
			case 0:
				painter.setRgb(19, 169, 178);
				break;
			case 1:
				painter.setRgb(204, 148, 26);
				break;
			case 2:
				painter.setRgb(132, 159, 19);
				break;
			case 3:
				painter.setRgb(184, 65, 106);
				break;
			case 4:
				painter.setRgb(126, 126, 126);
		}

		painter.fillRect(16, 29, 4, 108);
		painter.fillRect(156, 29, 4, 108);
		painter.fillRect(34, 11, 108, 4);
		painter.fillRect(34, 151, 108, 4);
		painter.setClip(10, 63, 47, 49);
		painter.drawImage(15, 10, 63);
		painter.setClip(64, 20, 47, 49);
		painter.drawImage(15, 64, 20);
		painter.setClip(126, 63, 47, 49);
		painter.drawImage(15, 126, 63);
		painter.setClip(0, 0, 176, 208);
		// Two filled circles show the current color. The outer shade stays set afterwards, so the
		// direction arrow below is drawn in it. While currentColor is 4, no case matches and the
		// previous color stays in effect.
		switch(currentColor)
		{
			case 0:
				painter.setRgb(18, 72, 248);
				painter.fillArc(78, 94, 29, 29, 0, 360);
				painter.setRgb(51, 203, 255);
				painter.fillArc(82, 98, 21, 21, 0, 360);
				painter.setRgb(18, 72, 248);
				break;
			case 1:
				painter.setRgb(204, 102, 0);
				painter.fillArc(78, 94, 29, 29, 0, 360);
				painter.setRgb(255, 203, 0);
				painter.fillArc(82, 98, 21, 21, 0, 360);
				painter.setRgb(204, 102, 0);
				break;
			case 2:
				painter.setRgb(26, 168, 3);
				painter.fillArc(78, 94, 29, 29, 0, 360);
				painter.setRgb(153, 255, 51);
				painter.fillArc(82, 98, 21, 21, 0, 360);
				painter.setRgb(26, 168, 3);
				break;
			case 3:
				painter.setRgb(204, 0, 0);
				painter.fillArc(78, 94, 29, 29, 0, 360);
				painter.setRgb(255, 102, 102);
				painter.fillArc(82, 98, 21, 21, 0, 360);
				painter.setRgb(204, 0, 0);
		}

		// Direction 0 and direction 1 draw the same arrow shape, mirrored about the circle.
		if(direction == 0) {
			painter.fillArc(88, 105, 7, 10, 0, 360);
			painter.fillRect(93, 103, 5, 9);
		} else {
			painter.fillArc(91, 104, 7, 12, 0, 360);
			painter.fillRect(88, 103, 5, 10);
		}

		if(direction == 0) {
			painter.drawImage(36, 86, 101);
		} else {
			painter.drawImageTransformed(36, 86, 101, Painter.TRANS_MIRROR);
		}

		// All three labels share the top-right corner, so when more than one counter is nonzero,
		// the later label is drawn over the earlier one. For example, a pendingDrawTwo of 6 shows
		// "X 3".
		if(skipCount != 0) {
			labelFont.drawText(painter, 141, 4, "SKIP");
			labelFont.drawText(painter, 151, 13, "X " + skipCount);
		}

		if(pendingDrawTwo != 0) {
			labelFont.drawText(painter, 138, 4, "DRAW 2");
			labelFont.drawText(painter, 156, 13, "X " + pendingDrawTwo / 2);
		}

		if(pendingDrawFour != 0) {
			labelFont.drawText(painter, 138, 4, "DRAW 4");
			labelFont.drawText(painter, 156, 13, "X " + pendingDrawFour / 4);
		}

		painter.setClip(0, 149, 176, 59);
		painter.drawImage(52, 0, 149 - 59 * players[0].getKind());
		painter.setClip(0, 0, 176, 208);
		// Hand-size badges appear only for seats still in play. Seat 0's badge is always drawn.
		if(players[1].getOutOfPlay() == 0) {
			painter.drawImage(40, 20, 100);
			countFont.drawText(painter, 33, 100, String.valueOf(players[1].getCardCount()));
		}

		if(players[2].getOutOfPlay() == 0) {
			painter.drawImage(40, 76, 58);
			countFont.drawText(painter, 88, 57, String.valueOf(players[2].getCardCount()));
		}

		if(players[3].getOutOfPlay() == 0) {
			painter.drawImage(40, 136, 100);
			countFont.drawText(painter, 148, 100, String.valueOf(players[3].getCardCount()));
		}

		painter.drawImage(40, 105, 166);
		countFont.drawText(painter, 116, 163, String.valueOf(players[0].getCardCount()));
		// The other seats' speech bubbles show only while it is seat 0's turn.
		if(players[1].getOutOfPlay() == 0) {
			players[1].paint(painter);
			if(currentPlayer == 0) {
				players[1].paintBubble(painter);
			}
		}

		if(players[2].getOutOfPlay() == 0) {
			players[2].paint(painter);
			if(currentPlayer == 0) {
				players[2].paintBubble(painter);
			}
		}

		if(players[3].getOutOfPlay() == 0) {
			players[3].paint(painter);
			if(currentPlayer == 0) {
				players[3].paintBubble(painter);
			}
		}

		painter.setClip(0, 0, 176, 208);
		// Places the turn marker beside the seat whose turn it is.
		switch(currentPlayer) {
			case 0:
				painter.drawImage(34, 105, 154);
				break;
			case 1:
				painter.drawImage(34, 28, 48);
				break;
			case 2:
				painter.drawImage(34, 82, 5);
				break;
			case 3:
				painter.drawImage(34, 144, 48);
		}

		painter.setRgb(232, 232, 232);
		int pos;
		int step;
		// Each pile fans its cards 2 pixels apart from a fixed origin for its seat. Piles of seats
		// 1 to 3 are skipped while those seats are out of play.
		for(pos=0;pos < playedPiles[0].size();pos++) {
			cards[Integer.parseInt(playedPiles[0].elementAt(pos).toString())].draw(painter, 81 + 2 * pos, 125);
			// Every pile except lastPlayer's gets its top card hatched with 13
			// lines.
			if(pos == playedPiles[0].size() - 1 && lastPlayer != 0) {
                for(step = 0; step < 13; ++step) {
					painter.drawLine(81 + 2 * pos, 125 + step * 2, 81 + 2 * pos + 11, 125 + step * 2);
				}
			}
		}

		if(players[1].getOutOfPlay() == 0) {
			for(pos=0;pos < playedPiles[1].size();pos++) {
				cards[Integer.parseInt(playedPiles[1].elementAt(pos).toString())].draw(painter, 54 + 2 * pos, 92);
				if(pos == playedPiles[1].size() - 1 && lastPlayer != 1) {
                    for(step = 0; step < 13; ++step) {
						painter.drawLine(54 + 2 * pos, 92 + step * 2, 54 + 2 * pos + 11, 92 + step * 2);
					}
				}
			}
		}

		if(players[2].getOutOfPlay() == 0) {
			for(pos=0;pos < playedPiles[2].size();pos++) {
				cards[Integer.parseInt(playedPiles[2].elementAt(pos).toString())].draw(painter, 81 + 2 * pos, 69);
				if(pos == playedPiles[2].size() - 1 && lastPlayer != 2) {
                    for(step = 0; step < 13; ++step) {
						painter.drawLine(81 + 2 * pos, 69 + step * 2, 81 + 2 * pos + 11, 69 + step * 2);
					}
				}
			}
		}

		if(players[3].getOutOfPlay() == 0) {
			for(pos=0;pos < playedPiles[3].size();pos++) {
				cards[Integer.parseInt(playedPiles[3].elementAt(pos).toString())].draw(painter, 108 + 2 * pos, 92);
				if(pos == playedPiles[3].size() - 1 && lastPlayer != 3) {
                    for(step = 0; step < 13; ++step) {
						painter.drawLine(108 + 2 * pos, 92 + step * 2, 108 + 2 * pos + 11, 92 + step * 2);
					}
				}
			}
		}

		players[0].paint(painter);
		pos = 52;

		// Shows a window of at most ten hand cards starting at scrollOffset, placed 10 pixels
		// apart from x 52. For example, 14 cards with offset 4 shows cards 4 to 13.
		for(step = 0;step < players[0].getHand().size();step++) {
			if(step >= scrollOffset && step < scrollOffset + 10) {
				cards[Integer.parseInt(players[0].getHand().elementAt(step).toString())].draw(painter, pos, 179);
				pos += 10;
			}
		}

		painter.setClip(0, 0, 176, 208);
		// Both labels reach the same call, so the marker is always drawn. Slot 1 sits at x 54, and
		// each later slot is 10 pixels further right.
		switch(selectedSlot) {
			case 1:
			default:
				painter.drawImage(37, 54 + 10 * (selectedSlot - 1), 201);
		}

		// Left arrow, shown while cards are hidden before the window.
		if(scrollOffset > 0) {
			painter.drawImage(35, 43, 184);
		}

		// Right arrow, shown when more than ten cards are held and the window does not end at the
		// last one. With 14 cards and offset 4 the sum is 14, so no arrow appears.
		if(players[0].getCardCount() > 10 && scrollOffset + 10 != players[0].getCardCount()) {
			painter.drawImageTransformed(35, 157, 184, Painter.TRANS_MIRROR);
		}

	}

	/**
	 * Gives seven cards to each seat in play, then lays an opening card on the current seat's
	 * pile.
	 */
	public final void dealInitialCards() {
		int index;
		for(int player = 0; player < 4; ++player) {
			if(players[player].getOutOfPlay() == 0) {
				index = 0;

				while(index < 7) {
					// Draws random ids until seven unheld ones are found, rejecting repeats by
					// their state. After a reset this ends, since at most 28 of the 108 cards are
					// dealt.
					int pick = Game.randomRange(108);
					if(cards[pick].getState() != 2) {
						cards[pick].setState((byte)2);
						players[player].addCard(pick);
						++index;
					}
				}

				// The counter is 7 here, so every dealt seat starts with a hand size of 7.
				players[player].setCardCount(index);
			}
		}

		// Only seat 0's hand is sorted. It is the hand drawTable lays out on screen.
		players[0].sortHand();

		// the opening card must be an unused plain number card
		do {
			index = Game.randomRange(108);
			// A hit sets the state to 1, which makes the loop condition false for that same index
			// and ends the loop. A miss leaves index on a held or non-number card, so another pick
			// is made.
			if(cards[index].getState() != 2 && cards[index].getType() == 0) {
				cards[index].setState((byte)1);
				playedPiles[currentPlayer].addElement(String.valueOf(index));
				currentColor = cards[index].getColor();
				currentType = cards[index].getType();
				currentValue = cards[index].getValue();
			}
		} while(cards[index].getState() == 2 || cards[index].getType() != 0);

	}

	/**
	 * Acts only once no card is free. Every played card (state 1) then becomes free again, while
	 * held cards keep state 2, so the draw pool refills from the discards without touching any
	 * hand. While even one card is free, nothing changes.
	 */
	public final void recycleCards()
	{
		boolean allUsed = true;
		int i;
		for(i=0;i < 108;i++) {
			if(cards[i].getState() == Pointer.STATE_FREE) {
				allUsed = false;
			}
		}

		if(allUsed) {
            for(i = 0; i < 108; ++i) {
				if(cards[i].getState() == 1) {
					cards[i].setState(Pointer.STATE_FREE);
				}
			}
		}

	}

	/**
	 * Used while a cut is pending for seat 0. It searches seat 0's hand for a card equal to the
	 * top card in color, type and value, or for any wild of the top card's own type, and lays it.
	 * It shares the cut branch of tryPlayAt but finds the card itself instead of taking a slot.
	 */
	public final void playMatchingCards()
	{
		if(screen.isCutPending()) {

			for(int i = 0; i < players[0].getHand().size(); ++i) {
				byte color = cards[Integer.parseInt(players[0].getHand().elementAt(i).toString())].getColor();
				byte type = cards[Integer.parseInt(players[0].getHand().elementAt(i).toString())].getType();
				int value = cards[Integer.parseInt(players[0].getHand().elementAt(i).toString())].getValue();
				// For example, if the top is color 2, type 0, value 7, only another color-2 seven
				// qualifies. A top wild of type 4 accepts any type-4 card.
				if(currentColor == color && currentValue == value && currentType == type || currentType == type && (currentType == 4 || currentType == 5)) {
					// Keeps the pile at five cards or fewer: a full pile is emptied before the new
					// card is added.
					if(playedPiles[0].size() >= 5) {
						playedPiles[0].removeAllElements();
					}

					playedPiles[0].addElement(players[0].getHand().elementAt(i));
					cards[Integer.parseInt(players[0].getHand().elementAt(i).toString())].setState((byte)1);
					players[0].getHand().removeElementAt(i);
					players[0].setCardCount(players[0].getCardCount() - 1);
					currentColor = color;
					currentType = type;
					currentValue = value;
					lastPlayer = 0;
					screen.setCutPending(false);
					// The hand state set here follows the card type: 2 for type 1, 3 for type 2
					// and 0 for type 3. The wilds go to ST_COLOR instead, where chooseColor sets
					// the state.
					switch(type) {
						case 1:
							++skipCount;
							players[0].setState((byte)2);
							players[0].setColor(color);
							screen.setPenalty(CardGameScreen.PENALTY_SKIP);
							screen.setState(CardGameScreen.ST_ANIMATION);
							break;
						case 2:
							if(direction == 0) {
								direction = 1;
							} else {
								direction = 0;
							}

							players[0].setState((byte)3);
							players[0].setColor(color);
							screen.setState(CardGameScreen.ST_ANIMATION);
							break;
						case 3:
							pendingDrawTwo += 2;
							players[0].setState((byte)0);
							players[0].setColor(color);
							screen.setPenalty(CardGameScreen.PENALTY_DRAW2);
							screen.setState(CardGameScreen.ST_ANIMATION);
							break;
						case 4:
							screen.setState(CardGameScreen.ST_COLOR);
							break;
						case 5:
							pendingDrawFour += 4;
							screen.setState(CardGameScreen.ST_COLOR);
					}

					// After a number card the turn passes only if more than one card remains. With
					// 0 or 1 left, the screen handles what follows.
					if(type == 0 && players[0].getCardCount() != 0 && players[0].getCardCount() != 1) {
						advanceTurn();
					}
				}
			}

		}
	}

	/**
	 * Tries to lay the card at a 1-based screen slot for seat 0 and returns true if it left the
	 * hand. The checks run in order. A pending cut needs an exact match, and stacking needs the
	 * top card's type. Otherwise the card must share the top color, or both its type and value,
	 * unless it is a wild. A refusal returns false and leaves the hand and top card unchanged.
	 */
	public final boolean tryPlayAt(int slot, boolean stacking)
	{
		// The hand index is slot plus scrollOffset minus 1, so slot 3 with offset 4 reads index 6.
		byte color = cards[Integer.parseInt(players[0].getHand().elementAt(slot + scrollOffset - 1).toString())].getColor();
		byte type = cards[Integer.parseInt(players[0].getHand().elementAt(slot + scrollOffset - 1).toString())].getType();
		int value = cards[Integer.parseInt(players[0].getHand().elementAt(slot + scrollOffset - 1).toString())].getValue();
		if(screen.isCutPending()) {
			if(currentColor == color && currentValue == value && currentType == type || currentType == type && (currentType == 4 || currentType == 5)) {
				if(playedPiles[0].size() >= 5) {
					playedPiles[0].removeAllElements();
				}

				playedPiles[0].addElement(players[0].getHand().elementAt(slot + scrollOffset - 1));
				cards[Integer.parseInt(players[0].getHand().elementAt(slot + scrollOffset - 1).toString())].setState((byte)1);
				players[0].getHand().removeElementAt(slot + scrollOffset - 1);
				players[0].setCardCount(players[0].getCardCount() - 1);
				currentColor = color;
				currentType = type;
				currentValue = value;
				lastPlayer = 0;
				screen.setCutPending(false);
				switch(type) {
					case 1:
						++skipCount;
						players[0].setState((byte)2);
						players[0].setColor(color);
						screen.setPenalty(CardGameScreen.PENALTY_SKIP);
						screen.setState(CardGameScreen.ST_ANIMATION);
						break;
					case 2:
						if(direction == 0) {
							direction = 1;
						} else {
							direction = 0;
						}

						players[0].setState((byte)3);
						players[0].setColor(color);
						screen.setState(CardGameScreen.ST_ANIMATION);
						break;
					case 3:
						pendingDrawTwo += 2;
						players[0].setState((byte)0);
						players[0].setColor(color);
						screen.setPenalty(CardGameScreen.PENALTY_DRAW2);
						screen.setState(CardGameScreen.ST_ANIMATION);
						break;
					case 4:
						screen.setState(CardGameScreen.ST_COLOR);
						break;
					case 5:
						pendingDrawFour += 4;
						screen.setState(CardGameScreen.ST_COLOR);
				}

				if(type == 0) {
					if(players[0].getCardCount() == 1) {
						return true;
					}

					if(players[0].getCardCount() != 0) {
						advanceTurn();
					}
				}

				return true;
			}

			return false;
		} else if(stacking) {
			// In stacking mode only the type must match, so any color is accepted. Only types 1, 3
			// and 5 add an effect here; types 0, 2 and 4 change just the top card.
			if(currentType == type) {
				// A player may not lay an action card as the last-but-one card. ST_PROMPT is
				// raised and the card stays in the hand.
				if(players[0].getCardCount() == 1 && type != 0) {
					screen.setState(CardGameScreen.ST_PROMPT);
					return false;
				} else {
					if(playedPiles[0].size() >= 5) {
						playedPiles[0].removeAllElements();
					}

					playedPiles[0].addElement(players[0].getHand().elementAt(slot + scrollOffset - 1));
					cards[Integer.parseInt(players[0].getHand().elementAt(slot + scrollOffset - 1).toString())].setState((byte)1);
					players[0].getHand().removeElementAt(slot + scrollOffset - 1);
					players[0].setCardCount(players[0].getCardCount() - 1);
					currentColor = color;
					currentType = type;
					currentValue = value;
					lastPlayer = 0;
					switch(type) {
						case 1:
							++skipCount;
							players[0].setState((byte)2);
							players[0].setColor(color);
							screen.setPenalty(CardGameScreen.PENALTY_SKIP);
							screen.setState(CardGameScreen.ST_ANIMATION);
							break;
						case 3:
							pendingDrawTwo += 2;
							players[0].setState((byte)0);
							players[0].setColor(color);
							screen.setPenalty(CardGameScreen.PENALTY_DRAW2);
							screen.setState(CardGameScreen.ST_ANIMATION);
							break;
						case 5:
							pendingDrawFour += 4;
							screen.setState(CardGameScreen.ST_COLOR);
					}

					return true;
				}
			} else {
				return false;
			}
		} else if(currentColor != color && (currentType != type || currentValue != value)) {
			// A color mismatch is allowed only for wild types 4 and 5. These send the screen to
			// ST_COLOR, where the color is chosen.
			if(type != 4 && type != 5) {
				return false;
			} else if(players[0].getCardCount() == 1 && type != 0) {
				screen.setState(CardGameScreen.ST_PROMPT);
				return false;
			} else {
				if(playedPiles[0].size() >= 5) {
					playedPiles[0].removeAllElements();
				}

				playedPiles[0].addElement(players[0].getHand().elementAt(slot + scrollOffset - 1));
				cards[Integer.parseInt(players[0].getHand().elementAt(slot + scrollOffset - 1).toString())].setState((byte)1);
				players[0].getHand().removeElementAt(slot + scrollOffset - 1);
				if(type == 5) {
					pendingDrawFour += 4;
				}

				players[0].setCardCount(players[0].getCardCount() - 1);
				// ST_COLOR lets seat 0 pick a color through chooseColor. Until then currentColor
				// holds the wild's own color, 4.
				screen.setState(CardGameScreen.ST_COLOR);
				currentColor = color;
				currentType = type;
				currentValue = value;
				lastPlayer = 0;
				// Arms the next tryCut call, which does nothing while this flag is false.
				screen.setRoundStarted(true);
				return true;
			}
		} else if(players[0].getCardCount() == 1 && type != 0) {
			screen.setState(CardGameScreen.ST_PROMPT);
			return false;
		} else {
			// Reached when the card shares the top color, or shares both type and value. A color-1
			// seven on a color-3 seven lands here. So does a wild laid on a chosen-color wild of
			// the same type, since both are valued 50.
			if(playedPiles[0].size() >= 5) {
				playedPiles[0].removeAllElements();
			}

			playedPiles[0].addElement(players[0].getHand().elementAt(slot + scrollOffset - 1));
			cards[Integer.parseInt(players[0].getHand().elementAt(slot + scrollOffset - 1).toString())].setState((byte)1);
			players[0].getHand().removeElementAt(slot + scrollOffset - 1);
			players[0].setCardCount(players[0].getCardCount() - 1);
			currentColor = color;
			currentType = type;
			currentValue = value;
			lastPlayer = 0;
			switch(type) {
				case 1:
					++skipCount;
					players[0].setState((byte)2);
					players[0].setColor(color);
					screen.setPenalty(CardGameScreen.PENALTY_SKIP);
					screen.setState(CardGameScreen.ST_ANIMATION);
					break;
				case 2:
					if(direction == 0) {
						direction = 1;
					} else {
						direction = 0;
					}

					players[0].setState((byte)3);
					players[0].setColor(color);
					screen.setState(CardGameScreen.ST_ANIMATION);
					break;
				case 3:
					pendingDrawTwo += 2;
					players[0].setState((byte)0);
					players[0].setColor(color);
					screen.setPenalty(CardGameScreen.PENALTY_DRAW2);
					screen.setState(CardGameScreen.ST_ANIMATION);
					break;
				case 4:
					screen.setState(CardGameScreen.ST_COLOR);
					break;
				case 5:
					pendingDrawFour += 4;
					screen.setState(CardGameScreen.ST_COLOR);
			}

			// With one card left the method returns before passing the turn. Otherwise tryCut may
			// hand the turn to an earlier seat, and the turn advances only when no cut fires and
			// none is pending.
			if(type == 0) {
				if(players[0].getCardCount() == 1) {
					return true;
				}

				if(players[0].getCardCount() != 0 && !tryCut() && !screen.isCutPending()) {
					advanceTurn();
				}
			}

			screen.setRoundStarted(true);
			return true;
		}
	}

	/**
	 * Lays card id card for any seat. A wild takes its color from dominantColor instead of asking.
	 * The method then passes the turn or sets a screen state for the animation. It expects the
	 * card to be in that seat's hand.
	 */
	public final void playCard(int player, int card)
	{
		// A player holding one card who would lay an action card instead draws a card and passes
		// the turn. This mirrors the card-count == 1 refusals in tryPlayAt. The card is drawn for
		// currentPlayer, not for player.
		if(players[player].getCardCount() == 1 && cards[card].getType() != 0) {
			drawCard(currentPlayer);
			advanceTurn();
		} else {
			currentColor = cards[card].getColor();
			currentType = cards[card].getType();
			currentValue = cards[card].getValue();
			lastPlayer = player;
			if(playedPiles[player].size() >= 5) {
				playedPiles[player].removeAllElements();
			}

			playedPiles[player].addElement(String.valueOf(card));
			cards[card].setState((byte)1);

			// Removes every hand entry equal to the id. Each id appears once in the deck, so this
			// is one entry.
			for(int i = 0; i < players[player].getHand().size(); ++i) {
				if(Integer.parseInt(players[player].getHand().elementAt(i).toString()) == card) {
					players[player].getHand().removeElementAt(i);
				}
			}

			switch(currentType) {
				case 1:
					++skipCount;
					players[player].setState((byte)2);
					players[player].setColor(currentColor);
					screen.setPenalty(CardGameScreen.PENALTY_SKIP);
					break;
				case 2:
					if(direction == 0) {
						direction = 1;
					} else {
						direction = 0;
					}

					players[player].setState((byte)3);
					players[player].setColor(currentColor);
					break;
				case 3:
					pendingDrawTwo += 2;
					players[player].setState((byte)0);
					players[player].setColor(currentColor);
					screen.setPenalty(CardGameScreen.PENALTY_DRAW2);
					break;
				case 4:
					players[player].setState((byte)4);
					// dominantColor runs after the wild has left the hand. Being color 4, it would
					// add nothing anyway.
					currentColor = dominantColor(players[player]);
					players[player].setColor(currentColor);
					break;
				case 5:
					pendingDrawFour += 4;
					players[player].setState((byte)1);
					currentColor = dominantColor(players[player]);
					players[player].setColor(currentColor);
					screen.setPenalty(CardGameScreen.PENALTY_DRAW4);
			}

			// The hand size is lowered only after the effects, so the checks below see the count
			// without the laid card.
			players[player].setCardCount(players[player].getCardCount() - 1);
			screen.setRoundStarted(true);
			// A number card passes the turn unless a cut fires or one is pending. With zero cards
			// left, nothing more happens here. Every action card goes to ST_ANIMATION.
			if(currentType == 0) {
				if(players[player].getCardCount() != 1) {
					if(players[player].getCardCount() != 0 && !tryCut() && !screen.isCutPending()) {
						advanceTurn();
						return;
					}
				} else {
					// When the player is down to one card, with more than two players there is a 1
					// in 5 chance of going to ST_SEIZE before the hand's state is set.
					if(Game.randomRange(5) == 1 && screen.getPlayerCount() != 2) {
						screen.setState(CardGameScreen.ST_SEIZE);
						return;
					}

					// State 6 together with the shouted flag marks the one-card call. drawCard
					// clears the flag the next time this seat draws.
					players[player].setState((byte)6);
					players[player].setShouted(true);
					screen.setState(CardGameScreen.ST_ANIMATION);
				}
			} else {
				screen.setState(CardGameScreen.ST_ANIMATION);
			}

		}
	}

	/**
	 * Checks whether one of the two seats before currentPlayer in play order holds a card matching
	 * the top card exactly, or a wild of the same type. A match at seat 0 opens DLG_CUT and
	 * stops. A match at any other seat succeeds with chance 2 in 5; that seat then takes the turn
	 * with a cut pending. Returns true only when one of these fires, and it clears the
	 * round-started flag so the check runs once per play.
	 */
	public final boolean tryCut() {
		if(screen.isRoundStarted()) {

			// the two players that come before the current one in play order
			int next;
			int afterNext;
			// Direction 0 passes turns upward, so the earlier seats come from counting down. For
			// example, currentPlayer 0 gives next 3 and afterNext 2. With direction 1,
			// currentPlayer 3 gives 0 and 1.
			if(direction == 0) {
				next = currentPlayer - 1;
				if(next < 0) {
					next = 3;
				}

				afterNext = next - 1;
				if(afterNext < 0) {
					afterNext = 3;
				}
			} else {
				next = currentPlayer + 1;
				if(next > 3) {
					next = 0;
				}

				afterNext = next + 1;
				if(afterNext > 3) {
					afterNext = 0;
				}
			}

			// With two players no cut is checked at all. A seat holding its last card may cut only
			// when the top card is a number card.
			if(screen.getPlayerCount() != 2 && players[next].getOutOfPlay() == 0 && (players[next].getCardCount() != 1 || currentType == 0)) {
                for(int i = 0; i < players[next].getHand().size(); ++i) {
					int card = Integer.parseInt(players[next].getHand().elementAt(i).toString());
					if(currentColor == cards[card].getColor() && currentType == cards[card].getType() && currentValue == cards[card].getValue() || currentType == cards[card].getType() && (currentType == 4 || currentType == 5)) {
						if(next == 0) {
							screen.setDialog(CardGameScreen.DLG_CUT);
							screen.setState(CardGameScreen.ST_PROMPT);
							screen.setRoundStarted(false);
							return true;
						}

						// A failed roll moves on to the next matching card in the same hand, so a
						// hand with several matches gets several rolls.
						if(Game.randomRange(5) < 2) {
							currentPlayer = next;
							screen.setCutPending(true);
							screen.setRoundStarted(false);
							return true;
						}
					}
				}
			}

			// The second seat is checked only when the player count is neither 2 nor 3.
			if(screen.getPlayerCount() != 3 && screen.getPlayerCount() != 2 && players[afterNext].getOutOfPlay() == 0 && (players[afterNext].getCardCount() != 1 || currentType == 0)) {
                for(int i = 0; i < players[afterNext].getHand().size(); ++i) {
					int card = Integer.parseInt(players[afterNext].getHand().elementAt(i).toString());
					if(currentColor == cards[card].getColor() && currentType == cards[card].getType() && currentValue == cards[card].getValue() || currentType == cards[card].getType() && (currentType == 4 || currentType == 5)) {
						if(afterNext == 0) {
							screen.setDialog(CardGameScreen.DLG_CUT);
							screen.setState(CardGameScreen.ST_PROMPT);
							screen.setRoundStarted(false);
							return true;
						}

						if(Game.randomRange(5) < 2) {
							currentPlayer = afterNext;
							screen.setCutPending(true);
							screen.setRoundStarted(false);
							return true;
						}
					}
				}
			}

		}
		return false;
	}

	public final void drawCard(int player)
	{
		// A seat holding 22 or more cards draws nothing.
		if(players[player].getCardCount() < 22) {
			recycleCards();

			int card;
			// Picks ids at random until one is neither held nor played. recycleCards runs first
			// and frees the played cards once no free card is left.
			do {
				card = Game.randomRange(108);
			} while(cards[card].getState() == 2 || cards[card].getState() == 1);

			cards[card].setState((byte)2);
			players[player].addCard(card);
			players[player].setCardCount(players[player].getCardCount() + 1);
			// Drawing a card ends any earlier one-card call.
			if(players[player].hasShouted()) {
				players[player].setShouted(false);
			}
		}

	}

	public final Pointer[] getCards()
	{
		return cards;
	}

	public final int getScrollOffset()
	{
		return scrollOffset;
	}

	public final void setScrollOffset(int offset)
	{
		scrollOffset = offset;
	}

	/**
	 * Finishes a wild laid by seat 0 after ST_COLOR. Type 5 gets hand state 1 and the draw-four
	 * penalty, and any other type gets state 4. Play then moves to ST_ANIMATION. The turn is not
	 * passed here.
	 */
	public final void chooseColor(byte color)
	{
		currentColor = color;
		if(currentType == 5) {
			players[0].setState((byte)1);
			players[0].setColor(color);
			screen.setPenalty(CardGameScreen.PENALTY_DRAW4);
		} else {
			players[0].setState((byte)4);
			players[0].setColor(color);
		}

		screen.setState(CardGameScreen.ST_ANIMATION);
	}

	public final int getCurrentPlayer()
	{
		return currentPlayer;
	}

	/**
	 * Moves currentPlayer one seat at a time, wrapping between 3 and 0, and skips every hand whose
	 * outOfPlay is 1. The loop ends only if some hand has a different value; if all four are out
	 * of play it never ends. Both wrap checks sit in each branch, so a currentPlayer of 4 or -1
	 * set from outside is also pulled back into 0..3.
	 */
	public final void advanceTurn()
	{
		if(direction == 0) {
			do {
				++currentPlayer;
				if(currentPlayer > 3) {
					currentPlayer = 0;
				}

				if(currentPlayer < 0) {
					currentPlayer = 3;
				}
			} while(players[currentPlayer].getOutOfPlay() == 1);
		} else {
			do {
				--currentPlayer;
				if(currentPlayer > 3) {
					currentPlayer = 0;
				}

				if(currentPlayer < 0) {
					currentPlayer = 3;
				}
			} while(players[currentPlayer].getOutOfPlay() == 1);
		}

	}

	public final byte getColor()
	{
		return currentColor;
	}

	public final int getValue()
	{
		return currentValue;
	}

	public final byte getType()
	{
		return currentType;
	}

	// Tallies each color's card values and returns the color with the largest sum.
	// Ties go to 3, then 2, then 0, then 1. Cards with color 4 add nothing, so a hand
	// holding only color-4 cards yields 1. Example: sums 0=5, 1=9, 2=9, 3=4 give 2, since
	// 2 beats 1 on a tie.
	public final byte dominantColor(Opponent player)
	{
		int sum0 = 0;
		int sum1 = 0;
		int sum2 = 0;
		int sum3 = 0;
		byte color;

		for(int i = 0;i < player.getHand().size();i++) {
			// Cards of types 1, 2 and 3 are valued 20 each, so one of them outweighs any number
			// card in the tally.
			switch(color = cards[Integer.parseInt(player.getHand().elementAt(i).toString())].getColor()) {
				case 0:
					sum0 += cards[Integer.parseInt(player.getHand().elementAt(i).toString())].getValue();
					break;
				case 1:
					sum1 += cards[Integer.parseInt(player.getHand().elementAt(i).toString())].getValue();
					break;
				case 2:
					sum2 += cards[Integer.parseInt(player.getHand().elementAt(i).toString())].getValue();
					break;
				case 3:
					sum3 += cards[Integer.parseInt(player.getHand().elementAt(i).toString())].getValue();
					break;
			}
		}

		if(sum3 >= sum2 && sum3 >= sum0 && sum3 >= sum1) {
			color = 3;
		} else if(sum2 > sum3 && sum2 >= sum0 && sum2 >= sum1) {
			color = 2;
		} else if(sum0 > sum3 && sum0 > sum2 && sum0 >= sum1) {
			color = 0;
		} else {
			color = 1;
		}

		return color;
	}

	public final int getPendingDrawTwo()
	{
		return pendingDrawTwo;
	}

	public final int getPendingDrawFour()
	{
		return pendingDrawFour;
	}

	public final int getSkipCount()
	{
		return skipCount;
	}

	public final void setCurrentPlayer(int player)
	{
		currentPlayer = player;
	}

	/**
	 * Card states all return to 0, but currentPlayer, lastPlayer and the top card are left as they
	 * were. They are set again when the next deal is made.
	 */
	public final void reset()
	{
		// Clears the penalty counters and the scroll window, and sets direction back to 0, so the
		// next round starts with upward turn order.
		pendingDrawTwo = 0;
		pendingDrawFour = 0;
		skipCount = 0;
		scrollOffset = 0;
		direction = 0;

		for(int i = 0;i < 4;i++) {
			players[i].reset();
			playedPiles[i].removeAllElements();
		}

		for(int i = 0;i < 108;i++) {
			cards[i].setState(Pointer.STATE_FREE);
		}

	}
}
