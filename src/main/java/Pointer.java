public final class Pointer {
    public final static byte STATE_FREE = 0;

    private byte type;
    private int index;
    private byte count;
    private byte state;

    public Pointer(byte type, byte count, int index) {
	this.type = type;
	this.count = count;
	this.index = index;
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
	    g.drawImage(39, x - 13 * count, y);
	    g.setClip(x + 3, y + 7, 7, 12);
	    g.drawImage(2, x + 3 - 7 * index, y + 7);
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
	    g.drawImage(39, x - 13 * count, y);
	    g.setClip(x + 1, y + 4, 11, 16);
	    g.drawImage(2, x - 69 - 11 * (type - 1), y + 4);
	    break;
	}
	g.setClip(0, 0, 176, 208);
    }

    public final int getIndex() {
	return index;
    }

    public final byte getType() {
	return type;
    }

    public final byte getCount() {
	return count;
    }
}
