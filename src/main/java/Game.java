/*
 * Switches among nine scene screens held by scene index: index 7 is a CardGameScreen and every
 * other index a MenuScreen. setScene leaves the current screen, clears its slot unless the
 * transition mode is TRAN_GAME_PAUSE, builds a new screen unless the mode is TRAN_RESUME, then
 * enters the target. The mode persists across switches until setTransition changes it.
 */
import javax.microedition.midlet.MIDlet;

public final class Game extends GameLoop {
    // TRAN_GAME_PAUSE keeps the screen being left; TRAN_RESUME reuses the existing target screen
    public static final byte TRAN_NEW = 0,
	TRAN_GAME_PAUSE = 1,
	TRAN_RESUME = 2,
	TRAN_CONTINUE = 3;

    private HighScores scores;

    private byte transitionMode = TRAN_NEW;

    public Game(MIDlet midlet, byte scene, short maxImages, short maxSounds) {
	super(midlet, maxImages, maxSounds);
	scores = new HighScores();

	scenes = new Screen[9];

	// setScene reads and writes scenes, so the array must exist before this first call.
	setScene(scene);

	setFrameDelay(40);
	getView().setSleepTime(25);
    }

    public final synchronized void setScene(byte scene) {
	// going from the game (7) to the pause menu (6) does not leave the game screen
	if (scenes[sceneIndex] != null) {
	    if (sceneIndex != 7 || scene != 6) {
		scenes[sceneIndex].leave();
	    }
	}
	if (transitionMode != TRAN_GAME_PAUSE) {
	    scenes[sceneIndex] = null;
	}
	sceneIndex = scene;
	// On TRAN_RESUME nothing is built, so scenes[scene] must still hold a screen kept by an
	// earlier TRAN_GAME_PAUSE switch for enter() below to have a target.
	if (transitionMode != TRAN_RESUME) {
	    switch (scene) {
	    case 0:
	    case 8:
	    case 1:
	    case 3:
	    case 2:
	    case 5:
	    case 4:
	    case 6:
		scenes[scene] = new MenuScreen(this, scores);
		break;
	    case 7:
		scenes[7] = new CardGameScreen(this, scores);
		break;
	    }
	}
	scenes[scene].enter();
    }

    public final void setTransition(byte transition) {
	transitionMode = transition;
    }

    public final int getTransition() {
	return transitionMode;
    }
}
