/**
 * Holds one card's type, colour and value, plus a state byte that starts at STATE_FREE, and draws
 * the card as a 13 × 24 cell by clipping slices of image strips. The face comes from image 39 at
 * column 13 × color, or at offset 52 for types 4 and 5. A symbol from image 2 is drawn on top: by
 * value in 7-pixel steps for type 0, at a fixed offset for type 5, and by type in 11-pixel steps
 * for the rest. Type 4 gets no symbol, and the full-screen clip is restored at the end.
 */
public final class Pointer {
    public final static byte STATE_FREE = 0;

    private byte type;
    private int value;
    private byte color;
    private byte state;

    public Pointer(byte type, byte color, int value) {
	this.type = type;
	this.color = color;
	this.value = value;
	state = STATE_FREE;
    }

    public final byte getState() {
	return state;
    }

    public final void setState(byte state) {
	this.state = state;
    }

    public final void draw(Painter g, int x, int y) {
	g.setClip(x, y, 13, 24);
	switch (type) {
	case 0:
	    g.drawImage(39, x - 13 * color, y);
	    g.setClip(x + 3, y + 7, 7, 12);
	    g.drawImage(2, x + 3 - 7 * value, y + 7);
	    break;
	case 4:
	    g.drawImage(39, x - 52, y);
	    break;
	case 5:
	    g.drawImage(39, x - 52, y);
	    g.setClip(x + 2, y + 4, 9, 16);
	    g.drawImage(2, x - 101, y + 4);
	    break;
	default:
	    g.drawImage(39, x - 13 * color, y);
	    g.setClip(x + 1, y + 4, 11, 16);
	    g.drawImage(2, x - 69 - 11 * (type - 1), y + 4);
	    break;
	}
	g.setClip(0, 0, 176, 208);
    }

    public final int getValue() {
	return value;
    }

    public final byte getType() {
	return type;
    }

    public final byte getColor() {
	return color;
    }
}
