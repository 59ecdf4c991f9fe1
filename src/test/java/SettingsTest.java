import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: SOUND ON/OFF is kept in the GameEffect store across starts. */
public class SettingsTest {
    @Test
    public void soundOffIsKeptAcrossStarts() {
	// Static state; forced on so earlier tests do not leak in.
	SoundManager.setSoundOn(true);
	// no music yet, as at a start
	Phone.set(null, SoundManager.class, "looping", Boolean.FALSE);
	Game game = Phone.newGame();
	game.handleKey(-5);
	// Taken after the first key, which starts the title music.
	Object music = ((Object[]) Phone.get(null, SoundManager.class, "sounds"))[6];
	Phone.keys(game, -5, -3, -3, -3, -5);
	assertEquals(3, game.getSceneIndex());
	game.handleKey(-5);
	assertFalse(SoundManager.isSoundOn());
	// the title music, looping since PRESS ANY KEY, stops
	assertEquals(Boolean.FALSE, Phone.get(music, "playing"));
	Phone.paint(game);
	game.handleKey(-7);
	assertEquals(1, game.getSceneIndex());
	for (int start = 0; start < 3; start++) {
	    // Each new SoundManager is a fresh start that reads the stored setting.
	    new SoundManager((short) 8);
	    assertFalse(SoundManager.isSoundOn());
	}
	assertEquals(0, RecordStoreUtil.getRecord("GameEffect", 1)[0]);
	Phone.keys(game, -3, -3, -3, -5, -5);
	new SoundManager((short) 8);
	assertTrue(SoundManager.isSoundOn());
    }
}
