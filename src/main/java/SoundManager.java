/*
 * Plays one sound at a time from a static cache indexed by number, tracking the current index and
 * whether it loops. It stores the sound and vibration switches in the GameEffect record store as
 * records 1 and 2. Sounds load on first play from /sound.dat, laid out as a count, then count + 1
 * offsets, then the data. The constructor must run before any static method, because it allocates
 * the cache and registers the listener instance that restarts a looping sound when it stops.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

public final class SoundManager implements SoundListener {
    private static Sound[] sounds;
    private static SoundManager instance;
    private static int currentIndex;
    private static boolean looping;
    private static boolean soundOn = true, vibrationOn = false;

    protected SoundManager(short maxSounds) {
	sounds = new Sound[maxSounds];
	loadSettings();
	instance = this;
    }

    private static final void loadSound(int index) {
	try {
	    DataInputStream in = RecordStoreUtil.openStream("/sound.dat");
	    int[] offsets = new int[in.readInt() + 1];
	    for (int i = 0; i < offsets.length; i++) {
		offsets[i] = in.readInt();
	    }
	    // Sound i spans offsets[i] to offsets[i + 1] after the table; any failure leaves the slot
	    // null, and playSound's catch absorbs the error raised when it then plays the slot.
	    byte[] b = new byte[offsets[index + 1] - offsets[index]];
	    in.skipBytes(offsets[index]);
	    in.readFully(b);
	    sounds[index] = new Sound(b, 1);
	    sounds[index].init(b, 1);
	    sounds[index].setSoundListener(instance);
	    in.close();
	} catch (Exception e) {
	}
    }

    public final static void playSound(int index, boolean loop) {
	if (!soundOn) {
	    return;
	}
	try {
	    // Asking to loop the sound already looping does nothing, so calling this on every menu
	    // entry does not restart the music; any other request stops the current sound first.
	    if (currentIndex != index || !loop || !looping) {
		stopSound(currentIndex);
		if (sounds[index] == null) {
		    loadSound(index);
		}
		looping = loop;
		if (loop) {
		    // In the Nokia Sound API, play(0) repeats without end and play(1) plays once.
		    sounds[index].play(0);
		} else {
		    sounds[index].play(1);
		}
		currentIndex = index;
	    }
	} catch (Exception e) {
	}
    }

    public static final void stopSound(int index) {
	if (currentIndex == index) {
	    if (sounds[index] != null) {
		looping = false;
		sounds[index].stop();
	    }
	}
    }

    public final static void stopAll() {
	for (int i = 0; i < sounds.length; i++) {
	    if (sounds[currentIndex] != null) {
		looping = false;
		sounds[currentIndex].stop();
	    }
	}
    }

    public final static void releaseSound(int index) {
	sounds[index] = null;
    }

    public final static void releaseAll() {
	for (int i = 0; i < sounds.length; i++) {
	    // the looping sound plays on, so it is kept where stopSound can still stop it
	    if (i != currentIndex || !looping) {
		releaseSound(i);
	    }
	}
    }

    public final static void vibrate() {
	if (!vibrationOn) {
	    return;
	}
	try {
	    DeviceControl.startVibra(100, 200);
	} catch (Exception e) {
	}
    }

    private final static void loadSettings() {
	// On first run the store is created with sound on and vibration off, which match the in-memory
	// defaults.
	if (RecordStoreUtil.exists("GameEffect")) {
	    byte[] sound = RecordStoreUtil.getRecord("GameEffect", 1);
	    byte[] vibration = RecordStoreUtil.getRecord("GameEffect", 2);
	    setSoundOn(sound[0] != 0);
	    setVibrationOn(vibration[0] != 0);
	} else {
	    RecordStoreUtil.create("GameEffect");
	    RecordStoreUtil.addRecord("GameEffect", new byte[] {1});  // Sound on
	    RecordStoreUtil.addRecord("GameEffect", new byte[] {0});  // Vibration off 
	}
    }

    public final static boolean isSoundOn() {
	return soundOn;
    }

    public final static void setSoundOn(boolean on) {
	// The stored record follows each toggle; turning sound off also stops the current sound.
	RecordStoreUtil.setRecord("GameEffect",
			  1, new byte[] {(byte) (on ? 1 : 0)});
	soundOn = on;
	if (!on) {
	    stopSound(currentIndex);
	}
    }

    public final static void setVibrationOn(boolean on) {
	RecordStoreUtil.setRecord("GameEffect",
			  2, new byte[] {(byte) (on ? 1 : 0)});
	vibrationOn = on;
    }

    @Override
    public final void soundStateChanged(Sound player, int event) {
	// Only the current looping sound is restarted on a stop event; stopSound clears looping first,
	// so a deliberate stop is not undone here.
	if (looping && event == Sound.SOUND_STOPPED) {
	    if (sounds[currentIndex] != null
		&& player.equals(sounds[currentIndex])) {
		player.play(0);
	    }
	}
    }
}
