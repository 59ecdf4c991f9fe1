/*
 * Draws to the current MIDP Graphics, using Nokia DirectGraphics for flipped images, and caches
 * images in an array by index. An image loads on first use from /<index>.png, or, if that fails,
 * from the packed /image.dat resource; a load that fails both ways leaves the slot null.
 * setGraphics must be called before any draw method, because both graphics fields start as null.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {

    public final static short TRANS_MIRROR = DirectGraphics.FLIP_HORIZONTAL;

    private Image[] images;
    private Graphics graphics = null;
    private DirectGraphics directGraphics = null;

    protected Painter(short maxImages) {
	images = new Image[maxImages];
    }

    public final void loadImage(int index) {
	try {
	    if (images[index] == null) {
		images[index] = Image.createImage("/" + index + ".png");
	    }
	} catch (Exception ex) {
	    // image.dat holds a count N, then N + 1 int offsets, then the image bytes. Image i spans
	    // offsets[i] to offsets[i + 1], counted from the end of the table: offsets 0, 120, 300
	    // give image 1 as 180 bytes after skipping 120.
	    try {
		DataInputStream in = RecordStoreUtil.openStream("/image.dat");
		int[] offsets = new int[in.readInt() + 1];
		// An index past the table's last image is left unloaded.
		if (index < offsets.length - 1) {
		    for (int i = 0; i < offsets.length; i++) {
			offsets[i] = in.readInt();
		    }
		    byte[] b = new byte[offsets[index + 1] - offsets[index]];
		    in.skipBytes(offsets[index]);
		    in.readFully(b);
		    images[index] = Image.createImage(b, 0, b.length);
		}
		in.close();
	    } catch (Exception e) {
	    }
	}
    }

    private final Image imageAt(int index) {
	if (images[index] == null) {
	    loadImage(index);
	}
	return images[index];
    }

    public final int imageWidth(int index) {
	return imageAt(index).getWidth();
    }

    public final int imageHeight(int index) {
	return imageAt(index).getHeight();
    }

    protected final void setGraphics(Graphics g) {
	graphics = g;
	directGraphics = DirectUtils.getDirectGraphics(g);
    }

    public final void drawImage(int index, int x, int y) {
	graphics.drawImage(imageAt(index), x, y, Graphics.LEFT | Graphics.TOP);
    }

    public final void fillRect(int x, int y, int width, int height) {
	graphics.fillRect(x, y, width, height);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
	graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Replaces any earlier clip with this rectangle; clipRect with the same rectangle leaves it
     * unchanged. Callers restore the full 176 × 208 clip themselves.
     */
    public final void setClip(int x, int y, int width, int height) {
	graphics.setClip(x, y, width, height);
	graphics.clipRect(x, y, width, height);
    }

    public final void setRgb(int r, int g, int b) {
	graphics.setColor(r, g, b);
    }

    public final void setColorValue(int rgb) {
	graphics.setColor(rgb);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
	graphics.drawLine(x1, y1, x2, y2);
    }

    public final void translate(int x, int y) {
	graphics.translate(x, y);
    }

    public final void drawSprite(int index,
				 int x,
				 int y,
				 int regionWidth,
				 int regionHeight,
				 int offsetX,
				 int offsetY,
				 int transform) {

	// Clips to the region, then shifts the image so the wanted frame lands in it. Mirrored frames
	// are measured from the image's right edge and others from its bottom: with a 50-pixel-high
	// image, a 24-pixel region and offsetY 0, the image is drawn at y - 26, so its bottom 24 rows
	// show.
	setClip(x, y, regionWidth, regionHeight);
	if (transform == Painter.TRANS_MIRROR) {
	    directGraphics
		.drawImage(imageAt(index),
			   x - offsetX - imageWidth(index) + regionWidth,
			   y + offsetY,
			   Graphics.LEFT | Graphics.TOP,
			   transform);
	} else {
	    directGraphics
		.drawImage(imageAt(index),
			   x + offsetX,
			   y - offsetY - imageHeight(index) + regionHeight,
			   Graphics.LEFT | Graphics.TOP,
			   transform);
	}
    }

    public final void drawImageTransformed(int index, int x, int y, int transform) {
	directGraphics
	    .drawImage(imageAt(index),
		       x, y,
		       Graphics.LEFT | Graphics.TOP,
		       transform);
    }

    public final void fillRoundedBox(int x,
				     int y,
				     int width,
				     int height,
				     int arcWidth,
				     int arcHeight) {

	graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void strokeRoundedBox(int x,
				       int y,
				       int width,
				       int height,
				       int arcWidth,
				       int arcHeight) {

	graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

}
