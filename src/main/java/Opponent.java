/*
 * Models one seated card player: it keeps a hand of cards as decimal strings, caller-set score
 * figures and fixed per-kind traits, and it animates and draws the player's figure, message
 * bubbles and a two-panel overlay on a 176 x 208 screen. Each update call is one tick for two
 * independent machines. The first is phase, which moves between a random pause, a frame animation
 * that wraps back to the pause, and a mode 2 that only cycles expression and animTick. The second
 * is state, which selects no overlay (5), a panel slide-and-hold (0 to 4) or a 26-tick text bubble
 * (6 to 9). advanceTimer separately drives noticeTimer, which paintBubble tests before showing a
 * short message for seats 1 to 3. paint calls paintTable while an overlay is active and then draws
 * the figure for the current phase, and paintBody and paintHead redraw the same figure at a
 * caller's position from expression and animTick.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Vector;

/**
 * Every field is per instance, including the BitmapFont and the hand, so each seat's Opponent
 * animates, times its bubble and holds its cards without sharing state with the others.
 */
public final class Opponent {

    /**
     * Figure animation mode. update only moves it between 0 (pause) and 1 (frames); 2 is reached
     * only through setPhase. paint has no case for 2, so in that mode it draws only the overlay,
     * while paintBody and paintHead read the counters that phase 2 advances.
     */
    private byte phase;
    /**
     * Pause counter for phase 0. On the tick it exceeds 25 * cycleLength it returns to 0 and phase
     * becomes 1; for example, cycleLength 4 gives a pause of 101 ticks.
     */
    private int cycleTimer;
    /**
     * Pause length in units of 25 ticks. It is rolled from Game.randomRange(15) at construction,
     * at each frame wrap and in reset; a value of 0 makes the pause last a single tick.
     */
    private int cycleLength;
    /**
     * Sprite set, 0 to 4. Every figure-drawing switch and the frame wrap limits branch on it, and
     * a value outside that range matches none of their cases and draws nothing of the figure.
     */
    private byte kind;
    /**
     * Counted only by advanceTimer. paintBubble shows a message while it exceeds 25 * noticeDelay;
     * resetTimer sets it to 0, and advanceTimer's rollover sets it to 5 + Game.randomRange(20).
     */
    private int noticeTimer;
    /**
     * Output of the most recent wrapText call, shared by paintBubble and paintTable. Each text
     * branch that wraps refills it just before drawing.
     */
    private String[] lines;
    /**
     * One font per instance, given spacing 1 in the constructor; paintBubble and the seat 0
     * overlay bubble set that spacing again before drawing.
     */
    private BitmapFont font;
    /**
     * Flag owned by callers through setShouted and hasShouted. reset clears it to false, and no
     * drawing or timing code here reads it.
     */
    private boolean shouted;
    /**
     * Per-kind constant from the constructor: 1, 4, 2, 1 and 3 for kinds 0 to 4. It is only
     * returned by getSpecialChance.
     */
    private int specialChance;
    /**
     * Counts advanceTimer calls made while noticeTimer is past its threshold. When it exceeds 50
     * the message is re-rolled and it goes back to 0.
     */
    private int idleCycles = 0;
    /**
     * Caller-owned figure behind getRoundPoints and setRoundPoints; unlike cardCount, it survives
     * reset.
     */
    private int roundPoints;
    /**
     * Bubble wait in units of 25 advanceTimer calls. Seats 1 to 3 get 5 + Game.randomRange(20)
     * once; seat 0 keeps 0, so its threshold is 0.
     */
    private int noticeDelay;
    /**
     * Ticks since the last frame step in phase 1. It is reset to 0 on each step, including the
     * wrap step, so a new animation starts counting from 0.
     */
    private int subTicks;
    /**
     * Current frame, counted from 1. update keeps it between 1 and the wrap limit for the seat and
     * kind, and paintFrame has a case for every such value.
     */
    private int frame;
    /**
     * Left edge of the right-hand overlay panel: 57 when closed and 96 when fully open. paintTable
     * draws its extra images only at exactly 96.
     */
    private int rightX;
    /**
     * Left edge of the left-hand panel: 74 when closed and 0 when open. paintTable clips image 47
     * to a 63-px window starting here.
     */
    private int leftX;
    /**
     * Shared counter for the state machine in update. For states 6 to 9 it times the 26-tick hold.
     * For other states it is zeroed after each slide step and then times the 26-tick hold once
     * both panels stop.
     */
    private int tickCount;
    /**
     * Set and read only through setScore and getScore.
     */
    private int score;
    /**
     * Card count kept apart from hand: addCard does not change it, callers set it through
     * setCardCount, and reset sets it to 0.
     */
    private int cardCount;
    /**
     * First of four consecutive image indices, spriteBase to spriteBase + 3, that kinds 0 to 2
     * draw as separate layers. For kinds 3 and 4 it equals the single base image (56 or 67) that
     * the drawing code names directly.
     */
    private short spriteBase;
    /**
     * Top-left drawing origin of the figure in screen pixels, set once from seat and kind in the
     * constructor. paint and paintFrame draw relative to it, while paintBody and paintHead take
     * their own x and y.
     */
    private int baseX;
    private int baseY;
    /**
     * Offset of the spriteBase + 1 layer from the origin for kinds 0 to 2. Kinds 3 and 4 leave
     * both offsets at 0, and no drawing path for those kinds reads them.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Selects the bubble text in paintBubble; 4 and 5 share one message. Any other value leaves
     * lines as an earlier call set it.
     */
    private int messageIndex;
    /**
     * Counter advanced only in phase 2. It cycles through 1 to 25 and then 0, 26 ticks per round;
     * paintBody and paintHead switch poses at thresholds such as above 12.
     */
    private int expression;
    /**
     * Counter advanced only in phase 2. It cycles 1 to 11 and then 0, 12 ticks per round;
     * paintBody splits it into 3-tick quarters for kinds 0 to 2 and 2-tick steps for kind 4.
     */
    private int animTick;
    /**
     * Table position 0 to 3, fixed at construction. It picks the screen origin, the frame set and
     * step rate, and which bubble layout is drawn.
     */
    private int seat;
    /**
     * Per-kind constant: 0 for kinds 0 and 3, and 1 for kinds 1, 2 and 4. It is only returned by
     * getPlayStyle.
     */
    private byte playStyle;
    /**
     * Overlay selector: 5 is none, 0 to 4 are panel overlays that slide open and hold, and 6 to 9
     * are text bubbles held for 26 ticks. update returns each to 5 by itself.
     */
    private byte state;
    /**
     * Index into the 49-px cells of image 49 and into the colour names drawn for states 1 and 4;
     * only colours 0 to 3 have names.
     */
    private byte color;
    /**
     * Caller-owned byte behind getOutOfPlay and setOutOfPlay; nothing else here reads or changes
     * it.
     */
    private byte outOfPlay;
    /**
     * Cards as decimal strings, filled by addCard, ordered by sortHand and emptied by reset.
     * getHand exposes this same Vector.
     */
    private Vector hand;

    /**
     * kind picks the sprite set (0 to 4); seat is 0 to 3. Only seat 0 uses the
     * spriteBase/offset sprites, and only seats 1 to 3 get a bubble delay and message.
     */
    public Opponent(int seat, byte kind) {
        this.hand = new Vector();
        this.shouted = false;
        this.cycleTimer = 0;
        this.subTicks = 0;
        // The first pause is 25 * cycleLength + 1 ticks, because update leaves phase 0 only once
        // cycleTimer exceeds that product.
        this.cycleLength = Game.randomRange(15);
        this.frame = 1;
        // Closed panel positions; the end of the hold in update and reset both restore these same
        // two values.
        this.leftX = 74;
        this.rightX = 57;
        this.tickCount = 0;
        this.seat = seat;
        this.kind = kind;
        // Seat 0 keeps noticeDelay at 0; paintBubble has no branch for seat 0, so it shows
        // no bubble even though its timer condition holds.
        if (this.seat != 0) {
            // With noticeDelay d, the bubble first appears after 25 * d + 1 advanceTimer calls;
            // for example, d = 5 gives 126.
            this.noticeDelay = 5 + Game.randomRange(20);
            // Kinds 3 and 4 roll from randomRange(4) rather than randomRange(6), and advanceTimer
            // repeats the same split when it re-rolls.
            switch (this.kind) {
                case 0:
                case 1:
                case 2:
                    this.messageIndex = Game.randomRange(6);
                    break;
                case 3:
                case 4:
                    this.messageIndex = Game.randomRange(4);
                    break;
            }
        }
        // Built from the HighScores character tables, so bubble text uses their glyph set.
        this.font = new BitmapFont((short) 1, HighScores.charWidths, (byte) 11, HighScores.charset);
        this.font.setSpacing(1);
        this.phase = 0;
        this.state = 5;
        this.score = 0;
        this.roundPoints = 0;
        this.cardCount = 0;
        // Sets the per-kind layer offsets, first image and the two constants read by callers.
        // Kinds 3 and 4 set no offsets, so offsetX and offsetY stay 0 for them.
        switch (kind) {
            case 0:
                this.spriteBase = 59;
                this.offsetX = 10;
                this.offsetY = 29;
                this.playStyle = 0;
                this.specialChance = 1;
                break;
            case 1:
                this.offsetX = 9;
                this.offsetY = 23;
                this.spriteBase = 73;
                this.playStyle = 1;
                this.specialChance = 4;
                break;
            case 2:
                this.offsetX = 8;
                this.offsetY = 30;
                this.spriteBase = 63;
                this.playStyle = 1;
                this.specialChance = 2;
                break;
            case 3:
                this.spriteBase = 56;
                this.playStyle = 0;
                this.specialChance = 1;
                break;
            case 4:
                this.spriteBase = 67;
                this.playStyle = 1;
                this.specialChance = 3;
                break;
        }
        // Screen position of each seat on the 176 x 208 canvas; seat 0 kind 1 sits 7 px lower.
        switch (this.seat) {
            case 0:
                this.baseX = 4;
                this.baseY = 119;
                if (this.kind == 1) {
                    this.baseY += 7;
                    break;
                }
                break;
            case 1:
                this.baseX = 33;
                this.baseY = 63;
                break;
            case 2:
                this.baseX = 87;
                this.baseY = 20;
                break;
            case 3:
                this.baseX = 149;
                this.baseY = 63;
                break;
        }
        // Seats 1 to 3 draw different, larger images, so the origin is shifted up and left per
        // kind, e.g. seat 2 kind 0 ends at (68, 13).
        if (this.seat != 0) {
            switch (this.kind) {
                case 0:
                    this.baseX -= 19;
                    this.baseY -= 7;
                    break;
                case 1:
                    this.baseX -= 20;
                    this.baseY -= 4;
                    break;
                case 2:
                    this.baseX -= 18;
                    this.baseY -= 3;
                    break;
                case 3:
                    this.baseX -= 17;
                    this.baseY -= 6;
                    break;
                case 4:
                    this.baseX -= 19;
                    this.baseY -= 7;
                    break;
            }
        }
    }

