/*
 * Drives every scene except the card game: title, press-any-key, main menu, high scores, settings,
 * instructions, about and pause. enter, update, keyPressed and paint each branch on the Game's
 * current scene index rather than on state of their own. enter builds the fonts, the item list and
 * the soft-key labels. keyPressed moves selected and calls select or back, which switch scenes
 * through Game.setScene; setScene builds a new MenuScreen for a menu target unless the mode is
 * TRAN_RESUME.
 */
import com.nokia.mid.ui.DirectGraphics;

public final class MenuScreen implements Screen {
    private Game game;
    private HighScores scores;
    private BitmapFont font, smallFont;
    private String[] items;
    /**
     * selected is the highlighted item in list menus, but on the instructions scene it is the
     * first visible wrapped line, that is, the scroll position.
     */
    private int selected, visibleRows;
    private String leftKey, rightKey;
    /**
     * The panel is centred on the 176-pixel-wide screen: panelX = (176 - 167) / 2 = 4. panelY is
     * recomputed in enter once the font height is known.
     */
    private int panelWidth = 167, panelHeight = 198,
	panelX = (176 - panelWidth) / 2, panelY = 208 - panelHeight;
    private int idleTicks = 0, blinkTimer;
    private boolean blinkOn;

    public MenuScreen(Game game, HighScores scores) {
	this.game = game;
	this.scores = scores;
	blinkOn = false;
    }

    @Override
    public final void enter() {
	font = new BitmapFont((short) 1, HighScores.charWidths, (byte) 9, HighScores.charset);
	smallFont = new BitmapFont((short) 2, HighScores.digitWidths, (byte) 9, HighScores.digitChars);
	font.setSpacing(1);
	smallFont.setSpacing(1);

	// Lifts the panel above the soft-key row; with a 9-pixel font this gives 208 - 198 - 9 = 1.
	panelY = 208 - panelHeight - font.getHeight();

	// Each text row takes the font height plus 1 pixel of gap, so a 9-pixel font gives 198 / 10 =
	// 19 visible rows.
	visibleRows = panelHeight / (font.getHeight() + 1);

	// Drops cached sounds except one still looping, then starts looping sound 6 on every scene but
	// the title; playSound does not restart a sound that is already looping, so moving between
	// menus keeps the music running without a restart.
	SoundManager.releaseAll();
	if (game.getSceneIndex() != 0) {
	    SoundManager.playSound(6, true);
	}
	switch (game.getSceneIndex()) {
	case 1: // main menu
	    // RESUME appears only when the main menu was reached in the pause transition mode, so it
	    // sits at index 0 and shifts the other entries down by one.
	    if (game.getTransition() == Game.TRAN_GAME_PAUSE) {
		items = new String[] {
		    "RESUME",
		    "NEW GAME",
		    "CONTINUE",
		    "HIGH SCORES",
		    "SETTING",
		    "INSTRUCTIONS",
		    "ABOUT"
		};
	    } else {
		items = new String[] {
		    "NEW GAME",
		    "CONTINUE",
		    "HIGH SCORES",
		    "SETTING",
		    "INSTRUCTIONS",
		    "ABOUT"
		};
	    }
	    leftKey = "SELECT";
	    rightKey = "EXIT";
	    break;
	case 3: // settings
	    // The sound label is the only item, so select() rewrites items[0] in place to flip it.
	    items = new String[] {(SoundManager.isSoundOn() ? "SOUND ON" : "SOUND OFF")};
	    leftKey = "SELECT";
	    rightKey = "CONFIRM";
	    break;
	case 6: // pause menu
	    items = new String[] {
		(SoundManager.isSoundOn() ? "SOUND ON" : "SOUND OFF"),
		"BACK TO TITLE"
	    };
	    leftKey = "SELECT";
	    rightKey = "RESUME";
	    break;
	case 2: // high scores
	    items = font.wrapText(("HIGH SCORE : " + scores.getScore()).toCharArray(), panelWidth - 10);
	    leftKey = "";
	    rightKey = "BACK";
	    break;
	case 5: // about
	    // Split at newlines and wrapped into lines no wider than panelWidth - 10 = 157 pixels;
	    // drawList shows them on the panel.
	    items = font.wrapText("ACME GAMES\nACME DOGSTAR CARDS\nV. 1.0.0\nPROGRAM BY ACME GAMES LTD.\n(C) ACME GAMES  2004.\nALL RIGHTS RESERVED.".toCharArray(), panelWidth - 10);
	    leftKey = "";
	    rightKey = "BACK";
	    break;
	case 4: // instructions
	    // Each wrapped line is one item, and the up and down keys scroll by moving selected one
	    // line at a time.
	    items = font.wrapText("THE TOP CARD OF THE DRAW PILE IS TURNED OVER TO BEGIN A DISCARD PILE EITHER BY NUMBER, COLOR OR WORD:\nIF THE TOP CARD IS RED 7, THROW DOWN A RED CARD OR ANY COLOR 7.\nFOR WILD CARD, IT CAN BE PLAYED ON ANY CARDS.\nIF THE PLAYER DOES NOT HAVE ANYTHING TO MATCH, PICK A CARD FROM THE DRAW PILE.\nWHEN PLAYER HAS ONE CARD LEFT  PLAYER MUST SHOUT \"DOGSTAR!\" (MEANING ONE) OR PLAYER MUST DRAW 4 EXTRA CARDS.\nANY SPECIAL CARDS LIKE DRAW 2 , SKIP , REVERSE OR WILD CANNOT BE USED AS THE LAST CARD. \n\n\nIN NORMAL MODE, THE LOSER IS THE FIRST PLAYER TO REACH 500 POINTS.\nTHE GAME IS SCORED BY KEEPING A RUNNING TOTAL OF POINTS EACH PLAYER IS CAUGHT WITH AT THE END OF EACH HAND.\nIN CHALLENGE MODE, THOSE WHO HAVE NOT WON WILL CONTINUE PLAYING UNTIL A PLAYER REACHES 500 POINTS.\nKEY:\n1: SHOUT DOGSTAR!\n2: DRAW CARDS\n3: TO ORDER\n4,LEFT: SELECT LEFT\n6,RIGHT: SELECT RIGHT\n5,FIRE: DISCARD/ CONFIRM\n9 : SEIZE\n".toCharArray(), panelWidth - 10);
	    leftKey = "";
	    rightKey = "BACK";
	    break;
	}
    }

