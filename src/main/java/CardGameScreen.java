/*
 * Runs the four-seat card game screen. enter() resets the counters and builds the fonts, and on a
 * continued game it rebuilds the seats and board from numbered store slots that leave() writes
 * back. Each frame, update() advances timers, ends rounds, applies penalties and plays the
 * computer seats, and keyPressed() moves the same byte state on input. paint() draws, but it also
 * opens dialogs, counts round points into scores and sets the result state, so all three must keep
 * running for play to advance. The board is built with a reference to this screen, and the public
 * setters at the end expose state, penalty, dialog and cut flags.
 */
import com.nokia.mid.ui.DirectGraphics;

/**
 * Screen for the four-seat card game: a byte state machine (state, dialogKind, roundPhase) that
 * update() advances per frame, keyPressed() moves on input and paint() draws. Seat 0 is the human
 * player; seats 1 to 3 are computer opponents.
 */
public final class CardGameScreen implements Screen {

    /**
     * Holds the transition code that enter() branches on; setScene() is how the character, mode,
     * play and result keys leave this screen.
     */
    private Game host;

    /**
     * Values of state. No line in this class assigns ST_COLOR or ST_SEIZE, so those two states are
     * reached only through setState(). ST_RESULT is set from paint() once a result animation
     * starts.
     */
    static final byte
        ST_CHARACTER = 0,
        ST_MODE = 1,
        ST_PLAY = 2,
        ST_COLOR = 3,
        ST_END = 4,
        ST_PROMPT = 5,
        ST_ANIMATION = 6,
        ST_NAME_ENTRY = 7,
        ST_SEIZE = 8,
        ST_RESULT = 9;

    /**
     * Values of dialogKind, which paint() and keyPressed() read only while state is ST_PROMPT.
     * DLG_CUT is never assigned in this class and arrives only through setDialog().
     */
    static final byte DLG_NONE = 0;
    static final byte DLG_PUNISH = 1;
    static final byte DLG_SPECIAL = 2;
    static final byte DLG_WRONG_CARD = 3;
    static final byte DLG_ILLEGAL = 4;
    static final byte DLG_CUT = 5;
    static final byte DLG_RULES = 6;
    static final byte DLG_RESTART = 7;
    static final byte DLG_COMPUTER_DRAW = 8;

    /**
     * Phases of the result screen. In ROUND_TALLY, paint() moves round points into scores one per
     * frame and any key finishes the count at once. ROUND_WINNER draws the outcome and takes the
     * new-game and next-round keys.
     */
    private static final byte ROUND_TALLY = 0;
    private static final byte ROUND_WINNER = 1;

    /**
     * Kept in gameMode and saved to store slot 13. Championship keeps a running total; war-game
     * freezes seats out once they reach 500.
     */
    private static final byte MODE_CHAMPIONSHIP = 0;
    private static final byte MODE_WARGAME = 1;

    /**
     * Character kinds, cycled on the character screen with a wrap from TED back to DOKI. The same
     * number becomes an Opponent kind, picks the portrait in paint(), and is passed as the sound
     * id when the player's music starts.
     */
    private static final byte PROFILE_DOKI = 0;
    private static final byte PROFILE_UJI = 1;
    private static final byte PROFILE_HEHE = 2;
    private static final byte PROFILE_BETTY = 3;
    private static final byte PROFILE_TED = 4;

    /**
     * Values of penalty. PENALTY_NONE is 3, not 0, so enter() must set it explicitly; a byte left
     * at 0 would read as a pending draw-2.
     */
    static final byte PENALTY_NONE = 3;
    static final byte PENALTY_DRAW2 = 0;
    static final byte PENALTY_DRAW4 = 1;
    static final byte PENALTY_SKIP = 2;

    /**
     * Values of aiLevel. The level follows the player's hand size: a discard press with fewer than
     * 4 cards left sets AI_EASY, and a draw that leaves more than 3 sets AI_HARD.
     */
    private static final byte AI_EASY = 0;
    private static final byte AI_HARD = 1;

    /**
     * Three letters per high-score name; letterCursor wraps within 0 to 2.
     */
    private static final byte MAX_NAME_LEN = 3;

    /**
     * Frame counts. TICK_PLAYER bounds the unshouted last card, which is punished on the 51st
     * frame. It also bounds the seize window: the warning shows from frame 26 and a computer seat
     * seizes on frame 76.
     */
    private static final byte TICK_PLAYER = 50;
    /**
     * The prompt text stays hidden for blink ticks 1 to 12 and shows for 13 to 25. The counter
     * restarts after 26, so one blink cycle is 26 frames.
     */
    private static final byte TICK_PROMPT_FLASH = 12;
    /**
     * The computer's draw bubble stays up until drawTicks passes 25, which is 26 frames.
     */
    private static final byte TICK_COMPUTER_DRAW = 25;

    /**
     * Numbered string slots: 1 holds the championship total, 2 the player's kind, and 3 to 12 the
     * five name and score pairs of the high-score table. Slot 13 holds the mode, 14 to 16 the
     * opponent kinds, 17 to 19 their out-of-play flags and 20 to 23 the seat scores. Every value
     * is stored as text and read back with Integer.parseInt.
     */
    private HighScores store;

    /**
     * Indexed by seat number, with seat 0 the human. enter() makes the array; the seat objects
     * exist only after the character screen confirms or a saved game is rebuilt.
     */
    private Opponent[] players;
    /**
     * Made after all four seats exist. It is asked for the top card's colour, type and value, the
     * current player, the card table and the hand scroll offset.
     */
    private GameBoard board;
    /**
     * titleFont draws all labels and dialog text; numberFont draws only the seat scores on the
     * result screen.
     */
    private BitmapFont titleFont;
    private BitmapFont numberFont;

    /**
     * Current screen state, one of the ST_ values; outside code can also change it through
     * setState().
     */
    private byte state;
    private byte dialogKind;
    /**
     * Reset to ROUND_TALLY at a new game and at each next round.
     */
    private byte roundPhase;

    /**
     * Stored as an int while its constants are bytes; leave() saves it as text to slot 13.
     */
    private int gameMode;
    private byte aiLevel;

    /**
     * Only championship mode changes it. The three opponents' scores are added when one of them
     * reaches 500 while the player holds the lowest score. leave() saves it to slot 1, and name
     * entry compares it with the table.
     */
    private int totalScore;

    /**
     * One of the PENALTY_ values, set from outside through setPenalty(); forceDraw() applies it
     * and clears it.
     */
    private byte penalty;

    /**
     * Seats still in play. It starts at 4 and drops when a war-game seat freezes out, or, on a
     * war-game continue, for each saved out-of-play opponent. The animation path arms the freeze
     * skip only when it is 2.
     */
    private int playerCount;

    /**
     * 1-based position of the selected card within the visible window of at most ten cards; the
     * board's scroll offset is kept separately. drawTable() and tryPlayAt() receive it.
     */
    private int cursor;
    /**
     * Colour picked on the colour screen, clamped to 0 to 3; it also places the selection marker.
     */
    private int colorIndex;
    /**
     * Chooses which bubble text paint() shows when a computer seat draws.
     */
    private int drawComment;

    /**
     * Frames the player has held one card without shouting during their own turn.
     */
    private int stallTicks;
    /**
     * Frames since the current computer seat last acted; the seat acts on the thirteenth.
     */
    private int waitTicks;
    /**
     * Frames since the seize window opened.
     */
    private int seizeTicks;
    /**
     * Delay after a hand empties. While it is non-zero the turn logic in update() idles, and after
     * 13 frames the screen goes to ST_END.
     */
    private int roundEndTicks;
    /**
     * Frames the computer's draw bubble has been shown.
     */
    private int drawTicks;

    /**
     * Drives showPrompt for the rules and restart dialogs only.
     */
    private int blinkTicks;
    private boolean showPrompt;

    /**
     * True while the player holds a card that answers the pending penalty. update() sets it when
     * it finds such a card. A successful play, a forced draw or declining the special dialog
     * clears it, and while it is set key 2 cannot draw.
     */
    private boolean matchFound;
    /**
     * Set when the player accepts the special-card dialog, so paint() stops reopening it while the
     * player picks the card. The next successful play clears it.
     */
    private boolean discardConfirmed;
    /**
     * Set when the player accepts a cut, or from outside through setCutPending(). While it is set,
     * the computer branch of update() plays the matching card, the player cannot draw, and the
     * special dialog is not raised.
     */
    private boolean cutPending;
    /**
     * This class only sets it false; setRoundStarted() and isRoundStarted() let other code set and
     * read it.
     */
    private boolean roundStarted;
    /**
     * Raised by update() when a seat still in play empties its hand; it starts the roundEndTicks
     * delay.
     */
    private boolean roundEnding;

    /**
     * Set when a new game starts from the character screen; the next ST_PLAY paint turns it into
     * the rules dialog.
     */
    private boolean introPending;
    /**
     * Set when a saved game continues; the next ST_PLAY paint turns it into the restart dialog,
     * which shows slot 1.
     */
    private boolean restartPending;
    /**
     * Lets the ST_ANIMATION paint test the freeze condition once per animation. It is set again
     * when the animation reaches seat state 5.
     */
    private boolean firstEntry;
    /**
     * Armed when an animation starts with two seats left and the current seat in state 3. In
     * war-game mode, the normal end of that animation then advances the turn twice.
     */
    private boolean freezeArmed;
    /**
     * True from the 26th to the 75th frame of the seize window; key 9 works only while it is set.
     */
    private boolean seizeWarning;
    /**
     * Limits the result sound and vibration to once per result screen; cleared at the next round.
     */
    private boolean soundPlayed;
    /**
     * Whether seat 0 emptied its hand this round; it picks the WELL DONE or HOW COME message.
     */
    private boolean won;

    /**
     * Kind highlighted on the character screen, 0 to 4.
     */
    private byte characterChoice;
    /**
     * Marker position, set by the character-screen paint for the highlighted kind and drawn right
     * after.
     */
    private int markerX, markerY;

    /**
     * High-score row, 1 to 5, that the total will replace; the name entry screen draws the edited
     * letters on that row.
     */
    private int scoreRow;

    /**
     * Which of the three letters the up and down keys change, 0 to 2.
     */
    private int letterCursor;
    /**
     * Offsets from 'A', 0 to 25, turned into characters as 65 plus the offset.
     */
    private int firstLetter, secondLetter, thirdLetter;

    /**
     * Seat that seizes, or 0 when the player does; the animation paint draws it beside the current
     * seat.
     */
    private int targetPlayer;

    /* UI strings */
    private String leftLabel;
    /**
     * Soft-key labels, reassigned before each draw.
     */
    private String rightLabel;
    /**
     * Reused output of wrapText() for whichever dialog or box is being drawn.
     */
    private String[] wrappedLines;

    /**
     * Keeps references only; fonts, players and board are built later by enter() and the character
     * screen, so paint() or update() must not run before enter().
     */
    public CardGameScreen(Game host, HighScores store) {
        // Only stored here; enter() makes everything else, so it must run before update() or
        // paint().
        this.host = host;
        this.store = store;
    }

    /**
     * Entry point when the screen is shown. The host transition picks the path: TRAN_NEW starts
     * fresh, TRAN_CONTINUE starts fresh and then resumes the saved game, TRAN_RESUME only restarts
     * the player's music, anything else does nothing.
     */
    public final void enter() {
        // The result and name entry screens also call enter(), so the transition the host holds at
        // that moment picks the branch.
        switch (host.getTransition()) {
            case Game.TRAN_NEW:
            case Game.TRAN_CONTINUE: {
                /* start from the mode screen */
                state = ST_MODE;
                dialogKind = DLG_NONE;
                gameMode = MODE_CHAMPIONSHIP;
                aiLevel = AI_HARD;
                penalty = PENALTY_NONE;
                roundPhase = ROUND_TALLY;
                characterChoice = 0;
                // Set back to 4 because war-game freezes lower it during a game.
                playerCount = 4;

                /* zero out all the turn/dialog counters */
                waitTicks = 0;
                // The cursor is 1-based; 1 selects the first visible card.
                cursor = 1;
                colorIndex = 0;
                firstLetter = secondLetter = thirdLetter = 0;
                letterCursor = 0;
                stallTicks = 0;
                roundEndTicks = 0;
                seizeTicks = 0;
                totalScore = 0;
                blinkTicks = 0;

                matchFound = false;
                // Lets the first animation of the game test the freeze condition.
                firstEntry = true;
                discardConfirmed = false;
                cutPending = false;
                roundStarted = false;
                roundEnding = false;
                freezeArmed = false;
                showPrompt = false;
                seizeWarning = false;
                soundPlayed = false;

                // The fonts are built anew on every new or continued game; paint() needs them from
                // the mode screen on.
                titleFont = new BitmapFont(
                    (short) 1, HighScores.charWidths, (byte) 7, HighScores.charset);
                titleFont.setSpacing(1);
                numberFont = new BitmapFont(
                    (short) 2, HighScores.digitWidths, (byte) 16, HighScores.digitChars);
                numberFont.setSpacing(1);

                // A new game leaves every seat null here. The character screen fills seat 0, then
                // seats 1 to 3, before state becomes ST_PLAY.
                players = new Opponent[playerCount];
                // Rebuilds all four seats from store slots. Kinds sit in 2 and 14 to 16, scores in
                // 20 to 23, out-of-play flags in 17 to 19, the mode in 13 and the total in 1. These
                // must match the slots leave() writes.
                if (host.getTransition() == Game.TRAN_CONTINUE) {
                    // Resume a saved game from the store
                    restartPending = true;
                    // Seat 0 gets its kind and score back but no out-of-play flag, since leave()
                    // writes none for it.
                    players[0] = new Opponent(
                        0, (byte) Integer.parseInt(store.readEntry(2)));
                    // Restarts the player's music with the same id and flag as the TRAN_RESUME
                    // path.
                    SoundManager.playSound(
                        Integer.parseInt(store.readEntry(2)), true);

                    // The saved mode picks the branch. Both branches restore the same seat slots,
                    // but only championship restores the total from slot 1, and only war-game
                    // recounts playerCount.
                    if (Integer.parseInt(store.readEntry(13)) == MODE_CHAMPIONSHIP) {
                        players[0].setScore(
                            Integer.parseInt(store.readEntry(23)));
                        players[3] = new Opponent(
                            3, (byte) Integer.parseInt(store.readEntry(16)));
                        players[3].setScore(
                            Integer.parseInt(store.readEntry(22)));
                        players[3].setOutOfPlay(
                            (byte) Integer.parseInt(store.readEntry(19)));
                        players[2] = new Opponent(
                            2, (byte) Integer.parseInt(store.readEntry(15)));
                        players[2].setScore(
                            Integer.parseInt(store.readEntry(21)));
                        players[2].setOutOfPlay(
                            (byte) Integer.parseInt(store.readEntry(18)));
                        players[1] = new Opponent(
                            1, (byte) Integer.parseInt(store.readEntry(14)));
                        players[1].setScore(
                            Integer.parseInt(store.readEntry(20)));
                        players[1].setOutOfPlay(
                            (byte) Integer.parseInt(store.readEntry(17)));
                        board = new GameBoard(players, this);
                        // leave() writes slot 1 only in championship mode, so this total belongs
                        // to the saved game.
                        totalScore = Integer.parseInt(store.readEntry(1));
                        gameMode = MODE_CHAMPIONSHIP;
                        state = ST_PLAY;
                        // Clearing the transition keeps a second enter() call from rebuilding
                        // the game again.
                        host.setTransition(Game.TRAN_NEW);
                        return;
                    }
                    // Set here because the rest of this branch is the war-game restore.
                    gameMode = MODE_WARGAME;
                    players[0].setScore(
                        Integer.parseInt(store.readEntry(23)));
                    players[3] = new Opponent(
                        3, (byte) Integer.parseInt(store.readEntry(16)));
                    players[3].setScore(
                        Integer.parseInt(store.readEntry(22)));
                    players[3].setOutOfPlay(
                        (byte) Integer.parseInt(store.readEntry(19)));
                    players[2] = new Opponent(
                        2, (byte) Integer.parseInt(store.readEntry(15)));
                    players[2].setScore(
                        Integer.parseInt(store.readEntry(21)));
                    players[2].setOutOfPlay(
                        (byte) Integer.parseInt(store.readEntry(18)));
                    players[1] = new Opponent(
                        1, (byte) Integer.parseInt(store.readEntry(14)));
                    players[1].setScore(
                        Integer.parseInt(store.readEntry(20)));
                    players[1].setOutOfPlay(
                        (byte) Integer.parseInt(store.readEntry(17)));
                    // seats out of play count no more, as in the saved game
                    for (int i = 1; i < 4; i++) {
                        // Example: two saved opponents with a non-zero flag leave playerCount at
                        // 2, which lets the next state-3 animation arm the freeze skip.
                        if (players[i].getOutOfPlay() != 0) {
                            playerCount--;
                        }
                    }
                    // The board is built only after every seat exists, since it receives the full
                    // array.
                    board = new GameBoard(players, this);
                    state = ST_PLAY;
                    host.setTransition(Game.TRAN_NEW);
                }
                // A TRAN_NEW entry ends here with state ST_MODE and every seat still null.
                break;
            }
            // Resuming on the mode or character screen finds no players[0] yet, and no music to
            // restart.
            case Game.TRAN_RESUME: {
                // Clearing the transition first means a later enter() rebuilds from the mode
                // screen.
                host.setTransition(Game.TRAN_NEW);
                if (players[0] != null) {
                    SoundManager.playSound(players[0].getKind(), true);
                }
                return;
            }
            default:
                break;
        }
    }