    /**
     * Advances the figure animation by phase and then, separately, the overlay by state, so one
     * call can both step a frame and move a panel. The two parts touch disjoint fields, so their
     * order does not change the result.
     */
    public final void update() {
        switch (this.phase) {
            case 0:
                ++this.cycleTimer;
                if (this.cycleTimer > 25 * this.cycleLength) {
                    this.cycleTimer = 0;
                    this.phase = 1;
                }
                break;
            case 1:
                ++this.subTicks;
                // Opponents at seat 0 step a frame every 4 ticks; the others step every 5
                // ticks (the check below), and each kind wraps at its own last frame.
                if (this.seat == 0) {
                    // Stepping every 4 ticks, seat 0 kinds 0 to 2 show frames 1 to 16 for 4 ticks
                    // each, 64 ticks in all, before frame 17 becomes 1 and the pause resumes.
                    // Kinds 3 and 4 take 36 ticks for 9 frames.
                    if (this.subTicks > 3) {
                        ++this.frame;
                        switch (this.kind) {
                            case 0:
                            case 1:
                            case 2:
                                if (this.frame > 16) {
                                    this.frame = 1;
                                    // The wrap re-rolls the pause length, so each pause can differ
                                    // in length.
                                    this.cycleLength = Game.randomRange(15);
                                    this.phase = 0;
                                }
                                break;
                            case 3:
                            case 4:
                                if (this.frame > 9) {
                                    this.frame = 1;
                                    this.cycleLength = Game.randomRange(15);
                                    this.phase = 0;
                                }
                                break;
                        }
                        // subTicks is reset only when a step happens, so for seat 0 it counts 1 to
                        // 4 between steps.
                        this.subTicks = 0;
                    }
                    break;
                }
                // Seats 1 to 3 step every 5 ticks: kinds 0 and 1 run 11 frames (55 ticks), kinds 2
                // and 3 run 9 (45 ticks), and kind 4 runs 8 (40 ticks).
                if (this.subTicks > 4) {
                    ++this.frame;
                    switch (this.kind) {
                        case 0:
                        case 1:
                            if (this.frame > 11) {
                                this.frame = 1;
                                this.cycleLength = Game.randomRange(15);
                                this.phase = 0;
                            }
                            break;
                        case 2:
                        case 3:
                            if (this.frame > 9) {
                                this.frame = 1;
                                this.cycleLength = Game.randomRange(15);
                                this.phase = 0;
                            }
                            break;
                        case 4:
                            // The seat check is always true here, because seat 0 left the
                            // phase earlier; kind 4 wraps after frame 8.
                            if (this.seat != 0 && this.frame > 8) {
                                this.frame = 1;
                                this.cycleLength = Game.randomRange(15);
                                this.phase = 0;
                            }
                            break;
                    }
                    this.subTicks = 0;
                }
                break;
            case 2:
                // Phase 2 has no exit of its own. expression cycles 1 to 25 then 0, and animTick
                // cycles 1 to 11 then 0; each wraps in the same tick it passes its limit.
                ++this.expression;
                ++this.animTick;
                if (this.expression > 25) {
                    this.expression = 0;
                }
                if (this.animTick >= 12) {
                    this.animTick = 0;
                    break;
                }
                break;
        }
        // State 5 leaves every overlay counter and panel position untouched.
        switch (this.state) {
            case 5:
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // Starting from tickCount 0, the bubble is held for 26 ticks. The 26th call makes
                // tickCount 26, which switches to state 5 and zeroes the count.
                ++this.tickCount;
                if (this.tickCount > 25) {
                    this.state = 5;
                    this.tickCount = 0;
                    break;
                }
                break;
            default:
                // Every state other than 5 to 9 takes this branch: the panels slide open and are
                // then held.
                ++this.tickCount;
                // The hold starts only once both panels are at their limits. tickCount counts up
                // from the 0 left by the final slide step, so the hold also lasts 26 ticks.
                if (this.leftX == 0 && this.rightX == 96) {
                    if (this.tickCount > 25) {
                        this.state = 5;
                        this.tickCount = 0;
                        // Restoring the closed positions here lets the next overlay slide from the
                        // start without a call to reset.
                        this.leftX = 74;
                        this.rightX = 57;
                        break;
                    }
                } else if (this.tickCount > 0) {
                    this.leftX -= 10;
                    this.rightX += 10;
                    // leftX takes 8 steps from 74 (74, 64, ... 4, then -6 clamped to 0), while
                    // rightX takes 4 (57, 67, 77, 87, then 97 clamped to 96). The right panel
                    // therefore waits at 96 for the left one.
                    if (this.leftX < 0) {
                        this.leftX = 0;
                    }
                    if (this.rightX > 96) {
                        this.rightX = 96;
                    }
                    this.tickCount = 0;
                    break;
                }
                break;
        }
    }

    /**
     * Times the message bubble apart from update, so its pace depends on how often the caller runs
     * it. With noticeDelay 10, noticeTimer passes 250 on call 251 and idleCycles then rises each
     * call. On call 301 idleCycles reaches 51 and the rollover runs, so paintBubble finds its
     * condition true after calls 251 to 300.
     */
    public final void advanceTimer() {
        ++this.noticeTimer;
        // Once past the threshold, every further call adds to idleCycles. noticeTimer itself keeps
        // counting, so the condition stays true until the rollover or resetTimer.
        if (this.noticeTimer > 25 * this.noticeDelay) {
            ++this.idleCycles;
        }
        // The rollover runs in the same call that lifts idleCycles to 51 and picks a new message
        // with the same per-kind split as the constructor.
        if (this.idleCycles > 50) {
            // noticeTimer restarts at 5 + Game.randomRange(20) rather than 0, and noticeDelay is
            // not re-rolled, so later waits use the same threshold.
            this.noticeTimer = 5 + Game.randomRange(20);
            switch (this.kind) {
                case 0:
                case 1:
                case 2:
                    this.messageIndex = Game.randomRange(6);
                    break;
                case 3:
                case 4:
                    this.messageIndex = Game.randomRange(4);
                    break;
            }
            this.idleCycles = 0;
        }
    }

    /**
     * Draws this player for one screen update: the overlay first when state is not 5, then the
     * figure for phase 0 or 1. Phase 2 adds nothing beyond the overlay. After a phase 0 draw the
     * clip may be left at a small window.
     */
    public final void paint(Painter painter) {
        // The overlay is painted before the figure, so the figure is drawn over it.
        if (this.state != 5) {
            this.paintTable(painter);
        }
        // For every seat and kind, phase 0 draws the same picture as frame 1 of paintFrame, so the
        // switch between pause and animation shows no jump.
        switch (this.phase) {
            case 0:
                painter.setClip(0, 0, 176, 208);
                if (this.seat != 0) {
                    switch (this.kind) {
                        case 0:
                            painter.drawImage(20, this.baseX + 9, this.baseY + 31);
                            painter.drawImage(22, this.baseX, this.baseY);
                            break;
                        case 1:
                            painter.drawImage(31, this.baseX + 5, this.baseY + 27);
                            // The 40 x 30 clip shows only the top cell of image 33; paintFrame
                            // shows lower parts of the same image by drawing it 31 or 62 px
                            // higher.
                            painter.setClip(this.baseX, this.baseY, 40, 30);
                            painter.drawImage(33, this.baseX, this.baseY);
                            break;
                        case 2:
                            painter.drawImage(24, this.baseX, this.baseY);
                            break;
                        case 3:
                            painter.drawImage(17, this.baseX, this.baseY);
                            // Images 18 and 19 are drawn through windows of 24 x 14 and 11 x 15 at
                            // their own positions, showing only their first cell.
                            painter.setClip(this.baseX + 5, this.baseY + 13, 24, 14);
                            painter.drawImage(18, this.baseX + 5, this.baseY + 13);
                            painter.setClip(this.baseX + 6, this.baseY + 23, 11, 15);
                            painter.drawImage(19, this.baseX + 6, this.baseY + 23);
                            break;
                        case 4:
                            painter.drawImage(27, this.baseX + 12, this.baseY + 31);
                            painter.drawImage(29, this.baseX, this.baseY);
                            painter.drawImage(28, this.baseX + 11, this.baseY + 20);
                            break;
                    }
                } else {
                    switch (this.kind) {
                        case 0:
                        case 1:
                        case 2:
                            painter.setClip(0, 0, 176, 208);
                            if (this.kind == 0) {
                                // spriteBase is centred under the left half of spriteBase + 2 and
                                // placed at its bottom. For example, with spriteBase + 2 40 px
                                // wide and spriteBase 12 px wide, x = baseX + (20 - 12) / 2 =
                                // baseX + 4; kinds 1 and 2 sit 5 px higher.
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            // The clip keeps only the left half of spriteBase + 2; frames 11 to 16
                            // draw it half a width to the left so that the right half shows
                            // instead.
                            painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                            painter.drawImage(this.spriteBase + 2, this.baseX, this.baseY);
                            // spriteBase + 1 is seen through a 12-px-high window at the offsets,
                            // so each draw shows one 12-px band. The second draw, 12 px higher,
                            // lays rows 12 to 23 over rows 0 to 11 in the same window.
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY - 12);
                            break;
                        case 3:
                            painter.drawImage(56, this.baseX, this.baseY);
                            break;
                        case 4:
                            painter.drawImage(67, this.baseX, this.baseY);
                            break;
                    }
                }
                break;
            case 1:
                // paintFrame can return with a small clip set, so the full screen is restored
                // here.
                this.paintFrame(painter);
                painter.setClip(0, 0, 176, 208);
                break;
        }
    }