    @Override
    public final void leave() {
    }

    @Override
    public final void update() {
	switch (game.getSceneIndex()) {
	case 0: // title
	    // The title advances to the press-any-key scene on the 51st update if no key is pressed
	    // before then.
	    idleTicks++;
	    if (idleTicks > 50) {
		game.setScene((byte) 8);
	    }
	    break;
	case 8: // "press any key"
	    // Blink cycle of 26 updates: blinkOn turns on when the counter reaches 13, and at 26 the
	    // counter resets to 0 and blinkOn turns off, so the prompt shows for counts 13 to 25.
	    blinkTimer++;
	    if (blinkTimer > 12) {
		blinkOn = true;
	    }
	    if (blinkTimer > 25) {
		blinkTimer = 0;
		blinkOn = false;
	    }
	    break;
	}
    }

    @Override
    public final void keyPressed(int keyCode) {
	switch (game.getSceneIndex()) {
	// Any key skips the title or the press-any-key prompt.
	case 0:
	    game.setScene((byte) 8);
	    return;
	case 8:
	    game.setScene((byte) 1);
	    return;
	// On the instructions scene, the two directional codes scroll with clamping at both ends,
	// since selected is the top visible line; -7 goes back.
	case 4:
	    switch (keyCode) {
	    case -1:
		if (selected > 0) {
		    selected--;
		}
		break;
	    case -7:
		back();
		break;
	    case -2:
		if (selected < items.length - 1) {
		    selected++;
		}
		break;
	    }
	    break;

	// High scores and about respond only to -7, which returns to the main menu.
	case 2:
	case 5:
	    switch (keyCode) {
	    case -7:
		back();
		break;
	    }
	    break;
	// Main menu, settings and pause: 52, 54 and 53 are the MIDP key codes for digits 4, 6 and 5,
	// paired with the negative codes beside them. Moving past either end wraps: with six items,
	// going left from 0 selects 5.
	default:
	    switch (keyCode) {
	    case -7:
		back();
		break;
	    case -3:
	    case 52:
		if (selected > 0) {
		    selected--;
		} else if (selected == 0) {
		    selected = items.length - 1;
		}
		break;
	    case -4:
	    case 54:
		if (selected < items.length - 1) {
		    selected++;
		} else if (selected == items.length - 1) {
		    selected = 0;
		}
		break;
	    case -5:
	    case -6:
	    case 53:
		select();
		break;
	    }
	    break;
	}

    }

