// Plain stand-in for the Nokia UI API's DeviceControl: the phone's vibrator, which the emulator
// does not have. It does nothing.
package com.nokia.mid.ui;

public final class DeviceControl {
    private DeviceControl() {
    }

    public static void startVibra(int freq, long duration) {
    }
}