    /**
     * Draws the current frame of the figure at baseX and baseY, with one set of cases for seats 1
     * to 3 and another for seat 0. Most poses reuse a base image and move other image strips
     * behind small clip windows, so a different band of the same image shows.
     */
    public final void paintFrame(Painter painter) {
        painter.setClip(0, 0, 176, 208);
        if (this.seat != 0) {
            switch (this.kind) {
                case 0:
                    switch (this.frame) {
                        case 1:
                        case 3:
                        case 5:
                            // Frames 1, 3 and 5 are the plain pose, and frames 2, 4 and 11 add
                            // image 21. Frames 6 to 10 draw images 22 and 21 one pixel lower.
                            painter.drawImage(20, this.baseX + 9, this.baseY + 31);
                            painter.drawImage(22, this.baseX, this.baseY);
                            break;
                        case 2:
                        case 4:
                        case 11:
                            painter.drawImage(20, this.baseX + 9, this.baseY + 31);
                            painter.drawImage(22, this.baseX, this.baseY);
                            painter.drawImage(21, this.baseX + 6, this.baseY + 16);
                            break;
                        case 6:
                            painter.drawImage(20, this.baseX + 9, this.baseY + 31);
                            painter.drawImage(22, this.baseX, this.baseY + 1);
                            painter.drawImage(21, this.baseX + 6, this.baseY + 17);
                            break;
                        case 7:
                        case 9:
                            painter.drawImage(20, this.baseX + 9, this.baseY + 31);
                            painter.drawImage(22, this.baseX, this.baseY + 1);
                            painter.drawImage(21, this.baseX + 6, this.baseY + 17);
                            // Image 23 shows through an 11 x 12 window. Frames 7 and 9 show its
                            // top 12 rows; frames 8 and 10 move the window 3 px down and the image
                            // 12 px up to show rows 12 to 23.
                            painter.setClip(this.baseX + 28, this.baseY + 24, 11, 12);
                            painter.drawImage(23, this.baseX + 28, this.baseY + 24);
                            break;
                        case 8:
                        case 10:
                            painter.drawImage(20, this.baseX + 9, this.baseY + 31);
                            painter.drawImage(22, this.baseX, this.baseY + 1);
                            painter.drawImage(21, this.baseX + 6, this.baseY + 17);
                            painter.setClip(this.baseX + 28, this.baseY + 27, 11, 12);
                            painter.drawImage(23, this.baseX + 28, this.baseY + 15);
                            break;
                    }
                    break;
                case 1:
                    switch (this.frame) {
                        case 1:
                        case 3:
                        case 5:
                        case 6:
                            // Frames 1, 3, 5 and 6 show the top 30 rows of image 33. Frames 2 and
                            // 4 show rows 31 to 60, and frames 7 to 11 show rows 62 to 91.
                            painter.drawImage(31, this.baseX + 5, this.baseY + 27);
                            painter.setClip(this.baseX, this.baseY, 40, 30);
                            painter.drawImage(33, this.baseX, this.baseY);
                            break;
                        case 2:
                        case 4:
                            painter.drawImage(31, this.baseX + 5, this.baseY + 27);
                            painter.setClip(this.baseX, this.baseY, 40, 30);
                            painter.drawImage(33, this.baseX, this.baseY - 31);
                            break;
                        case 7:
                            painter.drawImage(31, this.baseX + 5, this.baseY + 27);
                            painter.setClip(this.baseX, this.baseY, 40, 30);
                            painter.drawImage(33, this.baseX, this.baseY - 62);
                            break;
                        case 8:
                            painter.drawImage(31, this.baseX + 5, this.baseY + 27);
                            painter.setClip(this.baseX, this.baseY, 40, 30);
                            painter.drawImage(33, this.baseX, this.baseY - 62);
                            // Frames 8 to 11 add the top-left 4 x 4 corner of image 32, 34 px
                            // right of and 15 px below the origin.
                            painter.setClip(this.baseX + 34, this.baseY + 15, 4, 4);
                            painter.drawImage(32, this.baseX + 34, this.baseY + 15);
                            break;
                        case 9:
                        case 10:
                        case 11:
                            painter.drawImage(31, this.baseX + 5, this.baseY + 27);
                            painter.setClip(this.baseX, this.baseY, 40, 30);
                            painter.drawImage(33, this.baseX, this.baseY - 62);
                            painter.setClip(this.baseX + 34, this.baseY + 15, 4, 4);
                            painter.drawImage(32, this.baseX + 34, this.baseY + 15);
                            // Frames 9 to 11 also show rows 17 to 29 of image 32 in a 17 x 13
                            // window that starts 5 px above the origin.
                            painter.setClip(this.baseX + 26, this.baseY - 5, 17, 13);
                            painter.drawImage(32, this.baseX + 26, this.baseY - 22);
                            break;
                    }
                    break;
                case 2:
                    switch (this.frame) {
                        case 1:
                        case 3:
                        case 5:
                            painter.drawImage(24, this.baseX, this.baseY);
                            break;
                        case 2:
                        case 4:
                        case 7:
                            painter.drawImage(24, this.baseX, this.baseY);
                            // Image 25 is seen through a 29 x 8 window 14 px below the origin.
                            // Drawn at +6 it shows rows 8 to 15; drawn at +14, on frame 6 only, it
                            // shows rows 0 to 7.
                            painter.setClip(this.baseX + 5, this.baseY + 14, 29, 8);
                            painter.drawImage(25, this.baseX + 5, this.baseY + 6);
                            break;
                        case 6:
                            painter.drawImage(24, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 14, 29, 8);
                            painter.drawImage(25, this.baseX + 5, this.baseY + 14);
                            break;
                        case 8:
                            painter.drawImage(24, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 14, 29, 8);
                            painter.drawImage(25, this.baseX + 5, this.baseY + 6);
                            // Frames 8 and 9 add image 26 through a 13 x 14 window. Frame 8 shows
                            // its rows 0 to 13, and frame 9, drawn 14 px higher, shows rows 14 to
                            // 27.
                            painter.setClip(this.baseX + 31, this.baseY + 20, 13, 14);
                            painter.drawImage(26, this.baseX + 31, this.baseY + 20);
                            break;
                        case 9:
                            painter.drawImage(24, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 14, 29, 8);
                            painter.drawImage(25, this.baseX + 5, this.baseY + 6);
                            painter.setClip(this.baseX + 31, this.baseY + 20, 13, 14);
                            painter.drawImage(26, this.baseX + 31, this.baseY + 6);
                            break;
                    }
                    break;
                case 3:
                    switch (this.frame) {
                        case 1:
                        case 3:
                        case 5:
                            // Image 18 moves up 15 px per frame behind its window: frames 2 and 4
                            // show from row 15, 6 from row 30, 7 from row 45 and 8 from row 60,
                            // and frame 9 returns to row 0. Image 19 shows from row 15 on frame 8
                            // and from row 30 on frame 9.
                            painter.drawImage(17, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 13, 24, 14);
                            painter.drawImage(18, this.baseX + 5, this.baseY + 13);
                            painter.setClip(this.baseX + 6, this.baseY + 23, 11, 15);
                            painter.drawImage(19, this.baseX + 6, this.baseY + 23);
                            break;
                        case 2:
                        case 4:
                            painter.drawImage(17, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 13, 24, 15);
                            painter.drawImage(18, this.baseX + 5, this.baseY - 2);
                            painter.setClip(this.baseX + 6, this.baseY + 23, 11, 15);
                            painter.drawImage(19, this.baseX + 6, this.baseY + 23);
                            break;
                        case 6:
                            painter.drawImage(17, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 13, 24, 15);
                            painter.drawImage(18, this.baseX + 5, this.baseY - 17);
                            painter.setClip(this.baseX + 6, this.baseY + 23, 11, 15);
                            painter.drawImage(19, this.baseX + 6, this.baseY + 23);
                            break;
                        case 7:
                            painter.drawImage(17, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 13, 24, 15);
                            painter.drawImage(18, this.baseX + 5, this.baseY - 32);
                            painter.setClip(this.baseX + 6, this.baseY + 23, 11, 15);
                            painter.drawImage(19, this.baseX + 6, this.baseY + 23);
                            break;
                        case 8:
                            painter.drawImage(17, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 13, 24, 15);
                            painter.drawImage(18, this.baseX + 5, this.baseY - 47);
                            painter.setClip(this.baseX + 6, this.baseY + 23, 11, 15);
                            painter.drawImage(19, this.baseX + 6, this.baseY + 8);
                            break;
                        case 9:
                            painter.drawImage(17, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 5, this.baseY + 13, 24, 15);
                            painter.drawImage(18, this.baseX + 5, this.baseY + 13);
                            painter.setClip(this.baseX + 6, this.baseY + 23, 11, 15);
                            painter.drawImage(19, this.baseX + 6, this.baseY - 7);
                            break;
                    }
                    break;
                case 4:
                    switch (this.frame) {
                        case 1:
                        case 3:
                            // Frames 1 and 3 add image 28 and frames 2 and 4 omit it. Frames 5 to
                            // 8 instead show image 30 through an 18 x 13 window: rows 0 to 12 on 5
                            // and 7 and rows 13 to 25 on 6 and 8, with image 29 one pixel lower on
                            // 5 and 7.
                            painter.drawImage(27, this.baseX + 12, this.baseY + 31);
                            painter.drawImage(29, this.baseX, this.baseY);
                            painter.drawImage(28, this.baseX + 11, this.baseY + 20);
                            break;
                        case 2:
                        case 4:
                            painter.drawImage(27, this.baseX + 12, this.baseY + 31);
                            painter.drawImage(29, this.baseX, this.baseY);
                            break;
                        case 5:
                        case 7:
                            painter.drawImage(27, this.baseX + 12, this.baseY + 31);
                            painter.drawImage(29, this.baseX, this.baseY + 1);
                            painter.setClip(this.baseX + 23, this.baseY + 29, 18, 13);
                            painter.drawImage(30, this.baseX + 23, this.baseY + 29);
                            break;
                        case 6:
                        case 8:
                            painter.drawImage(27, this.baseX + 12, this.baseY + 31);
                            painter.drawImage(29, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 23, this.baseY + 29, 18, 13);
                            painter.drawImage(30, this.baseX + 23, this.baseY + 16);
                            break;
                    }
                    break;
            }
        }
        // At seat 0, kinds 0 to 2 have 16 frames and kinds 3 and 4 have 9, matching the wrap
        // limits in update.
        if (this.seat == 0) {
            painter.setClip(0, 0, 176, 208);
            switch (this.kind) {
                case 0:
                case 1:
                case 2:
                    switch (this.frame) {
                        // Frames 1, 6, 8 and 10 draw the four layers at rest: spriteBase centred
                        // below, the left half of spriteBase + 2, and bands 0 and 1 of spriteBase
                        // + 1 in one 12-px window.
                        case 1:
                        case 6:
                        case 8:
                        case 10:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                            painter.drawImage(this.spriteBase + 2, this.baseX, this.baseY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY - 12);
                            painter.setClip(0, 0, 176, 208);
                            break;
                        // Frames 2 to 5 repeat the resting pose but nudge the second band of
                        // spriteBase + 1 by one pixel: left on 2, up on 3, right on 4 and down on
                        // 5.
                        case 2:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                            painter.drawImage(this.spriteBase + 2, this.baseX, this.baseY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX - 1, this.baseY + this.offsetY - 12);
                            painter.setClip(0, 0, 176, 208);
                            break;
                        case 3:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                            painter.drawImage(this.spriteBase + 2, this.baseX, this.baseY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY - 12 - 1);
                            painter.setClip(0, 0, 176, 208);
                            break;
                        case 4:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                            painter.drawImage(this.spriteBase + 2, this.baseX, this.baseY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX + 1, this.baseY + this.offsetY - 12);
                            painter.setClip(0, 0, 176, 208);
                            break;
                        case 5:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                            painter.drawImage(this.spriteBase + 2, this.baseX, this.baseY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY - 12 + 1);
                            painter.setClip(0, 0, 176, 208);
                            break;
                        // Frames 7 and 9 replace both bands with a single draw 24 px higher,
                        // showing rows 24 to 35 of spriteBase + 1.
                        case 7:
                        case 9:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                            painter.drawImage(this.spriteBase + 2, this.baseX, this.baseY);
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY - 24);
                            painter.setClip(0, 0, 176, 208);
                            break;
                        case 11:
                        case 13:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            // For frames 11 to 16, spriteBase + 2 is drawn half its width to the
                            // left, so its right half fills the same window; for kind 2 the window
                            // and image are 1 px higher.
                            if (this.kind == 2) {
                                painter.setClip(this.baseX, this.baseY - 1, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                                painter.drawImage(this.spriteBase + 2, this.baseX - painter.imageWidth(this.spriteBase + 2) / 2, this.baseY - 1);
                            } else {
                                painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                                painter.drawImage(this.spriteBase + 2, this.baseX - painter.imageWidth(this.spriteBase + 2) / 2, this.baseY);
                            }
                            // The band window sits 3 px above the offset. Drawing 39 px higher
                            // shows rows 36 to 47 of spriteBase + 1 on frames 11 to 14, and
                            // drawing 27 px higher on frames 15 and 16 shows rows 24 to 35.
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY - 3, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY - 36 - 3);
                            painter.setClip(0, 0, 176, 208);
                            // spriteBase + 3 is shown through a 14 x 23 window whose position
                            // depends on kind. Frames 11 and 13 show its first 14-px column, and
                            // frames 12 and 14 to 16 draw it 14 px left to show the second. For
                            // kinds 1 and 2 the window starts one pixel left of the image.
                            if (this.kind == 0) {
                                painter.setClip(this.baseX + 29, this.baseY + 33, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29, this.baseY + 33);
                                break;
                            } else if (this.kind == 1) {
                                painter.setClip(this.baseX + 28, this.baseY + 26, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29, this.baseY + 26);
                                break;
                            } else if (this.kind == 2) {
                                painter.setClip(this.baseX + 28, this.baseY + 37, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29, this.baseY + 37);
                                break;
                            }
                            break;
                        case 12:
                        case 14:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            if (this.kind == 2) {
                                painter.setClip(this.baseX, this.baseY - 1, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                                painter.drawImage(this.spriteBase + 2, this.baseX - painter.imageWidth(this.spriteBase + 2) / 2, this.baseY - 1);
                            } else {
                                painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                                painter.drawImage(this.spriteBase + 2, this.baseX - painter.imageWidth(this.spriteBase + 2) / 2, this.baseY);
                            }
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY - 3, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY - 36 - 3);
                            painter.setClip(0, 0, 176, 208);
                            if (this.kind == 0) {
                                painter.setClip(this.baseX + 29, this.baseY + 33, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29 - 14, this.baseY + 33);
                                break;
                            } else if (this.kind == 1) {
                                painter.setClip(this.baseX + 28, this.baseY + 26, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29 - 14, this.baseY + 26);
                                break;
                            } else if (this.kind == 2) {
                                painter.setClip(this.baseX + 28, this.baseY + 37, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29 - 14, this.baseY + 37);
                                break;
                            }
                            break;
                        case 15:
                        case 16:
                            if (this.kind == 0) {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2));
                            } else {
                                painter.drawImage(this.spriteBase, this.baseX + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, this.baseY + painter.imageHeight(this.spriteBase + 2) - 5);
                            }
                            if (this.kind == 2) {
                                painter.setClip(this.baseX, this.baseY - 1, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                                painter.drawImage(this.spriteBase + 2, this.baseX - painter.imageWidth(this.spriteBase + 2) / 2, this.baseY - 1);
                            } else {
                                painter.setClip(this.baseX, this.baseY, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                                painter.drawImage(this.spriteBase + 2, this.baseX - painter.imageWidth(this.spriteBase + 2) / 2, this.baseY);
                            }
                            painter.setClip(this.baseX + this.offsetX, this.baseY + this.offsetY - 3, painter.imageWidth(this.spriteBase + 1), 12);
                            painter.drawImage(this.spriteBase + 1, this.baseX + this.offsetX, this.baseY + this.offsetY - 24 - 3);
                            painter.setClip(0, 0, 176, 208);
                            if (this.kind == 0) {
                                painter.setClip(this.baseX + 29, this.baseY + 33, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29 - 14, this.baseY + 33);
                                break;
                            } else if (this.kind == 1) {
                                painter.setClip(this.baseX + 28, this.baseY + 26, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29 - 14, this.baseY + 26);
                                break;
                            } else if (this.kind == 2) {
                                painter.setClip(this.baseX + 28, this.baseY + 37, 14, 23);
                                painter.drawImage(this.spriteBase + 3, this.baseX + 29 - 14, this.baseY + 37);
                                break;
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (this.frame) {
                        case 1:
                        case 3:
                        case 5:
                        case 6:
                            // Frames 2, 4 and 7 show the top 8 rows of image 58 through a 12 x 8
                            // window. Frames 8 and 9 show rows 8 to 15 and leave that window as
                            // the clip, which paint resets afterwards.
                            painter.drawImage(56, this.baseX, this.baseY);
                            break;
                        case 2:
                        case 4:
                        case 7:
                            painter.drawImage(56, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 26, this.baseY + 43, 12, 8);
                            painter.drawImage(58, this.baseX + 26, this.baseY + 43);
                            painter.setClip(0, 0, 176, 208);
                            break;
                        case 8:
                        case 9:
                            painter.drawImage(56, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 26, this.baseY + 43, 12, 8);
                            painter.drawImage(58, this.baseX + 26, this.baseY + 43 - 8);
                            break;
                    }
                    break;
                case 4:
                    switch (this.frame) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                            // Frames 2 and 4 add image 68 without a clip. Frames 6 and 8 show the
                            // top 10 x 10 cell of image 70, and frame 9 shows the cell below it.
                            painter.drawImage(67, this.baseX, this.baseY);
                            break;
                        case 2:
                        case 4:
                            painter.drawImage(67, this.baseX, this.baseY);
                            painter.drawImage(68, this.baseX + 21, this.baseY + 35);
                            break;
                        case 6:
                        case 8:
                            painter.drawImage(67, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 33, this.baseY + 45, 10, 10);
                            painter.drawImage(70, this.baseX + 33, this.baseY + 45);
                            break;
                        case 9:
                            painter.drawImage(67, this.baseX, this.baseY);
                            painter.setClip(this.baseX + 33, this.baseY + 45, 10, 10);
                            painter.drawImage(70, this.baseX + 33, this.baseY + 45 - 10);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Draws the message bubble for seats 1 to 3 once noticeTimer exceeds 25 * noticeDelay; seat 0
     * matches no case in the seat switch. The colour is left black after a bubble is drawn and
     * white otherwise.
     */
    public final void paintBubble(Painter painter) {
        painter.setRgb(255, 255, 255);
        this.font.setSpacing(1);
        painter.setClip(0, 0, 176, 208);
        if (this.noticeTimer > 25 * this.noticeDelay) {
            switch (this.seat) {
                case 1:
                    // Seat 1's box is 55 x 23 at (5, 20). Text starts at x 6 and is wrapped to 50
                    // px, inside the box width.
                    painter.fillRoundedBox(5, 20, 55, 23, 10, 10);
                    painter.setRgb(0, 0, 0);
                    painter.strokeRoundedBox(5, 20, 55, 23, 10, 10);
                    switch (this.messageIndex) {
                        case 0:
                            this.lines = this.font.wrapText("BE QUICK !".toCharArray(), 50);
                            break;
                        case 1:
                            this.lines = this.font.wrapText("IT'S YOUR TUNR !".toCharArray(), 50);
                            break;
                        case 2:
                            this.lines = this.font.wrapText("ARE YOU HAVING TEA ?".toCharArray(), 50);
                            break;
                        case 3:
                            this.lines = this.font.wrapText("COME ON ! HURRY UP !".toCharArray(), 50);
                            break;
                        case 4:
                        case 5:
                            this.lines = this.font.wrapText("WOO! WOO!".toCharArray(), 50);
                            break;
                    }
                    // Wrapped lines are drawn 7 px apart from y 22, so a third line lands at y 36,
                    // still inside the box, which ends at y 43.
                    for (int i = 0; i < this.lines.length; ++i) {
                        this.font.drawText(painter, 6, 22 + i * 7, this.lines[i]);
                    }
                    // A 4 x 5 piece of image 38 is drawn at y 43, the box's bottom edge.
                    painter.drawSprite(38, 7, 43, 4, 5, -4, 0, DirectGraphics.FLIP_VERTICAL);
                    break;
                case 2:
                    // Seat 2 uses a box at (105, 5) with the same size and wrap width; its lines
                    // start at x 106, y 6.
                    painter.fillRoundedBox(105, 5, 55, 23, 10, 10);
                    painter.setRgb(0, 0, 0);
                    painter.strokeRoundedBox(105, 5, 55, 23, 10, 10);
                    switch (this.messageIndex) {
                        case 0:
                            this.lines = this.font.wrapText("BE QUICK !".toCharArray(), 50);
                            break;
                        case 1:
                            this.lines = this.font.wrapText("IT'S YOUR TUNR !".toCharArray(), 50);
                            break;
                        case 2:
                            this.lines = this.font.wrapText("ARE YOU HAVING TEA ?".toCharArray(), 50);
                            break;
                        case 3:
                            this.lines = this.font.wrapText("COME ON ! HURRY UP !".toCharArray(), 50);
                            break;
                        case 4:
                        case 5:
                            this.lines = this.font.wrapText("WOO! WOO!".toCharArray(), 50);
                            break;
                    }
                    for (int i = 0; i < this.lines.length; ++i) {
                        this.font.drawText(painter, 106, 6 + i * 7, this.lines[i]);
                    }
                    // For seat 2, the 4 x 5 piece is drawn through a clip at (107, 28), the box's
                    // bottom edge, rather than through drawSprite.
                    painter.setClip(107, 28, 4, 5);
                    painter.drawImage(38, 107, 28);
                    break;
                case 3:
                    // Seat 3's box is at (116, 119), and its lines start at y 121. The piece of
                    // image 38 is drawn at (160, 115), four pixels above the box top.
                    painter.fillRoundedBox(116, 119, 55, 23, 10, 10);
                    painter.setRgb(0, 0, 0);
                    painter.strokeRoundedBox(116, 119, 55, 23, 10, 10);
                    switch (this.messageIndex) {
                        case 0:
                            this.lines = this.font.wrapText("BE QUICK !".toCharArray(), 50);
                            break;
                        case 1:
                            this.lines = this.font.wrapText("IT'S YOUR TUNR !".toCharArray(), 50);
                            break;
                        case 2:
                            this.lines = this.font.wrapText("ARE YOU HAVING TEA ?".toCharArray(), 50);
                            break;
                        case 3:
                            this.lines = this.font.wrapText("COME ON ! HURRY UP !".toCharArray(), 50);
                            break;
                        case 4:
                        case 5:
                            this.lines = this.font.wrapText("WOO! WOO!".toCharArray(), 50);
                            break;
                    }
                    for (int i = 0; i < this.lines.length; ++i) {
                        this.font.drawText(painter, 117, 121 + i * 7, this.lines[i]);
                    }
                    painter.drawSprite(38, 160, 115, 4, 5, 0, 0, DirectGraphics.FLIP_VERTICAL);
                    break;
            }
            // The full clip is restored after the bubble because the seat 2 branch narrows it.
            painter.setClip(0, 0, 176, 208);
        }
    }

    /**
     * Card indices are stored as decimal strings; sortHand parses them back, so every element must
     * be a decimal integer string.
     */
    public final void addCard(int card) {
        // Only the hand grows: cardCount is not changed here, and a card already present is added
        // again as a separate entry.
        this.hand.addElement(String.valueOf(card));
    }

    /**
     * Draws the overlay selected by state. States 0 to 4 get a full-width striped backdrop, two
     * images and two sliding panels; states 6 to 9 get a text bubble placed by seat. The panel
     * images show only as far as leftX and rightX have slid, and the extra pieces for states 0 to
     * 4 appear only once rightX has reached 96.
     */
    public final void paintTable(Painter painter) {
        // The backdrop and left panel are drawn for every state outside 6 to 9; the bubble states
        // go straight to the switch.
        if (this.state != 7 && this.state != 6 && this.state != 8 && this.state != 9) {
            painter.setClip(0, 0, 176, 208);
            painter.setRgb(102, 0, 0);
            // Thirteen 3-px bars at y 0, 4, ... 48, with one-pixel lines at y 3, 7, ... 47, fill
            // rows 0 to 50. Together with the bands below, every row from 0 to 100 is painted
            // across the full width before the images.
            for (int i = 0; i < 13; ++i) {
                painter.fillRect(0, 4 * i, 176, 3);
            }
            painter.fillRect(0, 90, 176, 3);
            painter.fillRect(0, 94, 176, 3);
            painter.fillRect(0, 98, 176, 3);
            painter.setRgb(255, 102, 0);
            for (int i = 0; i < 12; ++i) {
                painter.drawLine(0, 3 + 4 * i, 176, 3 + 4 * i);
            }
            painter.fillRect(0, 52, 176, 5);
            painter.fillRect(0, 59, 176, 4);
            painter.fillRect(0, 77, 176, 4);
            painter.fillRect(0, 84, 176, 2);
            painter.drawLine(0, 89, 176, 89);
            painter.drawLine(0, 93, 176, 93);
            painter.drawLine(0, 97, 176, 97);
            painter.setRgb(255, 255, 255);
            painter.fillRect(0, 49, 176, 3);
            painter.fillRect(0, 72, 176, 5);
            painter.fillRect(0, 86, 176, 3);
            painter.setRgb(255, 153, 51);
            painter.fillRect(0, 57, 176, 2);
            painter.fillRect(0, 63, 176, 9);
            painter.fillRect(0, 81, 176, 3);
            // Image 55 is drawn at the origin over the backdrop, before the left panel.
            painter.drawImage(55, 0, 0);
            // The left panel is a 63 x 70 window at leftX. Image 47 is shifted left by 63 * kind
            // so only this kind's cell shows; for example, kind 2 draws it at leftX - 126.
            painter.setClip(this.leftX, 23, 63, 70);
            painter.drawImage(47, this.leftX - 63 * this.kind, 23);
        }
        switch (this.state) {
            case 0:
                // In state 0 the right panel shows the color cell of image 49 through a 49-px
                // window; for example, color 3 draws it at rightX - 147. Image 4 appears only when
                // rightX is 96.
                painter.setClip(this.rightX, 0, 49, 75);
                painter.drawImage(49, this.rightX - 49 * this.color, 23);
                // Image 3 is sliced by column for each state: state 2 shows columns 0 to 17, state
                // 0 columns 18 to 39, state 3 columns 40 to 60 and state 1 columns 61 to 81.
                painter.setClip(this.rightX + 8, 19, 22, 47);
                painter.drawImage(3, this.rightX - 10, 42);
                if (this.rightX == 96) {
                    painter.setClip(0, 0, 176, 208);
                    painter.drawImage(4, 106, 67);
                    break;
                }
                break;
            case 1:
                painter.setClip(this.rightX, 0, 49, 75);
                // States 1 and 4 draw image 49 at rightX - 196, which is 4 * 49, so they show its
                // fifth 49-px cell whatever color holds.
                painter.drawImage(49, this.rightX - 196, 23);
                painter.setClip(this.rightX + 9, 19, 21, 47);
                painter.drawImage(3, this.rightX - 52, 42);
                // Once the panel is fully open, states 1 and 4 add a bubble naming the colour,
                // followed by a chip from image 46.
                if (this.rightX == 96) {
                    painter.setClip(0, 0, 176, 208);
                    painter.setRgb(255, 255, 255);
                    painter.fillRoundedBox(63, 15, 60, 15, 10, 10);
                    painter.setRgb(0, 0, 0);
                    painter.strokeRoundedBox(63, 15, 60, 15, 10, 10);
                    painter.setClip(65, 30, 4, 5);
                    painter.drawImage(38, 65, 30);
                    // Each colour shows a different 7-px column range of image 46 just right of
                    // its word. For example, colour 3 clips at x 93 and draws at 72, showing
                    // columns 21 to 27; colour 0 shows columns 0 to 6.
                    switch (this.color) {
                        case 0:
                            this.font.drawText(painter, 67, 20, "BLUE !");
                            painter.setClip(99, 20, 7, 7);
                            painter.drawImage(46, 99, 18);
                            break;
                        case 1:
                            this.font.drawText(painter, 67, 20, "YELLOW !");
                            painter.setClip(109, 20, 7, 7);
                            painter.drawImage(46, 102, 20);
                            break;
                        case 2:
                            this.font.drawText(painter, 67, 20, "GREEN !");
                            painter.setClip(104, 20, 7, 7);
                            painter.drawImage(46, 90, 18);
                            break;
                        case 3:
                            this.font.drawText(painter, 67, 20, "RED !");
                            painter.setClip(93, 20, 7, 7);
                            painter.drawImage(46, 72, 20);
                            break;
                    }
                    painter.setClip(0, 0, 176, 208);
                    // State 1 ends with image 5 at (106, 60); state 4 puts image 8 in the same
                    // place.
                    painter.drawImage(5, 106, 60);
                    break;
                }
                break;
            case 2:
                painter.setClip(this.rightX, 0, 49, 75);
                painter.drawImage(49, this.rightX - 49 * this.color, 23);
                painter.setClip(this.rightX + 10, 19, 18, 47);
                painter.drawImage(3, this.rightX + 10, 42);
                if (this.rightX == 96) {
                    painter.setClip(0, 0, 176, 208);
                    painter.drawImage(7, 106, 68);
                    break;
                }
                break;
            case 3:
                painter.setClip(this.rightX, 0, 49, 75);
                painter.drawImage(49, this.rightX - 49 * this.color, 23);
                painter.setClip(this.rightX + 10, 19, 21, 47);
                painter.drawImage(3, this.rightX + 10 - 40, 42);
                if (this.rightX == 96) {
                    painter.setClip(0, 0, 176, 208);
                    // State 3's final image is placed at x 96, ten pixels left of the x 106 used
                    // by states 0 and 2.
                    painter.drawImage(6, 96, 67);
                    break;
                }
                break;
            case 4:
                painter.setClip(this.rightX, 0, 49, 75);
                // State 4 has no slice of image 3, unlike states 0 to 3.
                painter.drawImage(49, this.rightX - 196, 23);
                if (this.rightX == 96) {
                    painter.setClip(0, 0, 176, 208);
                    painter.setRgb(255, 255, 255);
                    painter.fillRoundedBox(63, 15, 60, 15, 10, 10);
                    painter.setRgb(0, 0, 0);
                    painter.strokeRoundedBox(63, 15, 60, 15, 10, 10);
                    painter.setClip(65, 30, 4, 5);
                    painter.drawImage(38, 65, 30);
                    switch (this.color) {
                        case 0:
                            this.font.drawText(painter, 67, 20, "BLUE !");
                            painter.setClip(99, 20, 7, 7);
                            painter.drawImage(46, 99, 20);
                            break;
                        case 1:
                            this.font.drawText(painter, 67, 20, "YELLOW !");
                            painter.setClip(109, 20, 7, 7);
                            painter.drawImage(46, 102, 20);
                            break;
                        case 2:
                            this.font.drawText(painter, 67, 20, "GREEN !");
                            painter.setClip(104, 20, 7, 7);
                            painter.drawImage(46, 90, 20);
                            break;
                        case 3:
                            this.font.drawText(painter, 67, 20, "RED !");
                            painter.setClip(93, 20, 7, 7);
                            painter.drawImage(46, 72, 20);
                            break;
                    }
                    painter.setClip(0, 0, 176, 208);
                    painter.drawImage(8, 106, 60);
                    break;
                }
                break;
            // States 6 to 9 draw only a bubble, with no backdrop or panels, and paint shows it for
            // as long as update holds the state.
            case 6:
            case 7:
            case 8:
            case 9:
                painter.setRgb(255, 255, 255);
                painter.setClip(0, 0, 176, 208);
                // The bubble follows the seat of this opponent; it is the same layout
                // paintBubble uses.
                switch (this.seat) {
                    // Seat 0 gets a 51 x 23 box at (88, 138), which has no counterpart in
                    // paintBubble. Short texts are single drawText calls, and longer ones are
                    // wrapped to 50 px.
                    case 0:
                        this.font.setSpacing(1);
                        painter.setRgb(255, 255, 255);
                        painter.fillRoundedBox(88, 138, 51, 23, 10, 10);
                        painter.setRgb(0, 0, 0);
                        painter.strokeRoundedBox(88, 138, 51, 23, 10, 10);
                        painter.drawSprite(38, 92, 161, 4, 5, 0, 0, 24576);
                        painter.setClip(0, 0, 176, 208);
                        if (this.state == 7) {
                            this.font.drawText(painter, 90, 140, "CUT !");
                            break;
                        } else if (this.state == 6) {
                            this.font.drawText(painter, 90, 140, "DOGSTAR !");
                            break;
                        } else if (this.state == 8) {
                            this.lines = this.font.wrapText("SEIZED ! DRAW 4 !".toCharArray(), 50);
                            for (int i = 0; i < this.lines.length; ++i) {
                                // Wrapped lines start at y 140 and step 7 px, the same y as the
                                // single-line texts.
                                this.font.drawText(painter, 90, 138 + 7 * i + 2, this.lines[i]);
                            }
                            break;
                        } else if (this.state == 9) {
                            this.lines = this.font.wrapText("RUN IN DEBT !".toCharArray(), 50);
                            for (int i = 0; i < this.lines.length; ++i) {
                                this.font.drawText(painter, 90, 138 + 7 * i + 2, this.lines[i]);
                            }
                            break;
                        }
                        break;
                    case 1:
                        // Seat 1's box matches paintBubble's in size and place, while its text
                        // starts at x 7 rather than 6.
                        painter.fillRoundedBox(5, 20, 55, 23, 10, 10);
                        painter.setRgb(0, 0, 0);
                        painter.strokeRoundedBox(5, 20, 55, 23, 10, 10);
                        if (this.state == 7) {
                            this.font.drawText(painter, 7, 22, "CUT !");
                        } else if (this.state == 6) {
                            this.font.drawText(painter, 7, 22, "DOGSTAR !");
                        } else if (this.state == 8) {
                            this.lines = this.font.wrapText("SEIZED ! DRAW 4 !".toCharArray(), 50);
                            for (int i = 0; i < this.lines.length; ++i) {
                                this.font.drawText(painter, 7, 20 + 7 * i + 2, this.lines[i]);
                            }
                        } else if (this.state == 9) {
                            this.lines = this.font.wrapText("RUN IN DEBT !".toCharArray(), 50);
                            for (int i = 0; i < this.lines.length; ++i) {
                                this.font.drawText(painter, 7, 20 + 7 * i + 2, this.lines[i]);
                            }
                        }
                        painter.drawSprite(38, 7, 43, 4, 5, 0, 0, Painter.TRANS_MIRROR);
                        break;
                    case 2:
                        // Seat 2's box is 51 px wide here, against 55 in paintBubble.
                        painter.fillRoundedBox(105, 5, 51, 23, 10, 10);
                        painter.setRgb(0, 0, 0);
                        painter.strokeRoundedBox(105, 5, 51, 23, 10, 10);
                        if (this.state == 7) {
                            this.font.drawText(painter, 107, 7, "CUT !");
                        } else if (this.state == 6) {
                            this.font.drawText(painter, 107, 7, "DOGSTAR !");
                        } else if (this.state == 8) {
                            this.lines = this.font.wrapText("SEIZED ! DRAW 4 !".toCharArray(), 50);
                            for (int i = 0; i < this.lines.length; ++i) {
                                this.font.drawText(painter, 107, 7 + 7 * i, this.lines[i]);
                            }
                        } else if (this.state == 9) {
                            this.lines = this.font.wrapText("RUN IN DEBT !".toCharArray(), 50);
                            for (int i = 0; i < this.lines.length; ++i) {
                                this.font.drawText(painter, 107, 5 + 7 * i + 2, this.lines[i]);
                            }
                        }
                        painter.setClip(107, 28, 4, 5);
                        painter.drawImage(38, 107, 28);
                        break;
                    case 3:
                        // Seat 3's box is 50 x 22 here, against 55 x 23 in paintBubble.
                        painter.fillRoundedBox(116, 119, 50, 22, 10, 10);
                        painter.setRgb(0, 0, 0);
                        painter.strokeRoundedBox(116, 119, 50, 22, 10, 10);
                        if (this.state == 7) {
                            this.font.drawText(painter, 118, 121, "CUT !");
                        } else if (this.state == 6) {
                            this.font.drawText(painter, 118, 121, "DOGSTAR !");
                        } else if (this.state == 8) {
                            this.lines = this.font.wrapText("SEIZED ! DRAW 4 !".toCharArray(), 50);
                            for (int i = 0; i < this.lines.length; ++i) {
                                this.font.drawText(painter, 118, 119 + 7 * i + 2, this.lines[i]);
                            }
                        } else if (this.state == 9) {
                            this.lines = this.font.wrapText("RUN IN DEBT !".toCharArray(), 50);
                            for (int i = 0; i < this.lines.length; ++i) {
                                this.font.drawText(painter, 118, 119 + 7 * i + 2, this.lines[i]);
                            }
                        }
                        painter.drawSprite(38, 160, 115, 4, 5, 0, 0, DirectGraphics.FLIP_VERTICAL);
                        break;
                }
                break;
        }
    }

    /**
     * Draws this kind's figure at a caller-given (x, y), ignoring seat and the base position, with
     * poses picked by expression and animTick; those two advance only in phase 2. It does not
     * restore the clip, so it returns with a small window set.
     */
    public final void paintBody(Painter painter, int x, int y) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                // Kinds 1 and 2 draw three layers first. For kind 1, y is moved 8 px down for the
                // rest of the method, so the parts drawn later shift too.
                if (this.kind != 0) {
                    if (this.kind == 1) {
                        y += 8;
                    }
                    painter.setClip(0, 0, 176, 208);
                    // Both kinds here raise spriteBase 5 px above the bottom of spriteBase + 2, as
                    // paintFrame does for kinds 1 and 2 at seat 0.
                    painter.drawImage(this.spriteBase, x + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, y + painter.imageHeight(this.spriteBase + 2) - 5);
                    painter.setClip(x, y, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                    painter.drawImage(this.spriteBase + 2, x, y);
                    // The band window is 13 px high and starts 1 px above the offset; drawing the
                    // image 63 px higher shows rows 62 to 74 of spriteBase + 1.
                    painter.setClip(x + this.offsetX, y + this.offsetY - 1, painter.imageWidth(this.spriteBase + 1), 13);
                    painter.drawImage(this.spriteBase + 1, x + this.offsetX, y + this.offsetY - 62 - 1);
                }
                // Kind 0 draws the right half of spriteBase + 2 and rows 24 to 35 of spriteBase +
                // 1, then spriteBase + 3 and two copies of image 72.
                if (this.kind == 0) {
                    painter.setClip(0, 0, 176, 208);
                    painter.drawImage(this.spriteBase, x + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, y + painter.imageHeight(this.spriteBase + 2));
                    painter.setClip(x, y, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                    painter.drawImage(this.spriteBase + 2, x - painter.imageWidth(this.spriteBase + 2) / 2, y);
                    painter.setClip(x + this.offsetX, y + this.offsetY - 1, painter.imageWidth(this.spriteBase + 1), 12);
                    painter.drawImage(this.spriteBase + 1, x + this.offsetX, y + this.offsetY - 24 - 1);
                    painter.setClip(x + 29, y + 33, 14, 23);
                    // When expression is above 12 (13 to 25), the fourth 14-px column of
                    // spriteBase + 3 is shown one pixel higher. For 0 to 12 the third column is
                    // shown.
                    if (this.expression > 12) {
                        painter.setClip(x + 29, y + 32, 14, 23);
                        painter.drawImage(this.spriteBase + 3, x + 29 - 42, y + 32);
                    } else {
                        painter.drawImage(this.spriteBase + 3, x + 29 - 28, y + 33);
                    }
                    // Image 72 is seen through a 7 x 44 window. animTick 0 to 2, 3 to 5, 6 to 8
                    // and 9 to 11 shift it left by 7, 14, 21 and 0 px, showing its second, third,
                    // fourth and first 7-px columns in turn. A second, mirrored draw beyond
                    // spriteBase + 1 is passed offsets -21, -14, -7 and 0 over the same ranges.
                    painter.setClip(x + this.offsetX + 1, y + this.offsetY - 1, 7, 44);
                    if (this.animTick < 3) {
                        painter.drawImage(72, x + this.offsetX + 1 - 7, y + this.offsetY + 7);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 8, y + this.offsetY + 7, 7, 44, -21, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 6) {
                        painter.drawImage(72, x + this.offsetX + 1 - 14, y + this.offsetY + 7);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 8, y + this.offsetY + 7, 7, 44, -14, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 9) {
                        painter.drawImage(72, x + this.offsetX + 1 - 21, y + this.offsetY + 7);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 8, y + this.offsetY + 7, 7, 44, -7, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 12) {
                        painter.drawImage(72, x + this.offsetX + 1, y + this.offsetY + 7);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 8, y + this.offsetY + 7, 7, 44, 0, 0, Painter.TRANS_MIRROR);
                        break;
                    }
                    break;
                } else if (this.kind == 1) {
                    if (this.expression > 12) {
                        painter.setClip(x + 31, y + 31, 8, 7);
                        painter.drawImage(76, x + 31 - 27, y + 31);
                    }
                    // Kind 1 places the image 72 window 4 px right of and 4 px below the offset,
                    // with the same animTick steps as kind 0.
                    painter.setClip(x + this.offsetX + 4, y + this.offsetY + 4, 7, 44);
                    if (this.animTick < 3) {
                        painter.drawImage(72, x + this.offsetX + 4 - 7, y + this.offsetY + 4);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 10, y + this.offsetY + 4, 7, 44, -21, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 6) {
                        painter.drawImage(72, x + this.offsetX + 4 - 14, y + this.offsetY + 4);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 10, y + this.offsetY + 4, 7, 44, -14, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 9) {
                        painter.drawImage(72, x + this.offsetX + 4 - 21, y + this.offsetY + 4);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 10, y + this.offsetY + 4, 7, 44, -7, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 12) {
                        painter.drawImage(72, x + this.offsetX + 4, y + this.offsetY + 4);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 10, y + this.offsetY + 4, 7, 44, 0, 0, Painter.TRANS_MIRROR);
                        break;
                    }
                    break;
                } else {
                    // In this branch only kind 2 reaches the code below.
                    if (this.kind != 2) {
                        break;
                    }
                    // Image 66 is spriteBase + 3 for kind 2; when expression is above 12, its
                    // columns 28 to 35 show through an 8 x 7 window.
                    if (this.expression > 12) {
                        painter.setClip(x + 32, y + 42, 8, 7);
                        painter.drawImage(66, x + 32 - 28, y + 42);
                    }
                    // Kind 2's image 72 window is 12 px below the offset; the animTick steps match
                    // kinds 0 and 1.
                    painter.setClip(x + this.offsetX + 4, y + this.offsetY + 12, 7, 44);
                    if (this.animTick < 3) {
                        painter.drawImage(72, x + this.offsetX + 4 - 7, y + this.offsetY + 12);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 10, y + this.offsetY + 12, 7, 44, -21, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 6) {
                        painter.drawImage(72, x + this.offsetX + 4 - 14, y + this.offsetY + 12);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 10, y + this.offsetY + 12, 7, 44, -14, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 9) {
                        painter.drawImage(72, x + this.offsetX + 4 - 21, y + this.offsetY + 12);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 10, y + this.offsetY + 12, 7, 44, -7, 0, Painter.TRANS_MIRROR);
                        break;
                    } else if (this.animTick < 12) {
                        painter.drawImage(72, x + this.offsetX + 4, y + this.offsetY + 12);
                        painter.drawSprite(72, x + this.offsetX + painter.imageWidth(this.spriteBase + 1) - 10, y + this.offsetY + 12, 7, 44, 0, 0, Painter.TRANS_MIRROR);
                        break;
                    }
                    break;
                }
            // Kind 3 shows a 12 x 8 window of image 58: rows 24 to 31 when expression is above 12,
            // and rows 16 to 23 otherwise.
            case 3:
                painter.setClip(0, 0, 176, 208);
                painter.drawImage(56, x, y);
                painter.setClip(x + 26, y + 43, 12, 8);
                if (this.expression > 12) {
                    painter.drawImage(58, x + 26, y + 43 - 24);
                } else {
                    painter.drawImage(58, x + 26, y + 43 - 16);
                }
                // For expression 13 to 24, image 57 shows through a 29 x 20 window below that:
                // from row 0 for 13 to 15, from row 20 for 16 to 19, and from row 40 for 20 to 24.
                // At 25 no branch matches and image 57 is not drawn.
                if (this.expression > 12) {
                    painter.setClip(x, y + 43 + 8, 29, 20);
                    if (this.expression < 16) {
                        painter.drawImage(57, x, y + 43 + 8);
                        break;
                    } else if (this.expression < 20) {
                        painter.drawImage(57, x, y + 43 - 20 + 8);
                        break;
                    } else if (this.expression < 25) {
                        painter.drawImage(57, x, y + 43 - 40 + 8);
                        break;
                    }
                }
                break;
            // Kind 4 overlays fixed windows of images 68 and 71, then image 69 through a 20 x 39
            // window that steps 20 px every 2 animTick values. Values 0 to 7 show columns 0, 20,
            // 40 and 60 in turn, and 8 to 11 show column 80, so the last step lasts 4 ticks.
            case 4:
                painter.setClip(0, 0, 176, 208);
                painter.drawImage(67, x, y);
                painter.setClip(x + 21, y + 35, 34, 6);
                painter.drawImage(68, x + 21, y + 35);
                painter.setClip(x + 22, y + 25, 33, 6);
                painter.drawImage(71, x + 22, y + 25);
                painter.setClip(x, y + 35, 20, 39);
                if (this.animTick < 2) {
                    painter.drawImage(69, x, y + 35);
                    break;
                } else if (this.animTick < 4) {
                    painter.drawImage(69, x - 20, y + 35);
                    break;
                } else if (this.animTick < 6) {
                    painter.drawImage(69, x - 40, y + 35);
                    break;
                } else if (this.animTick < 8) {
                    painter.drawImage(69, x - 60, y + 35);
                    break;
                } else {
                    painter.drawImage(69, x - 80, y + 35);
                    break;
                }
        }
    }

    /**
     * Draws this kind's figure at (x, y) in one of two poses chosen by expression, without the
     * animTick parts that paintBody adds. Like paintBody, it ignores seat and may return with a
     * narrow clip.
     */
    public final void paintHead(Painter painter, int x, int y) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                // For expression 13 to 25, it draws the right half of spriteBase + 2, rows 24 to
                // 35 of spriteBase + 1 and the second 14-px column of spriteBase + 3. For 0 to 12
                // it uses rows 36 to 47 and the first column instead.
                if (this.expression > 12) {
                    painter.setClip(x, y, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                    painter.drawImage(this.spriteBase + 2, x - painter.imageWidth(this.spriteBase + 2) / 2, y);
                    painter.setClip(x + this.offsetX, y + this.offsetY - 3, painter.imageWidth(this.spriteBase + 1), 12);
                    painter.drawImage(this.spriteBase + 1, x + this.offsetX, y + this.offsetY - 24 - 3);
                    painter.setClip(0, 0, 176, 208);
                    if (this.kind == 0) {
                        // spriteBase sits at the bottom of spriteBase + 2 for kind 0, 5 px higher
                        // for kind 1 and 2 px higher for kind 2. Here it is drawn after the upper
                        // layers, the reverse of paintFrame's order, so it lies over them where
                        // they overlap.
                        painter.drawImage(this.spriteBase, x + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, y + painter.imageHeight(this.spriteBase + 2));
                    } else if (this.kind == 1) {
                        painter.drawImage(this.spriteBase, x + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, y + painter.imageHeight(this.spriteBase + 2) - 5);
                    } else {
                        painter.drawImage(this.spriteBase, x + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, y + painter.imageHeight(this.spriteBase + 2) - 2);
                    }
                    if (this.kind == 0) {
                        painter.setClip(x + 29, y + 33, 14, 23);
                        painter.drawImage(this.spriteBase + 3, x + 29 - 14, y + 33);
                        break;
                    } else if (this.kind == 1) {
                        painter.setClip(x + 28, y + 26, 14, 23);
                        painter.drawImage(this.spriteBase + 3, x + 29 - 14, y + 26);
                        break;
                    } else if (this.kind == 2) {
                        painter.setClip(x + 28, y + 37, 14, 23);
                        painter.drawImage(this.spriteBase + 3, x + 29 - 14, y + 37);
                        break;
                    }
                    break;
                } else {
                    painter.setClip(x, y, painter.imageWidth(this.spriteBase + 2) / 2, painter.imageHeight(this.spriteBase + 2));
                    painter.drawImage(this.spriteBase + 2, x - painter.imageWidth(this.spriteBase + 2) / 2, y);
                    painter.setClip(x + this.offsetX, y + this.offsetY - 3, painter.imageWidth(this.spriteBase + 1), 12);
                    painter.drawImage(this.spriteBase + 1, x + this.offsetX, y + this.offsetY - 36 - 3);
                    painter.setClip(0, 0, 176, 208);
                    if (this.kind == 0) {
                        painter.drawImage(this.spriteBase, x + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, y + painter.imageHeight(this.spriteBase + 2));
                    } else if (this.kind == 1) {
                        painter.drawImage(this.spriteBase, x + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, y + painter.imageHeight(this.spriteBase + 2) - 5);
                    } else {
                        painter.drawImage(this.spriteBase, x + (painter.imageWidth(this.spriteBase + 2) / 2 - painter.imageWidth(this.spriteBase)) / 2, y + painter.imageHeight(this.spriteBase + 2) - 2);
                    }
                    if (this.kind == 0) {
                        painter.setClip(x + 29, y + 33, 14, 23);
                        painter.drawImage(this.spriteBase + 3, x + 29, y + 33);
                        break;
                    } else if (this.kind == 1) {
                        painter.setClip(x + 28, y + 26, 14, 23);
                        painter.drawImage(this.spriteBase + 3, x + 29, y + 26);
                        break;
                    } else if (this.kind == 2) {
                        painter.setClip(x + 28, y + 37, 14, 23);
                        painter.drawImage(this.spriteBase + 3, x + 29, y + 37);
                        break;
                    }
                    break;
                }
            // For kind 3, expression 0 to 8 shows only image 56. From 9 to 15 it adds the top 8
            // rows of image 58, and from 16 up the next 8 rows.
            case 3:
                painter.setClip(0, 0, 176, 208);
                painter.drawImage(56, x, y);
                if (this.expression > 8 && this.expression < 16) {
                    painter.setClip(x + 26, y + 43, 12, 8);
                    painter.drawImage(58, x + 26, y + 43);
                    break;
                } else if (this.expression >= 16) {
                    painter.setClip(x + 26, y + 43, 12, 8);
                    painter.drawImage(58, x + 26, y + 43 - 8);
                    break;
                }
                break;
            // Kind 4 uses the same thresholds, adding the top or the second 10-px cell of image
            // 70.
            case 4:
                painter.setClip(0, 0, 176, 208);
                painter.drawImage(67, x, y);
                if (this.expression > 8 && this.expression < 16) {
                    painter.drawImage(67, x, y);
                    painter.setClip(x + 33, y + 45, 10, 10);
                    painter.drawImage(70, x + 33, y + 45);
                    break;
                } else if (this.expression >= 16) {
                    painter.drawImage(67, x, y);
                    painter.setClip(x + 33, y + 45, 10, 10);
                    painter.drawImage(70, x + 33, y + 45 - 10);
                    break;
                }
                break;
        }
    }

