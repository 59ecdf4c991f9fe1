import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts GameMidlet once in MicroEmulator without a display, builds Games on it as
 * GameMidlet does, paints scenes and reads the screens' private state.
 */
final class Phone {
    private static GameMidlet midlet;

    /**
     * Synchronized and kept: the emulator starts once per JVM, and every Game shares it and its
     * in-memory record stores.
     */
    static synchronized GameMidlet midlet() {
	if (midlet == null) {
	    Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMidlet"});
	    midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
	    // Waits up to 200 × 50 ms = 10 s for the midlet to set its first Displayable.
	    for (int i = 0; i < 200 && Display.getDisplay(midlet).getCurrent() == null; i++) {
		try {
		    Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	    }
	}
	return midlet;
    }

    static Game newGame() {
	return new Game(midlet(), (byte) 0, (short) 86, (short) 8);
    }

    /** Paints the current scene once, so that a throw in drawing fails the test. */
    static void paint(Game game) {
	game.getPainter().setGraphics(Image.createImage(176, 208).getGraphics());
	game.render();
    }

    /** An image of one colour, to see where a painter draws it. */
    static Image sheet(int rgb, int width, int height) {
	Image sheet = Image.createImage(width, height);
	Graphics g = sheet.getGraphics();
	g.setColor(rgb);
	g.fillRect(0, 0, width, height);
	return sheet;
    }

    static void keys(Game game, int... codes) {
	for (int i = 0; i < codes.length; i++) {
	    game.handleKey(codes[i]);
	}
    }

    static Object get(Object owner, String name) {
	// getDeclaredField looks only in the runtime class; for a field declared in a superclass use
	// the three-argument form.
	return get(owner, owner.getClass(), name);
    }

    /** A field declared in type, of owner or, with owner null, a static one. */
    static Object get(Object owner, Class type, String name) {
	try {
	    Field f = type.getDeclaredField(name);
	    f.setAccessible(true);
	    return f.get(owner);
	} catch (Exception e) {
	    // A missing field or a wrong value type fails the test as an AssertionError.
	    throw new AssertionError(e);
	}
    }

    static void set(Object owner, String name, Object value) {
	set(owner, owner.getClass(), name, value);
    }

    static void set(Object owner, Class type, String name, Object value) {
	try {
	    Field f = type.getDeclaredField(name);
	    f.setAccessible(true);
	    // Field.set unboxes and widens, so a Byte fits a byte or int field but an Integer does not
	    // fit a byte.
	    f.set(owner, value);
	} catch (Exception e) {
	    throw new AssertionError(e);
	}
    }
}