    /** Saves the running game to the store while the board is showing, then stops the sound. */
    public final void leave() {
        // Only the board state saves. Leaving during a prompt, animation, colour choice or result
        // screen writes nothing, and the store keeps the previous save.
        if (state == ST_PLAY) {
            // In war-game mode slot 1 is left as it was.
            if (gameMode == MODE_CHAMPIONSHIP) {
                store.setIndex(1);
                store.saveEntry(String.valueOf(totalScore));
            }

            /* seat 0 */
            store.setIndex(2);
            // Seat 0 saves its kind and score only; its out-of-play flag is not written.
            store.saveEntry(String.valueOf(players[0].getKind()));
            store.setIndex(23);
            store.saveEntry(String.valueOf(players[0].getScore()));

            // enter() reads this slot first to choose which restore branch runs.
            store.setIndex(13);
            store.saveEntry(String.valueOf(gameMode));

            /* seat 3 */
            store.setIndex(16);
            // For seats 1 to 3 the slots follow the seat number: kind in 13 plus the seat, score
            // in 19 plus the seat, flag in 16 plus the seat. Seat 3 gives 16, 22 and 19.
            store.saveEntry(String.valueOf(players[3].getKind()));
            store.setIndex(22);
            store.saveEntry(String.valueOf(players[3].getScore()));
            store.setIndex(19);
            store.saveEntry(String.valueOf(players[3].getOutOfPlay()));

            /* seat 2 */
            store.setIndex(15);
            store.saveEntry(String.valueOf(players[2].getKind()));
            store.setIndex(21);
            store.saveEntry(String.valueOf(players[2].getScore()));
            store.setIndex(18);
            store.saveEntry(String.valueOf(players[2].getOutOfPlay()));

            /* seat 1 */
            store.setIndex(14);
            store.saveEntry(String.valueOf(players[1].getKind()));
            store.setIndex(20);
            store.saveEntry(String.valueOf(players[1].getScore()));
            store.setIndex(17);
            store.saveEntry(String.valueOf(players[1].getOutOfPlay()));
        }
        // Sound stops whether or not anything was saved.
        SoundManager.stopAll();
    }

    /** The canvas is hidden: leaves the card game for the pause menu. */
    public final void hide() {
        // Same transition and scene as the -7 key on the play screen.
        host.setTransition(Game.TRAN_GAME_PAUSE);
        host.setScene((byte) 6);
    }

    /**
     * Clocks for the result animations; update() advances them only in ST_RESULT.
     */
    private int frameCounter;
    /**
     * Frame of the bouncing strip; it steps every 6 frames and wraps at 10.
     */
    private int animFrame = 0;
    private int subFrame;
    /**
     * Position of the sliding strips; it steps every 4 frames and wraps at 15, a 60-frame cycle.
     */
    private int slideStep;

    /* Round-end animation cycle */
    private static final int BOUNCE_PERIOD = 10;
    /**
     * subFrame counts 1 to 6 before animFrame steps, because the test is greater than 5.
     */
    private static final int BOUNCE_SPEED = 5;
    private static final int SLIDE_PERIOD = 15;
    /**
     * frameCounter counts 1 to 4 before slideStep steps, because the test is greater than 3.
     */
    private static final int SLIDE_SPEED = 3;