    public final int getScore() {
        return this.score;
    }

    public final byte getOutOfPlay() {
        return this.outOfPlay;
    }

    public final void setOutOfPlay(byte outOfPlay) {
        this.outOfPlay = outOfPlay;
    }

    /**
     * tickCount, leftX and rightX are not touched here. A panel state set mid-slide continues from
     * the current panel positions, and a bubble state set mid-hold keeps the current count; for
     * example, setting 6 while tickCount is 10 ends the hold 16 ticks later.
     */
    public final void setState(byte state) {
        this.state = state;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final int getCardCount() {
        return this.cardCount;
    }

    public final void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    /**
     * Returns the live vector; changes by the caller affect sortHand and reset.
     */
    public final Vector getHand() {
        return this.hand;
    }

    // Bubble sort of the hand's card indices by their numeric value.
    public final void sortHand() {
        // Ascending order by integer value; each pass moves the largest remaining value to the
        // end. An empty or one-card hand skips the loops, and a non-numeric entry throws
        // NumberFormatException.
        for (int i = 1; i <= this.hand.size() - 1; ++i) {
            for (int j = 0; j < this.hand.size() - i; ++j) {
                // current holds element j before the swap, so j and j + 1 exchange; equal values
                // are not swapped and keep their order. Example: 12, 3, 7 becomes 3, 7, 12 in the
                // first pass, whereas text order would put 12 before 3.
                Object current = this.hand.elementAt(j);
                if (Integer.parseInt(this.hand.elementAt(j).toString()) > Integer.parseInt(this.hand.elementAt(j + 1).toString())) {
                    this.hand.setElementAt(this.hand.elementAt(j + 1), j);
                    this.hand.setElementAt(current, j + 1);
                }
            }
        }
    }

    /**
     * Values 0 to 3 get a name in states 1 and 4. In states 0, 2 and 3 any value shifts image 49
     * by 49 * color.
     */
    public final void setColor(byte color) {
        this.color = color;
    }

    public final byte getState() {
        return this.state;
    }

    /**
     * Hides the bubble by zeroing noticeTimer, but idleCycles keeps its count. For example, if
     * this runs when idleCycles is 30, the next display rolls over after 21 calls instead of 51.
     */
    public final void resetTimer() {
        this.noticeTimer = 0;
    }

    public final int getSpecialChance() {
        return this.specialChance;
    }

    public final byte getPlayStyle() {
        return this.playStyle;
    }

    public final boolean hasShouted() {
        return this.shouted;
    }

    public final void setShouted(boolean shouted) {
        this.shouted = shouted;
    }

    public final int getRoundPoints() {
        return this.roundPoints;
    }

    public final void setRoundPoints(int roundPoints) {
        this.roundPoints = roundPoints;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns to the idle pause with no overlay, panels closed and hand cleared. The bubble
     * timer, message, expression, animTick, score, roundPoints, color and outOfPlay are left
     * unchanged.
     */
    public final void reset() {
        this.phase = 0;
        this.state = 5;
        this.cycleLength = Game.randomRange(15);
        this.frame = 1;
        this.leftX = 74;
        this.rightX = 57;
        this.tickCount = 0;
        this.cardCount = 0;
        this.shouted = false;
        // The Vector is cleared in place, so a reference obtained earlier from getHand sees the
        // empty hand.
        this.hand.removeAllElements();
    }

    public final byte getPhase() {
        return this.phase;
    }

    /**
     * setPhase is the only way into phase 2. Setting 1 resumes from the current frame and
     * subTicks, and setting 0 resumes from the current cycleTimer; none of these are reset here.
     */
    public final void setPhase(byte phase) {
        this.phase = phase;
    }

    /**
     * Returns 0 for kinds 3 and 4, which set no offsets.
     */
    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final short getSpriteBase() {
        return this.spriteBase;
    }

}