    @Override
    public final void paint(Painter g) {
	switch (game.getSceneIndex()) {
	// Pause, main menu and settings show only the selected item in a single strip, so cycling the
	// selection changes the one visible label.
	case 6:
	    g.drawImage(43, 38, 155);
	    g.drawImage(44, 0, 198);
	    g.drawImageTransformed(44, 95, 198, Painter.TRANS_MIRROR);
	    font.drawTextAligned(g, 88, 69, "PAUSED", (byte) 1);
	    font.drawTextAligned(g, 88, 156, items[selected], (byte) 1);
	    break;
	case 1:
	case 3:
	    g.drawImage(41, 0, 0);
	    g.drawImage(43, 38, 175);
	    g.drawImage(44, 0, 198);
	    g.drawImageTransformed(44, 95, 198, Painter.TRANS_MIRROR);
	    font.drawTextAligned(g, 88, 176, items[selected], (byte) 1);
	    break;
	case 0:
	    // Title: white screen with image 0 centred; a 100 × 60 image would land at (38, 74).
	    g.setRgb(255, 255, 255);
	    g.fillRect(0, 0, 176, 208);
	    g.setRgb(0, 0, 0);
	    g.drawImage(0,
			(176 - g.imageWidth(0)) / 2,
			(208 - g.imageHeight(0)) / 2);
	    break;
	case 8:
	    g.drawImage(41, 0, 0);
	    if (blinkOn) {
		font.drawText(g, 52, 190, "PRESS ANY KEY");
	    }
	    break;
	case 2: {
	    // Tiles image 10 on a 28-pixel grid: x steps from 0 to 168 and y from 0 to 196, giving 7 ×
	    // 8 tiles over the 176 × 208 screen.
	    for (short j = 0; j < 208; j += 28) {
		for (short k = 0; k < 176; k += 28) {
		    g.drawImage(10, k, j);
		}
	    }
	    g.setRgb(62, 179, 254);
	    g.fillRect(0, 12, 176, 20);
	    g.fillRect(0, 39, 176, 3);
	    g.setRgb(255, 255, 255);
	    g.fillRect(0, 32, 176, 5);
	    g.drawImage(79, 16, 49);
	    g.setRgb(62, 179, 254);
	    // With font height h, the light bands filled further down start at 68 + h + 11 + k × (h +
	    // 10) for rows k = 0 to 4 and hold the score text; the dark 3-pixel lines drawn here
	    // border those bands, spaced by the 3 + 4 + 3 pixels between rows.
	    g.fillRect(20, 68, 136, font.getHeight() + 2);
	    g.fillRect(20,
		       68 + font.getHeight() + 8,
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + font.getHeight(),
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + font.getHeight() + 3 + 4,
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + font.getHeight() + 3 + 4 + 3 + font.getHeight(),
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 2 * (3 + font.getHeight() + 3 + 4),
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + font.getHeight() + 2 * (10 + font.getHeight()),
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 * (3 + font.getHeight() + 3 + 4),
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + font.getHeight() + 3 * (10 + font.getHeight()),
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 4 * (3 + font.getHeight() + 3 + 4),
		       136,
		       3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + font.getHeight() + 4 * (10 + font.getHeight()),
		       136,
		       3);
	    g.setRgb(115, 223, 239);
	    g.fillRect(20, 65, 136, 3);
	    g.fillRect(20, 68 + font.getHeight() + 2, 136, 3);
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3,
		       136,
		       font.getHeight());
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + font.getHeight() + 3 + 4 + 3,
		       136,
		       font.getHeight());
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + 2 * (font.getHeight() + 3 + 4 + 3),
		       136,
		       font.getHeight());
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + 3 * (font.getHeight() + 3 + 4 + 3),
		       136,
		       font.getHeight());
	    g.fillRect(20,
		       68 + font.getHeight() + 8 + 3 + 4 * (font.getHeight() + 3 + 4 + 3),
		       136,
		       font.getHeight());
	    // Each clip exposes one slice of image 9 drawn at a negative y: drawn at y = -60 under a
	    // clip starting at y = 12, it shows the image's rows from 72 downward, for 23 pixels.
	    g.setClip(3, 12, 160, 23);
	    g.drawImage(9, 3, -60);
	    g.setClip(33, 69, 41, 9);
	    g.drawImage(9, 33, -44);
	    g.setClip(88, 69, 54, 9);
	    g.drawImage(9, 88, -53);
	    // Restores the full-screen clip so the text below is not cut off.
	    g.setClip(0, 0, 176, 208);
	    // Entries 3 to 12 fill five rows in two columns at x 41 and 103, each 1 pixel below the
	    // top of its light band.
	    font.drawText(g,
			  41,
			  68 + font.getHeight() + 8 + 3 + 1,
			  scores.readEntry(3));
	    font.drawText(g,
			  41 + 62,
			  68 + font.getHeight() + 8 + 3 + 1,
			  scores.readEntry(4));
	    font.drawText(g,
			  41,
			  68 + font.getHeight() + 8 + 3 + 1 + font.getHeight() + 3 + 4 + 3,
			  scores.readEntry(5));
	    font.drawText(g,
			  41 + 62,
			  68 + font.getHeight() + 8 + 3 + 1 + font.getHeight() + 3 + 4 + 3,
			  scores.readEntry(6));
	    font.drawText(g,
			  41,
			  68 + font.getHeight() + 8 + 3 + 1 + 2 * (font.getHeight() + 3 + 4 + 3),
			  scores.readEntry(7));
	    font.drawText(g,
			  41 + 62,
			  68 + font.getHeight() + 8 + 3 + 1 + 2 * (font.getHeight() + 3 + 4 + 3),
			  scores.readEntry(8));
	    font.drawText(g,
			  41,
			  68 + font.getHeight() + 8 + 3 + 1 + 3 * (font.getHeight() + 3 + 4 + 3),
			  scores.readEntry(9));
	    font.drawText(g,
			  41 + 62,
			  68 + font.getHeight() + 8 + 3 + 1 + 3 * (font.getHeight() + 3 + 4 + 3),
			  scores.readEntry(10));
	    font.drawText(g,
			  41,
			  68 + font.getHeight() + 8 + 3 + 1 + 4 * (font.getHeight() + 3 + 4 + 3),
			  scores.readEntry(11));
	    font.drawText(g,
			  41 + 62,
			  68 + font.getHeight() + 8 + 3 + 1 + 4 * (font.getHeight() + 3 + 4 + 3),
			  scores.readEntry(12));
	    g.drawImageTransformed(45, 95, 198, Painter.TRANS_MIRROR);
	    break;
	}
	case 4:
	case 5:
	    for (short j = 0; j < 208; j += 28) {
		for (short k = 0; k < 176; k += 28) {
		    g.drawImage(10, k, j);
		}
	    }
	    g.drawImage(45, 0, 198);
	    g.drawImageTransformed(45, 95, 198, Painter.TRANS_MIRROR);
	    g.setClip(0, 0, 176, 208);
	    drawPanel(g, panelX, panelY, panelWidth, panelHeight);
	    drawList(g, panelX, panelY, panelWidth, panelHeight);
	    // Arrows show only when more lines lie in that direction. The scroll thumb (image 42,
	    // clipped to 25 × 21) moves in proportion to the scroll position: its y is (panelHeight -
	    // panelY - 33) × selected / (items.length - 1).
	    if (game.getSceneIndex() == 4) {
		// scroll arrows and scroll bar for the instructions text
		if (selected != items.length - 1) {
		    g.drawImageTransformed(37,
					   panelWidth - panelX - 5,
					   (panelHeight - panelY - 5),
					   DirectGraphics.FLIP_VERTICAL);
		}
		if (selected != 0) {
		    g.drawImage(37,
				panelWidth - panelX - 5,
				(panelHeight - panelY - 12));
		}
		g.setClip(151,
			  (panelHeight - panelY - 12 - 21) * selected / (items.length - 1),
			  25,
			  21);
		g.drawImage(42,
			    151,
			    (panelHeight - panelY - 12 - 21) * selected / (items.length - 1));
	    }
	    break;
	}
	// Soft-key labels are drawn on every scene: the left label at x 2, the right one right-aligned
	// at x 174, both on the bottom row.
	if (leftKey != null) {
	    font.drawText(g,
			  2,
			  208 - font.getHeight() + 2,
			  leftKey);
	}
	if (rightKey != null) {
	    font.drawTextAligned(g,
				 174,
				 208 - font.getHeight() + 2,
				 rightKey,
				 (byte) 2);
	}
    }

    /**
     * Handles the right soft key. From the main menu it stops the game. From the pause menu it
     * returns to the card game with TRAN_RESUME, so setScene re-enters the screen in slot 7
     * instead of building a new one.
     */
    public final void back() {
	switch (game.getSceneIndex()) {
	case 1:
	    game.stop();
	    break;
	case 3:
	    game.setScene((byte) 1);
	    break;
	case 6:
	    game.setTransition(Game.TRAN_RESUME);
	    game.setScene((byte) 7);
	    break;
	case 2:
	case 4:
	case 5:
	    game.setScene((byte) 1);
	    break;
	}
    }

    /**
     * Acts on the label of the selected item, so a menu entry is identified by its text; a label
     * renamed in enter() must be matched here.
     */
    public final void select() {
	switch (game.getSceneIndex()) {
	case 1:
	    String item = items[selected];
	    if (item.equals("RESUME")) {
		game.setTransition(Game.TRAN_RESUME);
		game.setScene((byte) 7);
	    } else if (item.equals("NEW GAME")) {
		// Resets the pause mode to TRAN_NEW so setScene builds a new card game screen in slot 7
		// and clears the main menu's slot on leaving.
		if (game.getTransition() == Game.TRAN_GAME_PAUSE) {
		    game.setTransition(Game.TRAN_NEW);
		}
		game.setScene((byte) 7);
	    } else if (item.equals("CONTINUE")) {
		game.setTransition(Game.TRAN_CONTINUE);
		game.setScene((byte) 7);
	    } else if (item.equals("HIGH SCORES")) {
		game.setScene((byte) 2);
	    } else if (item.equals("SETTING")) {
		game.setScene((byte) 3);
	    } else if (item.equals("INSTRUCTIONS")) {
		game.setScene((byte) 4);
	    } else if (item.equals("ABOUT")) {
		game.setScene((byte) 5);
	    }
	    break;
	case 3:
	case 6:
	    String option = items[selected];
	    // Each toggle rewrites the label and stores the new setting through SoundManager, which
	    // writes it to the record store; turning sound off also stops the current sound.
	    if (option.equals("SOUND ON")) {
		items[0] = "SOUND OFF";
		SoundManager.setSoundOn(false);
	    } else if (option.equals("SOUND OFF")) {
		items[0] = "SOUND ON";
		SoundManager.setSoundOn(true);
	    } else if (option.equals("VIBRATION ON")) {
		items[1] = "VIBRATION OFF";
		SoundManager.setVibrationOn(false);
	    } else if (option.equals("VIBRATION OFF")) {
		items[1] = "VIBRATION ON";
		SoundManager.setVibrationOn(true);
		SoundManager.vibrate();
	    } else if (option.equals("BACK TO TITLE")) {
		game.setScene((byte) 1);
	    }
	    break;
	case 5:
	case 2:
	case 4:
	    game.setScene((byte) 1);
	    break;
	}
    }

    @Override
    public final void hide() {
	// Stops playback while the screen is hidden.
	SoundManager.stopAll();
    }

    /**
     * Draws up to visibleRows items starting at selected, each placed font height + 1 pixels below
     * the one before, plus a ^ marker near the bottom-right when more items lie below.
     */
    private final void drawList(Painter g, int x, int y, int width, int height) {
	for (int i = selected; i < selected + visibleRows && i < items.length; i++) {
	    font.drawText(g,
			  x + 4,
			  y + 4 + (i - selected) * (font.getHeight() + 1),
			  items[i]);
	}
	if (selected + visibleRows < items.length) {
	    font.drawText(g, x + width - 10, y + height - 10, "^");
	}
    }

    /**
     * Three nested fills, each inset by 1 pixel, leave two 1-pixel border lines around a white
     * interior.
     */
    private final void drawPanel(Painter g, int x, int y, int width, int height) {
	g.setRgb(141, 196, 216);
	g.fillRect(x, y, width, height);
	g.setRgb(187, 242, 213);
	g.fillRect(x + 1, y + 1, width - 2, height - 2);
	g.setRgb(255, 255, 255);
	g.fillRect(x + 2, y + 2, width - 4, height - 4);
    }

}
