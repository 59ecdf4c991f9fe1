// Plain stand-in for the Nokia UI API's Sound: the phone's speaker, which the emulator does not
// have. It plays nothing, keeps its state and tells its listener when it is stopped.
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_STOPPED = 1;

    private boolean playing;
    private SoundListener listener;

    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
	playing = false;
    }

    public void setSoundListener(SoundListener listener) {
	this.listener = listener;
    }

    public void play(int loop) {
	// Loop is ignored, unlike Nokia's Sound.
	playing = true;
    }

    public void stop() {
	playing = false;
	if (listener != null) {
	    listener.soundStateChanged(this, SOUND_STOPPED);
	}
    }
}