    /** Advances timers, animations and the computer players once per frame. */
    public final void update() {
        // Holds one seat's hand value while a round is banked.
        int sum;

        // Round-end animation clocks
        if (state == ST_RESULT) {
            // Both clocks run from the first ST_RESULT frame, which paint() sets.
            frameCounter++;
            subFrame++;

            if (subFrame > BOUNCE_SPEED) {
                subFrame = 0;
                animFrame++;
            }
            // Wraps animFrame to 0 after 9, so it runs 0 to 9.
            if (animFrame == BOUNCE_PERIOD) animFrame = 0;

            if (frameCounter > SLIDE_SPEED) {
                frameCounter = 0;
                slideStep++;
            }
            // Wraps slideStep to 0 after 14.
            if (slideStep == SLIDE_PERIOD) slideStep = 0;
        }

        // Phase 2 marks the player's result animation, which paint() starts; only then does seat
        // 0 keep animating on the result screen.
        if ((state == ST_END || state == ST_RESULT) && players[0].getPhase() == 2) {
            players[0].update();
        }

        // Seize window: after a while a random opponent seizes instead of the player
        if (state == ST_SEIZE) {
            // Counts only while state stays ST_SEIZE; key 9 from the player resets it.
            seizeTicks++;
            // Example: on frame 26 the warning appears and key 9 starts working.
            if (seizeTicks > TICK_PLAYER / 2) seizeWarning = true;

            // On frame 76 the window closes, its counters reset, and the seize goes to a computer
            // seat.
            if (seizeTicks > TICK_PLAYER + TICK_PLAYER / 2) {
                seizeTicks = 0;
                seizeWarning = false;
                // Rerolls until the target is a computer seat still in play other than the current
                // player. The seize window opens only with more than two seats in play, so one
                // always qualifies.
                do {
                    targetPlayer = Game.randomRange(4);
                } while ((players[targetPlayer].getOutOfPlay() != 0)
                         || (targetPlayer == 0)
                         || (targetPlayer == board.getCurrentPlayer()));

                // The seizing seat gets state 8 and the current seat state 9. The ST_ANIMATION
                // paint draws both seats while the current one is in 9.
                players[targetPlayer].setState((byte) 8);
                players[board.getCurrentPlayer()].setState((byte) 9);
                // The seized current player draws four cards, the same count as the player-seize
                // path in keyPressed().
                for (int i = 0; i < 4; i++) {
                    board.drawCard(board.getCurrentPlayer());
                }
                // Leaves the seize window for the animation, which returns to ST_PLAY when the
                // seat reaches state 5.
                state = ST_ANIMATION;
            }
        }

        // Blink "PRESS ANY KEY" on the intro and restart dialogs
        if ((state == ST_PROMPT)
                && ((dialogKind == DLG_RULES) || (dialogKind == DLG_RESTART))) {
            // Runs only while those dialogs are up, so each new dialog starts the blink where the
            // last one left it.
            blinkTicks++;
            if (blinkTicks > TICK_PROMPT_FLASH) showPrompt = true;
            if (blinkTicks > 2 * TICK_PROMPT_FLASH + 1) {
                showPrompt = false;
                blinkTicks = 0;
            }
        }

        // All four seats animate in the play and animation states, out-of-play seats included. The
        // null check covers any frame before seat 0 exists.
        if (((state == ST_PLAY) || (state == ST_ANIMATION)) && players[0] != null) {
            players[0].update();
            players[3].update();
            players[2].update();
            players[1].update();
        }

        // A player without cards ends the round; bank each hand's card values
        if (state == ST_PLAY) {
            sum = 0;
            // The null checks cover a switch to ST_PLAY before the seats or board exist.
            if ((board != null) && (players != null)) {
                for (int i = 0; i < 4; i++) {
                    // A seat already out of play with no cards does not end the round.
                    if (players[i].getCardCount() == 0
                            && players[i].getOutOfPlay() == 0) {
                        // Every seat's round points are rewritten, including the winner's, whose
                        // empty hand gives 0. Example: a hand holding cards worth 5 and 20 banks
                        // 25.
                        for (int seat = 0; seat < 4; seat++) {
                            for (int slot = 0; slot < players[seat].getHand().size(); slot++) {
                                // Hand entries are card indices kept in their string form; parsing
                                // them gives the index into board.getCards(). This runs on each
                                // frame of the end delay and writes the same sums again, because
                                // state stays ST_PLAY.
                                sum += board.getCards()[
                                    Integer.parseInt(
                                        players[seat].getHand().elementAt(slot).toString())
                                    ].getValue();
                            }
                            players[seat].setRoundPoints(sum);
                            sum = 0;
                        }
                        roundEnding = true;
                        // Stops at the first empty hand found, so one seat triggers the end.
                        break;
                    }
                }
            }
        }

        if (roundEnding) {
            roundEndTicks++;

            // Thirteen frames after the round ends, the result screen starts and the counters
            // reset for the next round.
            if (roundEndTicks > 12) {
                state = ST_END;
                roundEndTicks = 0;
                roundEnding = false;
                // Stops the player's music before the result sounds start.
                SoundManager.stopAll();

                won = false;
                // Decided from seat 0's hand alone, whichever seat triggered the end.
                if (players[0].getCardCount() == 0) won = true;
            }
        }

        // The computer's draw comment stays up for 25 frames, then play moves on. drawComment is
        // rerolled here for the next bubble.
        if ((state == ST_PROMPT) && (dialogKind == DLG_COMPUTER_DRAW)) {
            drawTicks++;
            if (drawTicks > TICK_COMPUTER_DRAW) {
                drawTicks = 0;
                // Rerolled so the next computer draw may show another line; paint() has texts for
                // 0 to 3.
                drawComment = Game.randomRange(4);
                dialogKind = DLG_NONE;
                state = ST_PLAY;
                // The drawing seat's turn ends here rather than when it drew, so paint() places
                // the bubble by that seat while it is still current.
                board.advanceTurn();
            }
        }

        // Both sides of the turn logic idle while the end delay runs or the board is missing.
        if ((state == ST_PLAY) && (roundEndTicks == 0)
                && (board != null) && (players != null)) {
            if (board.getCurrentPlayer() == 0) {
                // Penalise the player for not shouting on the last card
                if ((players[0].getCardCount() == 1)
                        && !(players[0].hasShouted())) {
                    stallTicks++;
                    // Example: the 51st unshouted frame resets the count and opens the punish
                    // dialog. Accepting it draws four cards and passes the turn.
                    if (stallTicks > TICK_PLAYER) {
                        stallTicks = 0;
                        dialogKind = DLG_PUNISH;
                        state = ST_PROMPT;
                    }
                } else if (stallTicks > 0) {
                    // Shouting, or holding other than one card, clears the count, so the allowance
                    // restarts for the next last card.
                    stallTicks = 0;
                }

                // The computer timers run only during the player's turn; a discard or draw press
                // resets all three.
                for (int i = 1; i < 4; i++) {
                    if ((players[i] != null) && (players[i].getOutOfPlay() == 0)) {
                        players[i].advanceTimer();
                    }
                }

                // With a pending draw-2, draw-4 or skip, the player must hold a card of the
                // matching type (3, 5 or 1). Otherwise the penalty is taken at once. matchFound
                // stays set while such a card is held, which also raises the special-card dialog
                // in paint().
                if ((players[0].getCardCount() != 1)
                        || players[0].hasShouted()) {
                    // This switch never clears matchFound, so a card found on one frame keeps it
                    // set until a play or a forced draw clears it.
                    switch (penalty) {
                        case PENALTY_DRAW2:
                            for (int i = 0; i < players[0].getCardCount(); i++) {
                                if (board.getCards()[Integer.parseInt(
                                        players[0].getHand().elementAt(i).toString())].getType() == 3) {
                                    matchFound = true;
                                }
                            }
                            break;
                        case PENALTY_DRAW4:
                            for (int i = 0; i < players[0].getCardCount(); i++) {
                                if (board.getCards()[Integer.parseInt(
                                        players[0].getHand().elementAt(i).toString())].getType() == 5) {
                                    matchFound = true;
                                }
                            }
                            break;
                        case PENALTY_SKIP:
                            for (int i = 0; i < players[0].getCardCount(); i++) {
                                if (board.getCards()[Integer.parseInt(
                                        players[0].getHand().elementAt(i).toString())].getType() == 1) {
                                    matchFound = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // No card to answer the pending penalty: take it
                    if ((penalty != PENALTY_NONE) && !matchFound) {
                        forceDraw();
                        // forceDraw() has already advanced the turn; the return ends this frame's
                        // update() right after the penalty.
                        matchFound = false;
                        return;
                    }
                }
            } else {
                // Computer player: act every few frames
                waitTicks++;

                // Example: with waitTicks starting at 0, the seat acts on its 13th frame, and the
                // counter then restarts at 0 below.
                if (waitTicks > 12) {
                    // Play the card that allowed the cut
                    if (cutPending) {
                        // State 7 is set on the cutting seat before its card is searched.
                        players[board.getCurrentPlayer()].setState((byte) 7);
                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                            // A card qualifies if it equals the top card in colour, type and
                            // value, or if it shares the top type when that type is 4 or 5; &&
                            // binds before ||. The first qualifying slot is played.
                            if (board.getColor() == board.getCards()[
                                        Integer.parseInt(players[board.getCurrentPlayer()]
                                          .getHand().elementAt(slot).toString())].getColor()
                                 && board.getType() == board.getCards()[
                                        Integer.parseInt(players[board.getCurrentPlayer()]
                                          .getHand().elementAt(slot).toString())].getType()
                                 && board.getValue() == board.getCards()[
                                        Integer.parseInt(players[board.getCurrentPlayer()]
                                          .getHand().elementAt(slot).toString())].getValue()
                                    || board.getType() == board.getCards()[
                                            Integer.parseInt(players[board.getCurrentPlayer()]
                                              .getHand().elementAt(slot).toString())].getType()
                                    && (board.getType() == 4 || board.getType() == 5)) {
                                // Playing can change the hand, so the loop breaks right after.
                                board.playCard(
                                    board.getCurrentPlayer(),
                                    Integer.parseInt(players[board.getCurrentPlayer()]
                                        .getHand().elementAt(slot).toString()));
                                break;
                            }
                        }
                        // Cleared whether or not a card was played. The screen then moves to the
                        // animation, which ends the turn when it finishes.
                        cutPending = false;
                        waitTicks = 0;
                        state = ST_ANIMATION;
                        return;
                    }

                    // Pick a card to play; found stays 0 when none fits
                    int found = 0;
                    int best = -1;
                    // Easy play. Each scan walks the hand with best holding the card under test
                    // and moves best to the next slot's card when it fails. On a match, it peeks
                    // one slot ahead for an equal or higher card.
                    if (aiLevel == AI_EASY) {
                        // When the top card's type is 0, 2 or 4, the branch at the bottom of the
                        // easy block runs instead.
                        if ((board.getType() != 0)
                                && (board.getType() != 4)
                                && (board.getType() != 2)) {
                            // Scans start from the first card; elementAt(0) needs a non-empty
                            // hand.
                            best = Integer.parseInt(
                                players[board.getCurrentPlayer()].getHand().elementAt(0).toString());

                            // With no penalty, the seat first looks for a type 5 or 4 card or a
                            // colour match, then for a type match.
                            if (penalty == PENALTY_NONE) {
                                for (int slot = 0; slot <= players[board.getCurrentPlayer()].getHand().size() - 1; slot++) {
                                    // A type 5 or 4 card at best ends the scan and is played.
                                    if ((board.getCards()[best].getType() == 5)
                                            || (board.getCards()[best].getType() == 4)) {
                                        found = 1;
                                        break;
                                    }
                                    // Example with top type 1, top colour red, and a hand of red
                                    // 3, blue 7, red 5. Slot 0 matches red 3, and blue 7 is not
                                    // taken. Slot 1 tests red 3 again and peeks at red 5, which is
                                    // higher, so best becomes red 5. Slot 2 keeps it, and red 5 is
                                    // played.
                                    if (board.getCards()[best].getColor() == board.getColor()) {
                                        found = 1;
                                        if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                            // Prefer a later same-colour card of at least the same value
                                            int next = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                            if (board.getCards()[next].getColor() == board.getColor()
                                                    && board.getCards()[next].getValue() >= board.getCards()[best].getValue()) {
                                                // best may now run ahead of the loop index, and the
                                                // next pass tests that card again.
                                                best = next;
                                            }
                                        }
                                    } else if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                        // A non-matching best moves on to the next slot's card.
                                        best = Integer.parseInt(
                                            players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                    }
                                }

                                // Neither a colour match nor a type 5 or 4 card was found, so a
                                // second pass looks for the top card's type with the same
                                // step-and-peek rule.
                                if (found == 0) {
                                    // Rescan for a same-type match
                                    best = Integer.parseInt(
                                        players[board.getCurrentPlayer()].getHand().elementAt(0).toString());
                                    for (int slot = 0; slot <= players[board.getCurrentPlayer()].getHand().size() - 1; slot++) {
                                        // Ties and higher values win, so among adjacent same-type
                                        // cards the later one of equal or higher value is played.
                                        if (board.getCards()[best].getType() == board.getType()) {
                                            found = 1;
                                            if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                                int next = Integer.parseInt(
                                                    players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                                if (board.getCards()[next].getType() == board.getType()
                                                        && board.getCards()[next].getValue() >= board.getCards()[best].getValue()) {
                                                    best = next;
                                                }
                                            }
                                        } else if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                            best = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                        }
                                    }
                                }
                            } else {
                                // Pending penalty: only a same-type card answers it
                                for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                    best = Integer.parseInt(
                                        players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                    // A seat holding a single card never answers a penalty here,
                                    // so found stays 0 and the penalty falls on it.
                                    if ((board.getCards()[best].getType() == board.getType())
                                            && (players[board.getCurrentPlayer()].getCardCount() != 1)) {
                                        found = 1;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // For top types 0, 2 and 4, a card fits if it has the top colour, or
                            // the same type and value; type 5 and 4 cards always fit.
                            best = Integer.parseInt(
                                players[board.getCurrentPlayer()].getHand().elementAt(0).toString());
                            for (int slot = 0; slot <= players[board.getCurrentPlayer()].getHand().size() - 1; slot++) {
                                if ((board.getCards()[best].getType() == 5)
                                        || (board.getCards()[best].getType() == 4)) {
                                    found = 1;
                                    break;
                                }
                                // && binds first: the card is skipped only when its colour differs
                                // and it also differs in type or value.
                                if (board.getCards()[best].getColor() != board.getColor()
                                        && (board.getCards()[best].getType() != board.getType()
                                            || board.getCards()[best].getValue() != board.getValue())) {
                                    if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                        best = Integer.parseInt(
                                            players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                    }
                                } else {
                                    found = 1;
                                    // If the next card is type 5 or 4 the scan stops, but best
                                    // stays on the current card, which is then played.
                                    if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                        int next = Integer.parseInt(
                                            players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                        if (board.getCards()[next].getType() == 5
                                                || board.getCards()[next].getType() == 4) {
                                            found = 1;
                                            break;
                                        }
                                        // The next card replaces best only if it also fits and its
                                        // value is at least best's.
                                        if ((board.getCards()[next].getColor() == board.getColor()
                                                || board.getCards()[next].getType() == board.getType()
                                                    && board.getCards()[next].getValue() == board.getValue())
                                                && board.getCards()[next].getValue() >= board.getCards()[best].getValue()) {
                                            best = next;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (aiLevel == AI_HARD) {
                        // Hard play uses the same split on the top card's type as easy play.
                        if ((board.getType() != 0)
                                && (board.getType() != 4)
                                && (board.getType() != 2)) {
                            best = Integer.parseInt(
                                players[board.getCurrentPlayer()].getHand().elementAt(0).toString());

                            // A pending penalty is answered by the first same-type card, and never
                            // by a seat holding one card.
                            if (penalty != PENALTY_NONE) {
                                for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                    best = Integer.parseInt(
                                        players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                    if ((board.getCards()[best].getType() == board.getType())
                                            && (players[board.getCurrentPlayer()].getCardCount() != 1)) {
                                        found = 1;
                                        break;
                                    }
                                }
                            } else {
                                // Without a penalty, the first choice is a plain type 0 card of
                                // the top colour, moving up to an adjacent card of equal or higher
                                // value.
                                for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                    if ((board.getCards()[best].getColor() == board.getColor())
                                        && (board.getCards()[best].getType() == 0)) {
                                        found = 1;
                                        if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                            int next = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                            if (board.getCards()[next].getColor() == board.getColor()
                                                    && board.getCards()[next].getType() == 0
                                                    && board.getCards()[next].getValue() >= board.getCards()[best].getValue()) {
                                                best = next;
                                            }
                                        }
                                    } else if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                        best = Integer.parseInt(
                                            players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                    }
                                }

                                // With no plain colour match, the first card of the top type is
                                // played, if there is one.
                                if (found == 0) {
                                    for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                        best = Integer.parseInt(
                                            players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                        if (board.getCards()[best].getType() == board.getType()) {
                                            found = 1;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // getPlayStyle() picks a per-seat style. Style 0 prefers matching plain
                            // (type 0) cards, then action, wild and draw cards. Style 1 leads with
                            // draw-4, draw-2 and wild cards.
                            switch (players[board.getCurrentPlayer()].getPlayStyle()) {
                                // Style 0 tries plain cards first, then the random roll. After
                                // that it tries colour cards of type 1 or 2, then type 4, then
                                // colour type 3, and last type 5.
                                case 0:
                                    best = Integer.parseInt(
                                        players[board.getCurrentPlayer()].getHand().elementAt(0).toString());
                                    // A plain card fits when it is type 0 and matches the top
                                    // colour or value; && binds before ||.
                                    for (int slot = 0; slot <= players[board.getCurrentPlayer()].getHand().size() - 1; slot++) {
                                        if (board.getCards()[best].getColor() != board.getColor()
                                                && board.getCards()[best].getValue() != board.getValue()
                                                || board.getCards()[best].getType() != 0) {
                                            if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                                best = Integer.parseInt(
                                                    players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                            }
                                        } else {
                                            found = 1;
                                            if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                                int next = Integer.parseInt(
                                                    players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                                // The peek takes the next card only if it is also a
                                                // fitting plain card with a value at least best's.
                                                if ((board.getCards()[next].getColor() == board.getColor()
                                                        || board.getCards()[next].getValue() == board.getValue())
                                                        && board.getCards()[next].getType() == 0
                                                        && board.getCards()[next].getValue() >= board.getCards()[best].getValue()) {
                                                    best = next;
                                                }
                                            }
                                        }
                                    }

                                    // A random roll below getSpecialChance() out of 20 throws away
                                    // the plain-card choice. A higher chance makes the seat fall
                                    // through to special cards more often.
                                    if (Game.randomRange(20)
                                            < players[board.getCurrentPlayer()].getSpecialChance()) {
                                        found = 0;
                                    }

                                    // Each fallback below runs only while nothing is found, and it
                                    // takes the first card that fits.
                                    if (found == 0) {
                                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                            best = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                            // Same colour, with type 1 or 2.
                                            if ((board.getCards()[best].getColor() == board.getColor())
                                                    && ((board.getCards()[best].getType() == 1)
                                                        || (board.getCards()[best].getType() == 2))) {
                                                found = 1;
                                                break;
                                            }
                                        }
                                    }

                                    if (found == 0) {
                                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                            best = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                            // Type 4, with no colour test.
                                            if (board.getCards()[best].getType() == 4) {
                                                found = 1;
                                                break;
                                            }
                                        }
                                    }

                                    if (found == 0) {
                                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                            best = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                            // Same colour, with type 3.
                                            if ((board.getCards()[best].getColor() == board.getColor())
                                                    && (board.getCards()[best].getType() == 3)) {
                                                found = 1;
                                                break;
                                            }
                                        }
                                    }

                                    if (found == 0) {
                                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                            best = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                            // Type 5, with no colour test; the last choice for
                                            // this style.
                                            if (board.getCards()[best].getType() == 5) {
                                                found = 1;
                                                break;
                                            }
                                        }
                                    }
                                    break;

                                // Style 1 reverses the order. It tries type 5, colour type 3, type
                                // 4 and colour type 1 or 2, then the roll, then a plain card.
                                case 1:
                                    for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                        best = Integer.parseInt(
                                            players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                        if (board.getCards()[best].getType() == 5) {
                                            found = 1;
                                            break;
                                        }
                                    }

                                    if (found == 0) {
                                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                            best = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                            if ((board.getCards()[best].getColor() == board.getColor())
                                                    && (board.getCards()[best].getType() == 3)) {
                                                found = 1;
                                                break;
                                            }
                                        }
                                    }

                                    if (found == 0) {
                                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                            best = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                            if (board.getCards()[best].getType() == 4) {
                                                found = 1;
                                                break;
                                            }
                                        }
                                    }

                                    if (found == 0) {
                                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                            best = Integer.parseInt(
                                                players[board.getCurrentPlayer()].getHand().elementAt(slot).toString());
                                            if ((board.getCards()[best].getColor() == board.getColor())
                                                    && ((board.getCards()[best].getType() == 1) ||
                                                        (board.getCards()[best].getType() == 2))) {
                                                found = 1;
                                                break;
                                            }
                                        }
                                    }

                                    // Here the roll can throw away a special card the seat found
                                    // and send it to the plain-card scan, the reverse of style 0.
                                    if (Game.randomRange(20)
                                            < players[board.getCurrentPlayer()].getSpecialChance()) {
                                        found = 0;
                                    }

                                    if (found == 0) {
                                        // Same plain-card scan as style 0.
                                        best = Integer.parseInt(
                                            players[board.getCurrentPlayer()].getHand().elementAt(0).toString());
                                        for (int slot = 0; slot < players[board.getCurrentPlayer()].getHand().size(); slot++) {
                                            if (board.getCards()[best].getColor() != board.getColor()
                                                    && board.getCards()[best].getValue() != board.getValue()
                                                    || board.getCards()[best].getType() != 0) {
                                                if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                                    best = Integer.parseInt(
                                                        players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                                }
                                            } else {
                                                found = 1;
                                                if (slot != players[board.getCurrentPlayer()].getHand().size() - 1) {
                                                    int next = Integer.parseInt(
                                                        players[board.getCurrentPlayer()].getHand().elementAt(slot + 1).toString());
                                                    if ((board.getCards()[next].getColor() == board.getColor()
                                                            || board.getCards()[next].getValue() == board.getValue())
                                                            && board.getCards()[next].getType() == 0
                                                            && board.getCards()[next].getValue() >= board.getCards()[best].getValue()) {
                                                        best = next;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                // Any other style leaves found at 0, so the seat draws or takes
                                // the penalty.
                                default:
                                    break;
                            }
                        }
                    }

                    // best is a card index from board.getCards(), not a hand slot.
                    if (found != 0) {
                        board.playCard(board.getCurrentPlayer(), best);
                    } else if ((found == 0) && (penalty == PENALTY_NONE)) {
                        // No legal move: draw a card and comment on it
                        board.drawCard(board.getCurrentPlayer());
                        // dialogKind and state switch to the bubble; the turn advances only when
                        // update() closes it 26 frames later.
                        drawComment = Game.randomRange(4);
                        dialogKind = DLG_COMPUTER_DRAW;
                        state = ST_PROMPT;
                    } else if ((found == 0) && (penalty != PENALTY_NONE)) {
                        // Cannot answer the pending penalty: take it
                        forceDraw();
                    }

                    // Every computer action, the penalty path included, restarts the 13-frame
                    // wait.
                    waitTicks = 0;
                }
            }
        }
    }

    /**
     * Handles a key code according to state. Digit keys arrive as their character codes, 49 to 57
     * for 1 to 9, matching the key list in the rules dialog. Each state handles only its own keys
     * and ignores the rest.
     */
    public final void keyPressed(int key) {
        switch (state) {
            case ST_CHARACTER:
                switch (key) {
                    // Leaves for scene 1 without building any seats.
                    case -7:
                        host.setScene((byte) 1);
                        break;
                    case -6:
                    case -5: {
                        // Seat 0 takes the highlighted kind, and its music starts with that kind
                        // as the sound id.
                        players[0] = new Opponent(0, characterChoice);
                        SoundManager.playSound(characterChoice, true);

                        /* The other three: every character except the chosen one
                           and one more picked at random. */
                        int exclude;
                        // One kind other than the player's is left out, so the four seats hold
                        // four different kinds. Example: choice 1 and a roll of 3 give seats 1 to
                        // 3 the kinds 0, 2 and 4.
                        for (exclude = Game.randomRange(5);
                                (exclude == characterChoice);
                                exclude = Game.randomRange(5)) {
                            // Roll again
                        }

                        int slot = 1;
                        // Seats are filled in kind order, so seat 1 gets the lowest remaining
                        // kind.
                        for (int p = PROFILE_DOKI; p <= PROFILE_TED; p++) {
                            if ((p != exclude) && (p != characterChoice)) {
                                players[slot] = new Opponent(slot, (byte) p);
                                slot++;
                            }
                        }
                        // The board is built only once all four seats exist.
                        board = new GameBoard(players, this);
                        // The rules dialog follows on the first ST_PLAY paint.
                        introPending = true;
                        state = ST_PLAY;
                        break;
                    }
                    case -4:
                    case 54:
                        // Right or key 6 wraps TED to DOKI; left or key 4 below wraps the other
                        // way.
                        if (characterChoice == PROFILE_TED) {
                            characterChoice = PROFILE_DOKI;
                        } else {
                            characterChoice++;
                        }
                        break;
                    case -3:
                    case 52:
                        if (characterChoice == PROFILE_DOKI) {
                            characterChoice = PROFILE_TED;
                        } else {
                            characterChoice--;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case ST_MODE:
                switch (key) {
                    case -7:
                        host.setScene((byte) 1);
                        break;
                    case -6:
                    case -5:
                        // Confirming the mode only opens the character screen; the seats are built
                        // there.
                        state = ST_CHARACTER;
                        break;
                    // There are only two modes, so every up or down press toggles.
                    case -2:
                    case -1:
                    case 50:
                    case 56:
                        if (gameMode == MODE_CHAMPIONSHIP) {
                            gameMode = MODE_WARGAME;
                        } else {
                            gameMode = MODE_CHAMPIONSHIP;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case ST_PLAY:
                switch (key) {
                    // -7 and -6 both mark the game as paused, then go to different scenes.
                    case -7:
                        host.setTransition(Game.TRAN_GAME_PAUSE);
                        host.setScene((byte) 6);
                        break;
                    case -6:
                        host.setTransition(Game.TRAN_GAME_PAUSE);
                        host.setScene((byte) 1);
                        break;
                    // Key 5 or -5 discards the selected card.
                    case -5:
                    case 53:
                        // Discard the selected card
                        if ((board.getCurrentPlayer() == 0)
                                && (players[0].getCardCount() != 0)
                                && ((players[0].getCardCount() != 1)
                                     || players[0].hasShouted())) {
                            // tryPlayAt() receives matchFound, so it can treat a penalty-answering
                            // play differently.
                            if (!board.tryPlayAt(cursor, matchFound)) {
                                // state was ST_PLAY on entry, so a prompt here was raised during
                                // tryPlayAt(). The illegal-special dialog opens, and forceDraw()
                                // applies any pending penalty.
                                if (state == ST_PROMPT) {
                                    dialogKind = DLG_ILLEGAL;
                                    forceDraw();
                                    matchFound = false;
                                } else if (matchFound) {
                                    // The player holds an answering card but the chosen card
                                    // failed, so the special dialog asks again.
                                    dialogKind = DLG_SPECIAL;
                                } else {
                                    // Accepting this dialog draws four cards and passes the turn.
                                    dialogKind = DLG_WRONG_CARD;
                                }
                                state = ST_PROMPT;
                            } else {
                                if (matchFound) {
                                    matchFound = false;
                                }
                                if (discardConfirmed) {
                                    discardConfirmed = false;
                                }
                            }
                        }

                        // Runs on every discard press, even outside the player's turn or after a
                        // failed play.
                        if ((aiLevel == AI_HARD)
                                && (players[0].getCardCount() < 4)) {
                            aiLevel = AI_EASY;
                        }
                        // Any discard press resets all three computer timers, frozen seats
                        // included.
                        for (int slot = 1; slot <= 3; slot++) {
                            players[slot].resetTimer();
                        }
                        break;
                    case -4:
                    case 54:
                        // The bounds and scroll are settled after the switch.
                        cursor++;
                        break;
                    case -3:
                    case 52:
                        cursor--;
                        break;
                    // Key 1. Shouting works at any moment the player holds one unshouted card, not
                    // only on their turn.
                    case 49:
                        // Shout on the last card
                        if ((players[0].getCardCount() == 1)
                                && !(players[0].hasShouted())) {
                            players[0].setShouted(true);
                            // Seat state 6 plays the shout animation; the animation paint returns
                            // to ST_PLAY once the seat reaches state 5.
                            players[0].setState((byte) 6);
                            state = ST_ANIMATION;
                        }
                        break;
                    // Key 2 draws one card and ends the turn. It is blocked while an answering
                    // card is held, during a cut, and on an unshouted last card.
                    case 50:
                        // Draw one card and pass the turn
                        if ((board.getCurrentPlayer() == 0)
                                && !matchFound
                                && (players[0].getCardCount() != 0)
                                && !cutPending
                                && ((players[0].getCardCount() != 1)
                                     || players[0].hasShouted())) {
                            board.drawCard(0);
                            if ((aiLevel == AI_EASY)
                                    && (players[0].getCardCount() > 3)) {
                                aiLevel = AI_HARD;
                            }
                            for (int slot = 1; slot <= 3; slot++) {
                                players[slot].resetTimer();
                            }
                            board.advanceTurn();
                        }
                        break;
                    case 51:
                        // Key 3. Only the hand order changes, so the cursor may then point at a
                        // different card.
                        players[0].sortHand();
                        break;
                    default:
                        break;
                }

                // Keep the cursor within the visible ten cards and scroll the hand
                if (cursor > 10 && players[0].getCardCount() > 10) {
                    // Example: with 14 cards, offset 0 and cursor 10, a right press gives cursor
                    // 11, clamped to 10. Since 1 is at most 14 minus 10, the offset becomes 1.
                    cursor = 10;
                    if (board.getScrollOffset() + 1 <= players[0].getCardCount() - 10)
                        board.setScrollOffset(board.getScrollOffset() + 1);
                } else if (cursor > players[0].getCardCount()) {
                    // Example: 6 cards and cursor 7 clamp to 6. The scroll test 1 <= -4 fails, so
                    // a hand of ten or fewer never scrolls.
                    cursor = players[0].getCardCount();
                    if (board.getScrollOffset() + 1 <= players[0].getCardCount() - 10)
                        board.setScrollOffset(board.getScrollOffset() + 1);
                }
                // A left press at the first visible card scrolls back one step instead of moving.
                if (cursor < 1 && board.getScrollOffset() > 0) {
                    cursor = 1;
                    board.setScrollOffset(board.getScrollOffset() - 1);
                } else if (cursor < 1) {
                    cursor = 1;
                }
                // Pulls the window back when it runs past the hand, one step per key. Example: 12
                // cards at offset 3 give 3 plus 10, which is 13, past 12, so the offset drops to
                // 2.
                if (board.getScrollOffset() + 10 > players[0].getCardCount() && players[0].getCardCount() >= 10) {
                    board.setScrollOffset(board.getScrollOffset() - 1);
                    return;
                }
                break;
            case ST_COLOR:
                switch (key) {
                    case -5:
                    case 53:
                        // chooseColor() gets the index as a byte; this code does not leave
                        // ST_COLOR itself.
                        board.chooseColor((byte) colorIndex);
                        break;
                    case -4:
                    case 54:
                        colorIndex++;
                        break;
                    case -3:
                    case 52:
                        colorIndex--;
                        break;
                    default:
                        break;
                }
                // Clamp the colorIndex to the 4-suit range
                if (colorIndex < 0) {
                    // Clamped, not wrapped: a left press at 0 stays at 0.
                    colorIndex = 0;
                    return;
                }
                if (colorIndex > 3) {
                    colorIndex = 3;
                    return;
                }
                break;
            case ST_END:
            case ST_RESULT:
                // Both END and RESULT take keys here, and the phase decides what a key does.
                switch (roundPhase) {
                    // This runs on the first keypress after the result screen. It adds the
                    // remaining round points (the part the tally animation has not counted yet)
                    // straight into the scores.
                    case ROUND_TALLY:
                        // The key code is not checked here; any key moves every seat's remaining
                        // round points into its score at once.
                        players[3].setScore(players[3].getScore()
                            + players[3].getRoundPoints());
                        players[2].setScore(players[2].getScore()
                            + players[2].getRoundPoints());
                        players[1].setScore(players[1].getScore()
                            + players[1].getRoundPoints());
                        players[0].setScore(players[0].getScore()
                            + players[0].getRoundPoints());
                        roundPhase = ROUND_WINNER;

                        // When every banked value is already counted, the total bonus was applied
                        // in paint(); breaking here keeps it from being added twice.
                        if (players[3].getRoundPoints() == 0 && players[2].getRoundPoints() == 0
                            && players[0].getRoundPoints() == 0 && players[1].getRoundPoints() == 0) {
                            break;
                        }
                        roundPhase = ROUND_WINNER;
                        // Championship rule, also applied in paint(): if any opponent reached 500
                        // and the player's score is at most each opponent's, the three opponent
                        // scores join the total. Example: a player on 120 against 510, 300 and 260
                        // adds 1070.
                        if (gameMode == MODE_CHAMPIONSHIP
                            && (players[3].getScore() >= 500
                                || players[2].getScore() >= 500
                                || players[1].getScore() >= 500)
                            && players[0].getScore() <= players[3].getScore()
                            && players[0].getScore() <= players[2].getScore()
                            && players[0].getScore() <= players[1].getScore()) {
                            totalScore = totalScore
                                + players[3].getScore()
                                + players[2].getScore()
                                + players[1].getScore();
                        }
                        break;

                    case ROUND_WINNER:
                        // In the winner phase only -7 and -6 do anything.
                        switch (key) {
                            case -7: {
                                // A total that makes the high score table goes to name entry
                                if (gameMode == MODE_CHAMPIONSHIP) {
                                    // Rows are tested from the top against slots 4, 6, 8, 10 and
                                    // 12, and the first row the total meets or beats is taken.
                                    // Example: a total of 900 against 1500, 1000 and 800 picks row
                                    // 3.
                                    if (totalScore >= Integer.parseInt(store.readEntry(4))) {
                                        scoreRow = 1;
                                        state = ST_NAME_ENTRY;
                                        break;
                                    }
                                    if (totalScore >= Integer.parseInt(store.readEntry(6))) {
                                        scoreRow = 2;
                                        state = ST_NAME_ENTRY;
                                        break;
                                    }
                                    if (totalScore >= Integer.parseInt(store.readEntry(8))) {
                                        scoreRow = 3;
                                        state = ST_NAME_ENTRY;
                                        break;
                                    }
                                    if (totalScore >= Integer.parseInt(store.readEntry(10))) {
                                        scoreRow = 4;
                                        state = ST_NAME_ENTRY;
                                        break;
                                    }
                                    if (totalScore >= Integer.parseInt(store.readEntry(12))) {
                                        scoreRow = 5;
                                        state = ST_NAME_ENTRY;
                                        break;
                                    }
                                }
                                // If no row qualifies, enter() runs again with whatever transition
                                // the host holds; when that is TRAN_NEW, the game returns to the
                                // mode screen.
                                enter();
                                SoundManager.playSound(6, true);
                                break;
                            }
                            case -6: {
                                // No next round after a war-game loss or once the player is frozen
                                // out (outOfPlay != 0).
                                if ((players[3].getScore() >= 500
                                    && players[2].getScore() >= 500
                                    && players[1].getScore() >= 500
                                    && players[0].getScore() < 500
                                    && gameMode == MODE_WARGAME) || players[0].getOutOfPlay() != 0) {
                                    break;
                                }
                                // The per-round fields are reset. totalScore, playerCount,
                                // aiLevel, penalty and the seats' round points carry over.
                                state = ST_PLAY;
                                roundPhase = ROUND_TALLY;
                                waitTicks = 0;
                                cursor = 1;
                                colorIndex = 0;
                                firstLetter = secondLetter = thirdLetter = 0;
                                letterCursor = 0;
                                stallTicks = 0;
                                roundEndTicks = 0;
                                seizeTicks = 0;
                                matchFound = discardConfirmed = cutPending
                                    = roundStarted = roundEnding = seizeWarning = soundPlayed = false;

                                // In championship mode, the first seat at 500 resets every score
                                // to 0 and the loop stops. In war-game mode, each seat at 500 is
                                // frozen out and playerCount drops by one.
                                for (int i = 0; i < 4; i++) {
                                    // Reaching 500 restarts all championship scores at 0. In
                                    // war-game mode that seat gets outOfPlay 1 and drops out of play.
                                    if (players[i].getScore() >= 500
                                        && players[i].getOutOfPlay() == 0) {
                                        if (gameMode == MODE_CHAMPIONSHIP) {
                                            for (int j = 0; j < 4; j++) {
                                                players[j].setScore(0);
                                            }
                                            break;
                                        }
                                        if (gameMode == MODE_WARGAME) {
                                            players[i].setOutOfPlay((byte) 1);
                                            playerCount--;
                                        }
                                    }
                                }

                                // reset() runs before dealInitialCards() on the same board and
                                // seats.
                                board.reset();
                                board.dealInitialCards();
                                // Music restarts because update() stopped it when the round ended.
                                SoundManager.playSound(players[0].getKind(), true);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case ST_PROMPT:
                // The rules and restart dialogs skip this block and close on any key below.
                if ((dialogKind != DLG_RULES) && (dialogKind != DLG_RESTART)) {
                    switch (key) {
                        case -7:
                            host.setTransition(Game.TRAN_GAME_PAUSE);
                            host.setScene((byte) 6);
                            break;
                        case -6:
                            host.setTransition(Game.TRAN_GAME_PAUSE);
                            host.setScene((byte) 1);
                            break;
                        case -5:
                        case 53:
                            // Accept the prompt
                            switch (dialogKind) {
                                // A missed shout and a wrong card both cost four cards and the
                                // turn.
                                case DLG_PUNISH:
                                case DLG_WRONG_CARD:
                                    for (int i = 0; i < 4; i++) {
                                        board.drawCard(0);
                                    }
                                    board.advanceTurn();
                                    dialogKind = DLG_NONE;
                                    state = ST_PLAY;
                                    break;
                                case DLG_SPECIAL:
                                    // Returns to play with discardConfirmed set, so the player can
                                    // choose the special card without the dialog reopening.
                                    discardConfirmed = true;
                                    dialogKind = DLG_NONE;
                                    state = ST_PLAY;
                                    break;
                                // Any penalty was already applied when the discard handler opened
                                // this dialog.
                                case DLG_ILLEGAL:
                                    dialogKind = DLG_NONE;
                                    state = ST_PLAY;
                                    break;
                                case DLG_CUT:
                                    // Accepting a cut makes the player current out of turn.
                                    // playMatchingCards() then runs with the player current, and
                                    // the scroll handling below follows the hand getting shorter.
                                    board.setCurrentPlayer(0);
                                    cutPending = true;
                                    dialogKind = DLG_NONE;
                                    state = ST_PLAY;
                                    board.playMatchingCards();
                                    if (board.getScrollOffset() + 10 > players[0].getCardCount() && players[0].getCardCount() >= 10) {
                                        board.setScrollOffset(board.getScrollOffset() - 1);
                                        break;
                                    }
                                    if (cursor > players[0].getCardCount()) {
                                        cursor = players[0].getCardCount();
                                        if (board.getScrollOffset() + 1 <= players[0].getCardCount() - 10)
                                            board.setScrollOffset(board.getScrollOffset() + 1);
                                    }
                                    break;
                                // The player cannot close a computer's bubble; update() closes it.
                                case DLG_COMPUTER_DRAW:
                                    break;
                                default:
                                    dialogKind = DLG_NONE;
                                    state = ST_PLAY;
                                    break;
                            }
                            break;
                        case 50:
                            // Decline the prompt
                            switch (dialogKind) {
                                // Key 2 declines: refusing the special dialog applies the pending
                                // penalty instead.
                                case DLG_SPECIAL:
                                    forceDraw();
                                    matchFound = false;
                                    dialogKind = DLG_NONE;
                                    state = ST_PLAY;
                                    break;
                                case DLG_CUT:
                                    dialogKind = DLG_NONE;
                                    state = ST_PLAY;
                                    // Declining a cut passes play to the next seat.
                                    board.advanceTurn();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Rules and restart dialogs close on any key.
                dialogKind = DLG_NONE;
                // Any key, the pause keys included, closes these two dialogs.
                state = ST_PLAY;
                return;
            case ST_NAME_ENTRY: {
                switch (key) {
                    case -6: // CONFIRM
                        // Row n keeps its name in slot 2n+1 and its score in slot 2n+2, so row 3
                        // writes slots 7 and 8. Only that row's two slots change.
                        switch (scoreRow) {
                            case 1:
                                store.setIndex(3);
                                // Each offset is added to 65, the code of 'A', so offsets 0, 1 and
                                // 2 save "ABC".
                                store.saveEntry("" + (char) (65 + firstLetter) + (char) (65 + secondLetter)
                                    + (char) (65 + thirdLetter));
                                store.setIndex(4);
                                store.saveEntry(String.valueOf(totalScore));
                                break;
                            case 2:
                                store.setIndex(5);
                                store.saveEntry("" + (char) (65 + firstLetter) + (char) (65 + secondLetter)
                                    + (char) (65 + thirdLetter));
                                store.setIndex(6);
                                store.saveEntry(String.valueOf(totalScore));
                                break;
                            case 3:
                                store.setIndex(7);
                                store.saveEntry("" + (char) (65 + firstLetter) + (char) (65 + secondLetter)
                                    + (char) (65 + thirdLetter));
                                store.setIndex(8);
                                store.saveEntry(String.valueOf(totalScore));
                                break;
                            case 4:
                                store.setIndex(9);
                                store.saveEntry("" + (char) (65 + firstLetter) + (char) (65 + secondLetter)
                                    + (char) (65 + thirdLetter));
                                store.setIndex(10);
                                store.saveEntry(String.valueOf(totalScore));
                                break;
                            case 5:
                                store.setIndex(11);
                                store.saveEntry("" + (char) (65 + firstLetter) + (char) (65 + secondLetter)
                                    + (char) (65 + thirdLetter));
                                store.setIndex(12);
                                store.saveEntry(String.valueOf(totalScore));
                                break;
                            default:
                                break;
                        }
                        // After saving, enter() runs with the host's current transition, as on the
                        // path where no row qualifies.
                        enter();
                        break;
                    case -4:
                    case 54:
                        if (letterCursor < MAX_NAME_LEN) {
                            letterCursor++;
                        } else {
                            letterCursor = 0;
                        }
                        // Example: from 2 the press gives 3, which this check wraps to 0.
                        if (letterCursor > 2) letterCursor = 0;
                        break;
                    case -3:
                    case 52:
                        if (letterCursor >= 0) {
                            letterCursor--;
                        } else {
                            letterCursor = 2;
                        }
                        // Example: from 0 the press gives -1, which this check wraps to 2.
                        if (letterCursor < 0) letterCursor = 2;
                        break;
                    case -2:
                    case 56:
                        // Next letter at the cursor
                        switch (letterCursor) {
                            case 0:
                                firstLetter++;
                                break;
                            case 1:
                                secondLetter++;
                                break;
                            case 2:
                                thirdLetter++;
                                break;
                            default:
                                break;
                        }
                        // Example: Z (25) plus one wraps to A (0).
                        if (firstLetter >= 26) firstLetter = 0;
                        if (secondLetter >= 26) secondLetter = 0;
                        if (thirdLetter >= 26) thirdLetter = 0;
                        break;
                    case -1:
                    case 50:
                        // Previous letter at the cursor
                        switch (letterCursor) {
                            case 0:
                                firstLetter--;
                                break;
                            case 1:
                                secondLetter--;
                                break;
                            case 2:
                                thirdLetter--;
                                break;
                            default:
                                break;
                        }
                        // Example: A (0) minus one wraps to Z (25).
                        if (firstLetter < 0) firstLetter = 25;
                        if (secondLetter < 0) secondLetter = 25;
                        if (thirdLetter < 0) thirdLetter = 25;
                        break;
                    default:
                        break;
                }
                return;
            }
            case ST_SEIZE:
                switch (key) {
                    case -7:
                        host.setTransition(Game.TRAN_GAME_PAUSE);
                        host.setScene((byte) 6);
                        return;
                    case -6:
                        host.setTransition(Game.TRAN_GAME_PAUSE);
                        host.setScene((byte) 1);
                        return;
                    // Key 9.
                    case 57:
                        // The player seizes before the computer does
                        if (seizeWarning) {
                            seizeWarning = false;
                            targetPlayer = 0;
                            seizeTicks = 0;
                            // Does the same as the computer seize in update(), with the player as
                            // the seizing seat.
                            players[0].setState((byte) 8);
                            players[board.getCurrentPlayer()].setState((byte) 9);
                            for (int i = 0; i < 4; i++) {
                                board.drawCard(board.getCurrentPlayer());
                            }
                            state = ST_ANIMATION;
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Draws the current state on a 176 by 208 screen and also changes state. It opens the rules,
     * restart and special dialogs, counts round points into scores, sets ST_RESULT and the
     * player's phase, and ends turns after animations. Play therefore advances only while paint()
     * keeps running.
     */
    public final void paint(Painter display) {
        switch (state) {
            case ST_CHARACTER: {
                // Tiled backdrop
                for (short gridY = 0; gridY < 208; gridY += 28) {
                    // Tiles of 28 pixels cover the screen, with x from 0 to 168 and y from 0 to
                    // 196.
                    for (short gridX = 0; gridX < 176; gridX += 28) {
                        display.drawImage(10, gridX, gridY);
                    }
                }

                display.setRgb(62, 179, 254);
                display.fillRect(0, 12, 176, 20);
                display.fillRect(0, 39, 176, 3);
                display.setRgb(255, 255, 255);
                display.fillRect(0, 32, 176, 5);
                // Image 9 is drawn through a clip so only one band of it shows. The mode, result
                // and name entry screens pick other bands by changing its y.
                display.setClip(10, 12, 135, 23);
                display.drawImage(9, 10, -12);

                // The clip is reset to the full screen before each unclipped image.
                display.setClip(0, 0, 176, 208);
                display.drawImage(79, 16, 45);
                display.drawImage(22, 28, 60);
                display.drawImage(20, 37, 92);
                display.drawImage(31, 72, 89);
                // Some portraits are clipped to part of their image; the result plates use the
                // same pieces for each kind.
                display.setClip(67, 62, 40, 30);
                display.drawImage(33, 67, 62);
                display.setClip(0, 0, 176, 208);
                display.drawImage(24, 109, 62);
                display.drawImage(17, 51, 115);
                display.setClip(56, 128, 24, 14);
                display.drawImage(18, 56, 128);
                display.setClip(57, 138, 11, 15);
                display.drawImage(19, 57, 138);
                display.setClip(0, 0, 176, 208);
                display.drawImage(27, 100, 144);
                display.drawImage(29, 88, 113);
                display.drawImage(28, 99, 133);

                // Name banner
                display.setRgb(62, 179, 254);
                display.fillRect(20, 162, 136, titleFont.getHeight() + 4);
                display.setRgb(255, 255, 255);
                // A white line across the middle of the name banner.
                display.drawLine(20, 160 + (titleFont.getHeight() + 2) / 2 + 3,
                                 156, 160 + (titleFont.getHeight() + 2) / 2 + 3);

                // Selected character
                switch (characterChoice) {
                    case PROFILE_DOKI:
                        markerX = 42;
                        markerY = 53;
                        // Centres the name: x is half of 176 minus the text width, so a 30-pixel
                        // name starts at 73.
                        titleFont.drawText(display, (176 - titleFont.measureText("DOKI")) / 2, 164, "DOKI");
                        break;
                    case PROFILE_UJI:
                        markerX = 80;
                        markerY = 55;
                        titleFont.drawText(display, (176 - titleFont.measureText("UJI")) / 2, 164, "UJI");
                        break;
                    case PROFILE_HEHE:
                        markerX = 122;
                        markerY = 55;
                        titleFont.drawText(display, (176 - titleFont.measureText("HEHE")) / 2, 164, "HEHE");
                        break;
                    case PROFILE_BETTY:
                        markerX = 61;
                        markerY = 108;
                        titleFont.drawText(display, (176 - titleFont.measureText("BETTY")) / 2, 164, "BETTY");
                        break;
                    case PROFILE_TED:
                        markerX = 101;
                        markerY = 106;
                        titleFont.drawText(display, (176 - titleFont.measureText("MR TED")) / 2, 164, "MR TED");
                        break;
                    default:
                        break;
                }
                // Uses the position just set for the highlighted kind.
                display.drawImage(34, markerX, markerY);

                display.setClip(0, 0, 176, 208);
                display.drawImage(45, 0, 198);
                // Image 45 drawn plainly at x 0 and mirrored at x 95 forms the bar that the
                // soft-key labels sit on.
                display.drawImageTransformed(45, 95, 198, Painter.TRANS_MIRROR);

                leftLabel = "SELECT";
                rightLabel = "BACK";
                // The left label starts at x 2; the right one is drawn with x 174 and alignment 2.
                titleFont.drawText(display, 2, 208 - titleFont.getHeight(), leftLabel);
                titleFont.drawTextAligned(display, 174, 208 - titleFont.getHeight(), rightLabel, (byte) 2);
                return;
            }
            case ST_MODE: {
                for (short gridY = 0; gridY < 208; gridY += 28) {
                    for (short gridX = 0; gridX < 176; gridX += 28) {
                        display.drawImage(10, gridX, gridY);
                    }
                }
                display.setRgb(62, 179, 254);
                display.fillRect(0, 12, 176, 20);
                display.fillRect(0, 39, 176, 3);
                display.setRgb(255, 255, 255);
                display.fillRect(0, 32, 176, 5);
                display.setClip(10, 12, 70, 23);
                display.drawImage(9, 10, 12);
                display.setClip(0, 0, 176, 208);
                display.drawImage(79, 16, 45);
                display.drawImage(80, 20, 49);
                // Image 81 shows through an 80-pixel-high clip. For war-game it is drawn at y 24
                // with the clip at 104, so image rows 80 to 159 appear in the lower slot.
                if (gameMode == MODE_CHAMPIONSHIP) {
                    display.setClip(20, 49, 136, 80);
                    display.drawImage(81, 20, 49);
                } else {
                    display.setClip(20, 104, 136, 80);
                    display.drawImage(81, 20, 24);
                }
                display.setClip(0, 0, 176, 208);
                display.drawImage(45, 0, 198);
                display.drawImageTransformed(45, 95, 198, Painter.TRANS_MIRROR);

                leftLabel = "SELECT";
                rightLabel = "BACK";
                titleFont.drawText(display, 2, 208 - titleFont.getHeight(), leftLabel);
                titleFont.drawTextAligned(display, 174, 208 - titleFont.getHeight(), rightLabel, (byte) 2);
                return;
            }
            case ST_PLAY: {
                // The table is drawn before the dialog checks, which then switch state for the
                // next frame.
                board.drawTable(display, cursor);
                // Dialog triggers live in paint(), so they fire on the next drawn frame rather
                // than in update().
                if (introPending) {
                    dialogKind = DLG_RULES;
                    state = ST_PROMPT;
                    introPending = false;
                }
                // When both flags are set the restart dialog wins, since it is assigned last.
                if (restartPending) {
                    dialogKind = DLG_RESTART;
                    state = ST_PROMPT;
                    restartPending = false;
                }
                // Raised on every player-turn frame while an answering card is held, unless the
                // player already accepted or a cut is pending.
                if ((board.getCurrentPlayer() == 0) && matchFound
                    && !discardConfirmed && !cutPending) {
                    state = ST_PROMPT;
                    dialogKind = DLG_SPECIAL;
                    return;
                }
                break;
            }
            case ST_COLOR:
                // Only the picker box is drawn; the table is not redrawn in this state.
                display.setRgb(255, 255, 255);
                display.fillRoundedBox(88, 138, 80, 27, 10, 10);
                display.setRgb(0, 0, 0);
                display.strokeRoundedBox(88, 138, 80, 27, 10, 10);

                display.setClip(92, 165, 4, 5);
                display.drawImage(38, 92, 165);

                display.setClip(0, 0, 176, 208);
                titleFont.setSpacing(1);

                wrappedLines = titleFont.wrapText("CHANGE COLOR TO :".toCharArray(), 80);
                for (int i = 0; i < wrappedLines.length; i++) {
                    titleFont.drawText(display, 90, 140 + 7 * i, wrappedLines[i]);
                }

                // The four colour swatches
                display.setClip(0x006C, 0x009B, 0x7, 0x7);
                display.drawImage(46, 108, 155);

                // The clips sit at x 108, 118, 128 and 138 while the image is drawn at 108, 111,
                // 114 and 117. Each clip therefore shows the next 7-pixel column range of image
                // 46: 0 to 6, 7 to 13, 14 to 20 and 21 to 27.
                display.setClip(0x0076, 0x009B, 0x7, 0x7);
                display.drawImage(46, 111, 155);

                display.setClip(0x0080, 0x009B, 0x7, 0x7);
                display.drawImage(46, 114, 155);

                display.setClip(0x008A, 0x009B, 0x7, 0x7);
                display.drawImage(46, 117, 155);

                // Selection marker
                display.setClip(0, 0, 176, 208);
                // The marker's x is 108 plus 10 per index, matching the clip positions; index 2
                // places it at 128.
                display.drawImageTransformed(37, 108 + 10 * colorIndex, 148, DirectGraphics.FLIP_VERTICAL);
                return;
            case ST_END:
            case ST_RESULT:
                for (short checkerY = 0; checkerY < 208; checkerY += 28) {
                    for (short checkerX = 0; checkerX < 176; checkerX += 28) {
                        display.drawImage(10, checkerX, checkerY);
                    }
                }

                display.setRgb(62, 179, 254);
                display.fillRect(0, 12, 176, 20);
                display.fillRect(0, 39, 176, 3);
                display.setRgb(255, 255, 255);
                display.fillRect(0, 32, 176, 5);

                // A different band of image 9 titles the result screen.
                display.setClip(8, 12, 88, 23);
                display.drawImage(9, 8, -35);
                display.setClip(0, 0, 176, 208);
                display.drawImage(16, 12, 127);

                // Opponent plates
                display.drawImage(15, 12, 45);
                display.drawImage(15, 64, 45);
                display.drawImage(15, 117, 45);

                // The plate origins for seats 1, 2 and 3 are x 15, 67 and 120, all at y 41.
                for (int plateIdx = 1; plateIdx < 4; plateIdx++) {
                    int plateDX = 0;
                    int plateDY = 0;

                    switch (plateIdx) {
                        case 1:
                            plateDX = 15;
                            plateDY = 41;
                            break;
                        case 2:
                            plateDX = 67;
                            plateDY = 41;
                            break;
                        case 3:
                            plateDX = 120;
                            plateDY = 41;
                            break;
                        default:
                            break;
                    }

                    // Per-opponent portrait
                    display.setClip(0, 0, 176, 208);
                    // Each kind's portrait uses the same pieces as on the character screen,
                    // shifted by the plate origin.
                    switch (players[plateIdx].getKind()) {
                        case 0:
                            display.drawImage(20, plateDX + 9, plateDY + 31);
                            display.drawImage(22, plateDX, plateDY);
                            break;
                        case 1:
                            display.drawImage(31, plateDX + 5, plateDY + 27);
                            display.setClip(plateDX, plateDY, 40, 30);
                            display.drawImage(33, plateDX, plateDY);
                            break;
                        case 2:
                            display.drawImage(24, plateDX, plateDY);
                            break;
                        case 3:
                            display.drawImage(17, plateDX + 2, plateDY);
                            display.setClip(plateDX + 7, plateDY + 13, 24, 14);
                            display.drawImage(18, plateDX + 7, plateDY + 13);
                            display.setClip(plateDX + 8, plateDY + 23, 11, 15);
                            display.drawImage(19, plateDX + 8, plateDY + 23);
                            break;
                        case 4:
                            display.drawImage(27, plateDX + 12, plateDY + 31);
                            display.drawImage(29, plateDX, plateDY);
                            display.drawImage(28, plateDX + 11, plateDY + 20);
                            break;
                        default:
                            break;
                    }
                }

                // Championship mode shows the running total
                display.setClip(0, 0, 176, 208);
                if (gameMode == MODE_CHAMPIONSHIP) {
                    display.setRgb(255, 255, 255);
                    display.fillRoundedBox(92, 114, 77, titleFont.getHeight(), 10, 10);
                    display.fillRoundedBox(92, 123, 77, titleFont.getHeight(), 10, 10);
                    display.setRgb(161, 228, 255);
                    display.drawLine(92, 123 + titleFont.getHeight() / 2, 169, 123 + titleFont.getHeight() / 2);

                    // Centred on x 130, so a 60-pixel label starts at 100.
                    titleFont.drawText(display, 130 - titleFont.measureText("TOTAL SCORE: ") / 2, 114, "TOTAL SCORE: ");
                    titleFont.drawText(display, 130 - titleFont.measureText("" + totalScore) / 2,
                        123, "" + totalScore);
                }

                switch (roundPhase) {
                    case ROUND_TALLY: {
                        // Count each banked value into the scores one point per frame
                        numberFont.drawText(display, 44, 177, String.valueOf(players[0].getScore()));
                        // Counts one point per frame from round points into the score. When every
                        // seat's round points reach 0 the winner phase starts and the championship
                        // total rule is applied once.
                        if (players[0].getScore() < players[0].getScore() + players[0].getRoundPoints()) {
                            players[0].setScore(players[0].getScore() + 1);
                            players[0].setRoundPoints(players[0].getRoundPoints() - 1);
                        }

                        // Opponent scores are centred on x 36, 88 and 141, under their plates.
                        // Each comparison here holds exactly when that seat still has round
                        // points, so one point moves per frame; 37 points take 37 frames.
                        numberFont.drawText(display, 36 - (titleFont.measureText(String.valueOf(players[1].getScore())) / 2),
                            82, String.valueOf(players[1].getScore()));
                        if (players[1].getScore() < players[1].getScore() + players[1].getRoundPoints()) {
                            players[1].setScore(players[1].getScore() + 1);
                            players[1].setRoundPoints(players[1].getRoundPoints() - 1);
                        }

                        numberFont.drawText(display, 88 - (titleFont.measureText(String.valueOf(players[2].getScore())) / 2),
                            82, String.valueOf(players[2].getScore()));
                        if (players[2].getScore() < players[2].getScore() + players[2].getRoundPoints()) {
                            players[2].setScore(players[2].getScore() + 1);
                            players[2].setRoundPoints(players[2].getRoundPoints() - 1);
                        }

                        numberFont.drawText(display, 141 - (titleFont.measureText(String.valueOf(players[3].getScore())) / 2),
                            82, String.valueOf(players[3].getScore()));
                        if (players[3].getScore() < players[3].getScore() + players[3].getRoundPoints()) {
                            players[3].setScore(players[3].getScore() + 1);
                            players[3].setRoundPoints(players[3].getRoundPoints() - 1);
                        }

                        if ((players[3].getRoundPoints() == 0)
                            && (players[2].getRoundPoints() == 0)
                            && (players[0].getRoundPoints() == 0)
                            && (players[1].getRoundPoints() == 0)) {
                            // The winner phase starts on the first frame on which every seat's
                            // round points are 0. The total rule then runs only once, because
                            // paint() leaves ROUND_TALLY.
                            roundPhase = ROUND_WINNER;
                            if ((gameMode == MODE_CHAMPIONSHIP)
                                && ((players[3].getScore() >= 500)
                                    || (players[2].getScore() >= 500)
                                    || (players[1].getScore() >= 500))
                                && (players[0].getScore() <= players[3].getScore())
                                && (players[0].getScore() <= players[2].getScore())
                                && (players[0].getScore() <= players[1].getScore())) {
                                totalScore = totalScore
                                    + players[3].getScore()
                                    + players[2].getScore()
                                    + players[1].getScore();
                            }
                        }
                        break;
                    }
                    case ROUND_WINNER:
                        // The scores are drawn at the same places as during the tally.
                        numberFont.drawText(display, 44, 177, String.valueOf(players[0].getScore()));
                        numberFont.drawText(display, 36 - (titleFont.measureText(String.valueOf(players[1].getScore())) / 2), 82, String.valueOf(players[1].getScore()));
                        numberFont.drawText(display, 88 - (titleFont.measureText(String.valueOf(players[2].getScore())) / 2), 82, String.valueOf(players[2].getScore()));
                        numberFont.drawText(display, 141 - (titleFont.measureText(String.valueOf(players[3].getScore())) / 2), 82, String.valueOf(players[3].getScore()));

                        display.setClip(0, 0, 176, 208);
                        display.drawImage(45, 0, 198);
                        display.drawImageTransformed(45, 95, 198, Painter.TRANS_MIRROR);

                        switch (gameMode) {
                            case MODE_CHAMPIONSHIP: {
                                // Championship always offers both keys.
                                rightLabel = "NEW GAME";
                                titleFont.drawTextAligned(display, 174, 208 - titleFont.getHeight(), rightLabel, (byte) 2);
                                leftLabel = "CONTINUE";
                                titleFont.drawText(display, 2, 208 - titleFont.getHeight(), leftLabel);

                                for (int k = 0; k < 4; k++) {
                                    // The first seat at 500 that is not frozen decides the
                                    // animation; the test is against the value 1, the flag the
                                    // war-game freeze sets.
                                    if (players[k].getScore() >= 500 && players[k].getOutOfPlay() != 1) {
                                        // The player wins the round with the lowest score
                                        if (players[0].getScore() <= players[1].getScore()
                                            && players[0].getScore() <= players[2].getScore()
                                            && players[0].getScore() <= players[3].getScore()) {
                                            state = ST_RESULT;
                                            // Setting ST_RESULT starts the clocks in update().
                                            // Phase 2 stops the idle sprite at the bottom and lets
                                            // update() animate seat 0.
                                            players[0].setPhase((byte) 2);
                                            display.setClip(15, 138, 70, 40);
                                            // animFrame % 2 moves the image by 0 or 40 inside a
                                            // 40-pixel-high clip, showing one of two frames.
                                            display.drawImage(82, 15, 138 - 40 * (animFrame % 2));

                                            if (slideStep <= 3) {
                                                display.setClip(82, 140, 33, 33);
                                                // For slideStep 0 to 3, each strip moves 33 pixels
                                                // left per step inside its 33-pixel clip, showing
                                                // one frame at a time.
                                                display.drawImage(83, 82 - 33 * slideStep, 140);
                                                display.setClip(124, 159, 33, 33);
                                                display.drawImage(83, 124 - 33 * slideStep, 159);
                                                display.setClip(139, 123, 33, 33);
                                                display.drawImage(83, 139 - 33 * slideStep, 123);

                                                display.setClip(0, 0, 176, 208);
                                                display.drawImage(50, 99, 138);
                                            } else if (slideStep >= 4) {
                                                display.setClip(82, 140, 33, 33);
                                                // From step 4 the strips stay at their step-3
                                                // positions: 82 minus 99 is -17, 124 minus 99 is 25,
                                                // and 139 minus 99 is 40.
                                                display.drawImage(83, -17, 140);
                                                display.setClip(124, 159, 33, 33);
                                                display.drawImage(83, 25, 159);
                                                display.setClip(139, 123, 33, 33);
                                                display.drawImage(83, 40, 123);

                                                display.setClip(0, 0, 176, 208);
                                                // Hiding image 50 at steps 6 and 8 makes it blink.
                                                if (slideStep != 6 && slideStep != 8) {
                                                    display.drawImage(50, 99, 138);
                                                }
                                            }

                                            players[0].paintHead(display, 17, 99);
                                            // The sound and vibration fire on the first result
                                            // frame only, because the flag stays set until the
                                            // next round.
                                            if (!soundPlayed) {
                                                soundPlayed = true;
                                                SoundManager.playSound(7, false);
                                                SoundManager.vibrate();
                                            }
                                        } else {
                                            state = ST_RESULT;
                                            players[0].setPhase((byte) 2);
                                            display.setClip(15, 138, 70, 40);
                                            // Here animFrame is not taken modulo 2. Steps 0 to 9
                                            // move the image up 40 pixels each, down to y -222, so
                                            // the strip holds ten frames.
                                            display.drawImage(77, 15, 138 - 40 * animFrame);

                                            // Steps 0 to 7 slide the strips 43 pixels per step.
                                            // Steps 8 to 10 draw neither the strips nor image 51,
                                            // and from step 11 image 51 returns.
                                            if (slideStep <= 7) {
                                                display.setClip(82, 140, 43, 67);
                                                display.drawImage(78, 82 - 43 * slideStep, 140);
                                                display.setClip(124, 159, 43, 67);
                                                display.drawImage(78, 124 - 43 * slideStep, 159);
                                                display.setClip(139, 123, 43, 67);
                                                display.drawImage(78, 139 - 43 * slideStep, 123);

                                                display.setClip(0, 0, 176, 208);
                                                display.drawImage(51, 90, 138);
                                            } else if (slideStep > 10) {
                                                display.setClip(0, 0, 176, 208);
                                                display.drawImage(51, 90, 138);
                                            }

                                            players[0].paintBody(display, 17, 99);
                                            if (!soundPlayed) {
                                                soundPlayed = true;
                                                SoundManager.playSound(5, false);
                                                SoundManager.vibrate();
                                            }
                                        }
                                        // Only the first qualifying seat is handled.
                                        break;
                                    }
                                }

                                // soundPlayed is still false only when no 500 finish has been
                                // drawn, so the plain round message shows instead.
                                if (!soundPlayed) {
                                    if (won) {
                                        // Only a won round enters ST_RESULT; a lost one stays in
                                        // ST_END, so the animation clocks do not run.
                                        state = ST_RESULT;
                                        players[0].setPhase((byte) 2);

                                        // Head height depends on kind: 99, or 107 for kind 1 and
                                        // 94 for kind 2.
                                        if (players[0].getKind() == 0) {
                                            players[0].paintHead(display, 17, 99);
                                        } else if (players[0].getKind() == 1) {
                                            players[0].paintHead(display, 17, 107);
                                        } else if (players[0].getKind() == 2) {
                                            players[0].paintHead(display, 17, 94);
                                        } else {
                                            players[0].paintHead(display, 17, 99);
                                        }

                                        titleFont.drawText(display, 103, 148, "WELL DONE !");
                                        display.drawImage(85, 92, 160);
                                    } else {
                                        titleFont.drawText(display, 103, 148, "HOW COME ?");
                                        display.drawImage(84, 92, 160);
                                    }
                                }
                                break;
                            }
                            case MODE_WARGAME:
                                // In war-game mode the player reaching 500 is a loss, and it is
                                // checked before the opponents.
                                if (players[0].getScore() >= 500) {
                                    state = ST_RESULT;
                                    players[0].setPhase((byte) 2);
                                    display.setClip(15, 138, 70, 40);
                                    display.drawImage(77, 15, 138 - 40 * animFrame);

                                    if (slideStep <= 7) {
                                        display.setClip(82, 140, 43, 67);
                                        display.drawImage(78, 82 - 43 * slideStep, 140);
                                        display.setClip(124, 159, 43, 67);
                                        display.drawImage(78, 124 - 43 * slideStep, 159);
                                        display.setClip(139, 123, 43, 67);
                                        display.drawImage(78, 139 - 43 * slideStep, 123);

                                        display.setClip(0, 0, 176, 208);
                                        display.drawImage(51, 90, 138);
                                    } else if (slideStep > 10) {
                                        display.setClip(0, 0, 176, 208);
                                        display.drawImage(51, 90, 138);
                                    }

                                    players[0].paintBody(display, 17, 99);
                                    if (!soundPlayed) {
                                        soundPlayed = true;
                                        SoundManager.playSound(5, false);
                                        SoundManager.vibrate();
                                    }
                                    rightLabel = "NEW GAME";
                                    titleFont.drawTextAligned(display, 174, 208 - titleFont.getHeight(), rightLabel, (byte) 2);

                                    // Reaching 500 in war-game mode freezes the player out. That
                                    // flag then blocks the next round.
                                    players[0].setOutOfPlay((byte) 1);
                                    break;
                                }
                                // All three opponents at 500 while the player is under 500 is a
                                // war-game win.
                                if ((players[3].getScore() >= 500)
                                        && (players[2].getScore() >= 500)
                                        && (players[1].getScore() >= 500)
                                        && (players[0].getScore() < 500)) {
                                    state = ST_RESULT;
                                    players[0].setPhase((byte) 2);
                                    display.setClip(15, 138, 70, 40);
                                    display.drawImage(82, 15, 138 - 40 * (animFrame % 2));

                                    if (slideStep <= 3) {
                                        display.setClip(82, 140, 33, 33);
                                        display.drawImage(83, 82 - 33 * slideStep, 140);
                                        display.setClip(124, 159, 33, 33);
                                        display.drawImage(83, 124 - 33 * slideStep, 159);
                                        display.setClip(139, 123, 33, 33);
                                        display.drawImage(83, 139 - 33 * slideStep, 123);

                                        display.setClip(0, 0, 176, 208);
                                        display.drawImage(50, 99, 138);
                                    } else if (slideStep >= 4) {
                                        display.setClip(82, 140, 33, 33);
                                        display.drawImage(83, -17, 140);
                                        display.setClip(124, 159, 33, 33);
                                        display.drawImage(83, 25, 159);
                                        display.setClip(139, 123, 33, 33);
                                        display.drawImage(83, 40, 123);

                                        display.setClip(0, 0, 176, 208);
                                        if (slideStep != 6 && slideStep != 8) {
                                            display.drawImage(50, 99, 138);
                                        }
                                    }

                                    players[0].paintHead(display, 17, 99);
                                    if (!soundPlayed) {
                                        soundPlayed = true;
                                        SoundManager.playSound(7, false);
                                        SoundManager.vibrate();
                                    }
                                    rightLabel = "NEW GAME";
                                    titleFont.drawTextAligned(display, 174, 208 - titleFont.getHeight(), rightLabel, (byte) 2);
                                    break;
                                }
                                if (!soundPlayed) {
                                    if (won) {
                                        state = ST_RESULT;
                                        players[0].setPhase((byte) 2);

                                        if (players[0].getKind() == 0) {
                                            players[0].paintHead(display, 17, 99);
                                        } else if (players[0].getKind() == 1) {
                                            players[0].paintHead(display, 17, 107);
                                        } else if (players[0].getKind() == 2) {
                                            players[0].paintHead(display, 17, 94);
                                        } else {
                                            players[0].paintHead(display, 17, 99);
                                        }

                                        titleFont.drawText(display, 103, 148, "WELL DONE !");
                                        display.drawImage(85, 92, 160);
                                    } else {
                                        titleFont.drawText(display, 103, 148, "HOW COME ?");
                                        display.drawImage(84, 92, 160);
                                    }
                                }
                                // A normal round offers both keys; the 500 cases above break
                                // before here and show only NEW GAME.
                                rightLabel = "NEW GAME";
                                titleFont.drawTextAligned(display, 174, 208 - titleFont.getHeight(), rightLabel, (byte) 2);
                                leftLabel = "CONTINUE";
                                titleFont.drawText(display, 2, 208 - titleFont.getHeight(), leftLabel);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

                // Player's character while no result animation is running
                display.setClip(0, 0, 176, 208);
                if (players[0].getPhase() != 2) {
                    // Kinds 0 to 2 are built from three images starting at getSpriteBase(); kinds
                    // 3 and 4 each use one fixed image.
                    switch (players[0].getKind()) {
                        case 0:
                        case 1:
                        case 2: {
                            int spriteBaseY = 99;
                            // Kind 1 sits 8 pixels lower.
                            if (players[0].getKind() == 1) {
                                spriteBaseY += 8;
                            }

                            display.setClip(0, 0, 176, 208);
                            if (players[0].getKind() == 0) {
                                // Example: if image base+2 is 60 wide and image base is 20 wide, x
                                // is 17 plus (30 minus 20) / 2, which is 22.
                                display.drawImage(players[0].getSpriteBase(),
                                    17 + (display.imageWidth(players[0].getSpriteBase() + 2) / 2 - display.imageWidth(players[0].getSpriteBase())) / 2,
                                    spriteBaseY + display.imageHeight(players[0].getSpriteBase() + 2));
                            } else {
                                display.drawImage(players[0].getSpriteBase(),
                                    17 + (display.imageWidth(players[0].getSpriteBase() + 2) / 2 - display.imageWidth(players[0].getSpriteBase())) / 2,
                                    spriteBaseY + display.imageHeight(players[0].getSpriteBase() + 2) - 5);
                            }

                            // The clip shows the left half of image base+2, which is its first
                            // frame.
                            display.setClip(17, spriteBaseY, display.imageWidth(players[0].getSpriteBase() + 2) / 2,
                                display.imageHeight(players[0].getSpriteBase() + 2));
                            display.drawImage(players[0].getSpriteBase() + 2, 17, spriteBaseY);

                            // Image base+1 is drawn twice through the same 12-pixel clip at the
                            // seat's offsets. The second draw is 12 pixels higher, so its rows 12
                            // to 23 show over rows 0 to 11.
                            display.setClip(17 + players[0].getOffsetX(), spriteBaseY + players[0].getOffsetY(),
                                display.imageWidth(players[0].getSpriteBase() + 1), 12);
                            display.drawImage(players[0].getSpriteBase() + 1, 17 + players[0].getOffsetX(), spriteBaseY + players[0].getOffsetY());
                            display.setClip(17 + players[0].getOffsetX(), spriteBaseY + players[0].getOffsetY(),
                                display.imageWidth(players[0].getSpriteBase() + 1), 12);
                            display.drawImage(players[0].getSpriteBase() + 1, 17 + players[0].getOffsetX(), spriteBaseY + players[0].getOffsetY() - 12);
                            break;
                        }
                        case 3:
                            display.drawImage(56, 17, 99);
                            break;
                        case 4:
                            display.drawImage(67, 17, 99);
                            break;
                        default:
                            break;
                    }
                    // Returns after drawing the idle sprite; during a result animation the method
                    // falls through to the break instead.
                    return;
                }
                break;
            case ST_PROMPT: {
                board.drawTable(display, cursor);
                titleFont.setSpacing(1);

                // Bordered box shared by the punish, special, wrong card and illegal dialogs; the
                // other dialogs draw their own.
                if ((dialogKind != DLG_RESTART)
                    && (dialogKind != DLG_CUT)
                    && (dialogKind != DLG_RULES)
                    && (dialogKind != DLG_COMPUTER_DRAW)) {
                    display.setRgb(255, 255, 255);
                    display.fillRoundedBox(33, 104, 110, 30, 10, 10);
                    display.setRgb(0, 0, 0);
                    display.strokeRoundedBox(33, 104, 110, 30, 10, 10);
                }

                switch (dialogKind) {
                    case DLG_PUNISH:
                        wrappedLines = titleFont.wrapText(
                            "FORGET TO DOGSTAR? DRAW 4".toCharArray(), 110);
                        // Wrapped lines are 7 pixels apart.
                        for (int y = 0; y < wrappedLines.length; y++) {
                            titleFont.drawText(display, 38, 109 + 7 * y, wrappedLines[y]);
                        }
                        break;
                    case DLG_SPECIAL:
                        wrappedLines = titleFont.wrapText(
                            "DISCARD SPECIAL CARD ?".toCharArray(), 110);
                        for (int y = 0; y < wrappedLines.length; y++) {
                            titleFont.drawText(display, 38, 109 + 7 * y, wrappedLines[y]);
                        }
                        // The labels match keyPressed(): 5 accepts and 2 declines.
                        titleFont.drawText(display, 38, 125, "YES - 5       NO - 2");
                        break;
                    case DLG_WRONG_CARD:
                        wrappedLines = titleFont.wrapText(
                            "WRONG CARD ! DRAW 4".toCharArray(), 110);
                        for (int y = 0; y < wrappedLines.length; y++) {
                            titleFont.drawText(display, 38, 109 + 7 * y, wrappedLines[y]);
                        }
                        break;
                    case DLG_ILLEGAL:
                        wrappedLines = titleFont.wrapText(
                            "SPECIAL CARD IS ILLEGAL !".toCharArray(), 110);
                        for (int y = 0; y < wrappedLines.length; y++) {
                            titleFont.drawText(display, 38, 109 + 7 * y, wrappedLines[y]);
                        }
                        break;
                    case DLG_CUT: {
                        display.setRgb(255, 255, 255);
                        // Same box and tail as the colour picker.
                        display.fillRoundedBox(88, 138, 80, 27, 10, 10);
                        display.setRgb(0, 0, 0);
                        display.strokeRoundedBox(88, 138, 80, 27, 10, 10);

                        display.setClip(92, 165, 4, 5);
                        display.drawImage(38, 92, 165);

                        display.setClip(0, 0, 176, 208);
                        display.setClip(0, 0, 176, 208);
                        titleFont.drawText(display, 91, 143, "CUT ?");
                        titleFont.drawText(display, 91, 153, "YES - 5       NO - 2");
                        break;
                    }
                    case DLG_RULES: {
                        display.setRgb(255, 255, 255);
                        display.fillRoundedBox(28, 69, 120, 70, 10, 10);
                        display.setRgb(0, 0, 0);
                        display.strokeRoundedBox(28, 69, 120, 70, 10, 10);

                        // The rule line depends on the mode; the key list below matches
                        // keyPressed() in ST_PLAY and ST_SEIZE.
                        if (gameMode == MODE_CHAMPIONSHIP) {
                            wrappedLines = titleFont.wrapText(
                                "WIN A ROUND IF ANYONE REACHES 500 POINTS.".toCharArray(), 120);
                        } else if (gameMode == MODE_WARGAME) {
                            wrappedLines = titleFont.wrapText(
                                "FREEZE OUT THOSE WHO REACH 500 POINTS.".toCharArray(), 120);
                        }

                        for (int y = 0; y < wrappedLines.length; y++) {
                            titleFont.drawText(display, 33, 72 + 7 * y, wrappedLines[y]);
                        }

                        wrappedLines = titleFont.wrapText(
                            "KEY 1 - SHOUT DOGSTAR (LAST CARD)".toCharArray(), 120);
                        for (int y = 0; y < wrappedLines.length; y++) {
                            titleFont.drawText(display, 33, 89 + 7 * y, wrappedLines[y]);
                        }

                        titleFont.drawText(display, 33, 103, "KEY 2 - DRAW CARD");
                        titleFont.drawText(display, 33, 110, "KEY 3 - TO ORDER");
                        titleFont.drawText(display, 33, 117, "KEY 5 - DISCARD CARD");
                        titleFont.drawText(display, 33, 124, "KEY 9 - SEIZE");

                        if (showPrompt) {
                            titleFont.drawText(display,
                                (176 - titleFont.measureText("PRESS ANY KEY")) / 2, 54, "PRESS ANY KEY");
                        }
                        break;
                    }
                    case DLG_RESTART: {
                        display.setRgb(255, 255, 255);
                        display.fillRoundedBox(33, 104, 110, 40, 10, 10);
                        display.setRgb(0, 0, 0);
                        display.strokeRoundedBox(33, 104, 110, 40, 10, 10);

                        wrappedLines = titleFont.wrapText(
                            "THE GAME IS RESTARTED. YOUR TOTAL SCORES ARE:".toCharArray(), 110);
                        for (int y = 0; y < wrappedLines.length; y++) {
                            titleFont.drawText(display, 36, 108 + 7 * y, wrappedLines[y]);
                        }
                        // Shows the total read back from slot 1, as saved by the last championship
                        // leave().
                        titleFont.drawText(display, 36, 129, String.valueOf(store.readEntry(1)));

                        if (showPrompt) {
                            titleFont.drawText(display,
                                (176 - titleFont.measureText("PRESS ANY KEY")) / 2, 89, "PRESS ANY KEY");
                        }
                        break;
                    }
                    case DLG_COMPUTER_DRAW: {
                        // There are texts for 0 to 3; any other value would keep the previous
                        // wrappedLines.
                        switch (drawComment) {
                            case 0:
                                wrappedLines = titleFont.wrapText(
                                    "SILLY ! I DRAW".toCharArray(), 50);
                                break;
                            case 1:
                                wrappedLines = titleFont.wrapText(
                                    "I DRAW AGAIN ?".toCharArray(), 50);
                                break;
                            case 2:
                                wrappedLines = titleFont.wrapText(
                                    "COOL ! NEW DRAW !".toCharArray(), 50);
                                break;
                            case 3:
                                wrappedLines = titleFont.wrapText(
                                    "IN DEBT !".toCharArray(), 50);
                                break;
                            default:
                                break;
                        }

                        display.setRgb(255, 255, 255);

                        // Speech bubble next to the seat that drew
                        switch (board.getCurrentPlayer()) {
                            case 1:
                                // Seat 0 gets no bubble, since in this class only the computer
                                // branch of update() opens this dialog.
                                display.fillRoundedBox(5, 20, 55, 23, 10, 10);
                                display.setRgb(0, 0, 0);
                                display.strokeRoundedBox(5, 20, 55, 23, 10, 10);
                                for (int y = 0; y < wrappedLines.length; y++) {
                                    titleFont.drawText(display, 7, 22 + 7 * y, wrappedLines[y]);
                                }
                                display.drawSprite(38, 7, 43, 4, 5, -4, 0, DirectGraphics.FLIP_VERTICAL);
                                return;
                            case 2:
                                display.fillRoundedBox(105, 5, 55, 23, 10, 10);
                                display.setRgb(0, 0, 0);
                                display.strokeRoundedBox(105, 5, 55, 23, 10, 10);
                                for (int y = 0; y < wrappedLines.length; y++) {
                                    titleFont.drawText(display, 107, 5 + 7 * y + 2, wrappedLines[y]);
                                }
                                display.setClip(107, 28, 4, 5);
                                display.drawImage(38, 107, 28);
                                return;
                            case 3:
                                display.fillRoundedBox(116, 119, 55, 23, 10, 10);
                                display.setRgb(0, 0, 0);
                                display.strokeRoundedBox(116, 119, 55, 23, 10, 10);
                                for (int y = 0; y < wrappedLines.length; y++) {
                                    titleFont.drawText(display, 118, 119 + 7 * y + 2, wrappedLines[y]);
                                }
                                display.drawSprite(38, 160, 115, 4, 5, 0, 0, DirectGraphics.FLIP_VERTICAL);
                                return;
                            default:
                                return;
                        }
                    }
                    default:
                        break;
                }
                return;
            }
            case ST_ANIMATION:
                if (firstEntry) {
                    firstEntry = false;
                    // Checked once when an animation starts. State 3 on the current seat with two
                    // seats left arms the war-game double advance.
                    if (playerCount == 2 && players[board.getCurrentPlayer()].getState() == 3) {
                        freezeArmed = true;
                    }
                }
                // State 5 marks the end of the animation: the table is drawn and play resumes.
                if (players[board.getCurrentPlayer()].getState() == 5) {
                    firstEntry = true;
                    board.drawTable(display, cursor);
                    if (players[board.getCurrentPlayer()].getCardCount() == 1
                        && !players[board.getCurrentPlayer()].hasShouted()) {
                        // A computer seat left with one unshouted card shouts at once through
                        // another animation. The player instead must shout with key 1 before the
                        // stall timer runs out.
                        if (board.getCurrentPlayer() != 0) {
                            players[board.getCurrentPlayer()].setState((byte) 6);
                            players[board.getCurrentPlayer()].setShouted(true);
                            state = ST_ANIMATION;
                            return;
                        }
                        state = ST_PLAY;
                        return;
                    }
                    state = ST_PLAY;
                    // With the freeze armed in war-game mode, two advances pass over the next
                    // seat.
                    if (gameMode == MODE_WARGAME && freezeArmed) {
                        board.advanceTurn();
                        board.advanceTurn();
                        freezeArmed = false;
                        return;
                    }
                    // Without a cut now or pending, the turn passes while the seat
                    // still holds cards.
                    if (!board.tryCut() && !cutPending && players[board.getCurrentPlayer()].getCardCount() != 0) {
                        board.advanceTurn();
                        return;
                    }
                    // After a successful tryCut(), a pending cut or an emptied hand, the turn is
                    // not advanced here, so the cut or the round end in update() can act.
                    break;
                }
                // During a seize, both the seized seat and the seizing seat are drawn.
                if (players[board.getCurrentPlayer()].getState() == 9) {
                    players[board.getCurrentPlayer()].paintTable(display);
                    players[targetPlayer].paintTable(display);
                    return;
                }
                players[board.getCurrentPlayer()].paintTable(display);
                return;
            case ST_NAME_ENTRY:
                for (short checkerY = 0; checkerY < 208; checkerY += 28) {
                    for (short checkerX = 0; checkerX < 176; checkerX += 28) {
                        display.drawImage(10, checkerX, checkerY);
                    }
                }
                // The name table draws blue stripes and lighter rows whose y positions follow the
                // font height.
                display.setRgb(62, 179, 254);
                display.fillRect(0, 12, 176, 20);
                display.fillRect(0, 39, 176, 3);
                display.setRgb(255, 255, 255);
                display.fillRect(0, 32, 176, 5);
                display.drawImage(79, 16, 49);
                display.setRgb(62, 179, 254);
                display.fillRect(20, 68, 136, titleFont.getHeight() + 2);
                display.fillRect(20, 68 + titleFont.getHeight() + 8, 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + titleFont.getHeight(), 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + titleFont.getHeight() + 3 + 4, 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + titleFont.getHeight() + 3 + 4 + 3 + titleFont.getHeight(), 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 2 * (3 + titleFont.getHeight() + 3 + 4), 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + titleFont.getHeight() + 2 * (10 + titleFont.getHeight()), 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 * (3 + titleFont.getHeight() + 3 + 4), 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + titleFont.getHeight() + 3 * (10 + titleFont.getHeight()), 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 4 * (3 + titleFont.getHeight() + 3 + 4), 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + titleFont.getHeight() + 4 * (10 + titleFont.getHeight()), 136, 3);

                display.setRgb(115, 223, 239);
                // Row n's text sits at 68 plus the font height plus 12, plus (n minus 1) times the
                // height plus 10. With a 7-pixel font, row 1 is at 87 and row 3 at 121.
                display.fillRect(20, 65, 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 2, 136, 3);
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3, 136, titleFont.getHeight());
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + titleFont.getHeight() + 3 + 4 + 3, 136, titleFont.getHeight());
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + 2 * (titleFont.getHeight() + 3 + 4 + 3), 136, titleFont.getHeight());
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + 3 * (titleFont.getHeight() + 3 + 4 + 3), 136, titleFont.getHeight());
                display.fillRect(20, 68 + titleFont.getHeight() + 8 + 3 + 4 * (titleFont.getHeight() + 3 + 4 + 3), 136, titleFont.getHeight());

                display.setClip(3, 12, 160, 23);
                display.drawImage(9, 3, -60);
                display.setClip(33, 69, 41, 9);
                display.drawImage(9, 33, -44);
                display.setClip(88, 69, 54, 9);
                display.drawImage(9, 88, -53);

                display.setClip(0, 0, 176, 208);
                // Each stored row is drawn except the one being entered, which shows the letters
                // being edited instead.
                if (scoreRow != 1) {
                    titleFont.drawText(display, 41, 68 + titleFont.getHeight() + 8 + 3 + 1, store.readEntry(3));
                    titleFont.drawText(display, 103, 68 + titleFont.getHeight() + 8 + 3 + 1, store.readEntry(4));
                }
                if (scoreRow != 2) {
                    titleFont.drawText(display, 41, 68 + titleFont.getHeight() + 8 + 3 + 1 + titleFont.getHeight() + 3 + 4 + 3, store.readEntry(5));
                    titleFont.drawText(display, 103, 68 + titleFont.getHeight() + 8 + 3 + 1 + titleFont.getHeight() + 3 + 4 + 3, store.readEntry(6));
                }
                if (scoreRow != 3) {
                    titleFont.drawText(display, 41, 68 + titleFont.getHeight() + 8 + 3 + 1 + 2 * (titleFont.getHeight() + 3 + 4 + 3), store.readEntry(7));
                    titleFont.drawText(display, 103, 68 + titleFont.getHeight() + 8 + 3 + 1 + 2 * (titleFont.getHeight() + 3 + 4 + 3), store.readEntry(8));
                }
                if (scoreRow != 4) {
                    titleFont.drawText(display, 41, 68 + titleFont.getHeight() + 8 + 3 + 1 + 3 * (titleFont.getHeight() + 3 + 4 + 3), store.readEntry(9));
                    titleFont.drawText(display, 103, 68 + titleFont.getHeight() + 8 + 3 + 1 + 3 * (titleFont.getHeight() + 3 + 4 + 3), store.readEntry(10));
                }
                if (scoreRow != 5) {
                    titleFont.drawText(display, 41, 68 + titleFont.getHeight() + 8 + 3 + 1 + 4 * (titleFont.getHeight() + 3 + 4 + 3), store.readEntry(11));
                    titleFont.drawText(display, 103, 68 + titleFont.getHeight() + 8 + 3 + 1 + 4 * (titleFont.getHeight() + 3 + 4 + 3), store.readEntry(12));
                }
                // Arrows sit above and below the active letter at x 41 plus 6 per cursor step, the
                // same spacing as the letters at 41, 47 and 53.
                display.drawImage(37, 41 + letterCursor * 6, 68 + titleFont.getHeight() + 8 + 3 + 1 + (scoreRow - 1) * (titleFont.getHeight() + 3 + 4 + 3) - 7);
                display.drawImageTransformed(37, 41 + letterCursor * 6, 68 + titleFont.getHeight() + 8 + 3 + 1 + (scoreRow - 1) * (titleFont.getHeight() + 3 + 4 + 3) + 7, DirectGraphics.FLIP_VERTICAL);
                titleFont.drawText(display, 41, 68 + titleFont.getHeight() + 8 + 3 + 1 + (scoreRow - 1) * (titleFont.getHeight() + 3 + 4 + 3), String.valueOf((char) (65 + firstLetter)));
                titleFont.drawText(display, 47, 68 + titleFont.getHeight() + 8 + 3 + 1 + (scoreRow - 1) * (titleFont.getHeight() + 3 + 4 + 3), String.valueOf((char) (65 + secondLetter)));
                titleFont.drawText(display, 53, 68 + titleFont.getHeight() + 8 + 3 + 1 + (scoreRow - 1) * (titleFont.getHeight() + 3 + 4 + 3), String.valueOf((char) (65 + thirdLetter)));
                // The new total appears on the entry row, in the score column.
                titleFont.drawText(display, 103, 68 + titleFont.getHeight() + 8 + 3 + 1 + (scoreRow - 1) * (titleFont.getHeight() + 3 + 4 + 3), String.valueOf(totalScore));

                // On this screen the mirrored half of the bar is drawn at x 119 instead of 95.
                display.drawImage(45, 0, 198);
                display.drawImageTransformed(45, 119, 198, Painter.TRANS_MIRROR);
                leftLabel = "CONFIRM";
                titleFont.drawText(display, 2, 208 - titleFont.getHeight(), leftLabel);
                return;
            case ST_SEIZE:
                // Only the table is drawn; update() and keyPressed() handle the warning and the
                // seize.
                board.drawTable(display, cursor);
                break;
            default:
                break;
        }
    }

    /** Applies the pending penalty to the current player and clears it. */
    public final void forceDraw() {
        switch (penalty) {
            case PENALTY_DRAW2:
                // Example: a pending draw count of 4 makes the current seat draw four cards; then
                // the count and penalty clear and the turn passes once.
                for (int i = 0; i < board.getPendingDrawTwo(); i++) {
                    board.drawCard(board.getCurrentPlayer());
                }
                board.setPendingDrawTwo(0);
                penalty = PENALTY_NONE;
                board.advanceTurn();
                return;
            case PENALTY_DRAW4:
                for (int i = 0; i < board.getPendingDrawFour(); i++) {
                    board.drawCard(board.getCurrentPlayer());
                }
                board.setPendingDrawFour(0);
                penalty = PENALTY_NONE;
                board.advanceTurn();
                return;
            case PENALTY_SKIP:
                // A skip makes no draw and advances the turn skipCount times. Example: a skip
                // count of 2 advances twice, with no extra advance after.
                for (int i = 0; i < board.getSkipCount(); i++) {
                    board.advanceTurn();
                }
                board.setSkipCount(0);
                penalty = PENALTY_NONE;
                break;
            default:
                break;
        }
    }

    /**
     * Lets outside code switch screens; ST_COLOR and ST_SEIZE are entered only this way.
     */
    public final void setState(byte newState) {
        state = newState;
    }

    /**
     * Must be one of the PENALTY_ values; update() then tests the player's hand against it each
     * frame.
     */
    public final void setPenalty(byte newPenalty) {
        penalty = newPenalty;
    }

    /**
     * Apart from setRoundStarted(), this class only ever sets the flag false.
     */
    public final boolean isRoundStarted() {
        return roundStarted;
    }

    public final void setRoundStarted(boolean isStarted) {
        roundStarted = isStarted;
    }

    /**
     * Lets outside code see that a cut is in progress while the computer branch of update() plays
     * it.
     */
    public final boolean isCutPending() {
        return cutPending;
    }

    public final void setCutPending(boolean isPending) {
        cutPending = isPending;
    }

    /**
     * The dialog shows only while state is ST_PROMPT; DLG_CUT is set only this way.
     */
    public final void setDialog(byte dialog) {
        dialogKind = dialog;
    }

    /**
     * Seats still in play, at most 4.
     */
    public final int getPlayerCount() {
        return playerCount;
    }
}
