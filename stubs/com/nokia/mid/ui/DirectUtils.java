// Stand-in for the Nokia UI API's DirectUtils (no registry serves that API): does the flips with
// MIDP 2.0's Graphics.drawRegion and Sprite transforms.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {
    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
	return new DirectGraphics() {
	    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		int transform;
		// Rotation bits are dropped, unlike Nokia's DirectGraphics.
		switch (manipulation & (FLIP_HORIZONTAL | FLIP_VERTICAL)) {
		case FLIP_HORIZONTAL:
		    transform = Sprite.TRANS_MIRROR;
		    break;
		case FLIP_VERTICAL:
		    transform = Sprite.TRANS_MIRROR_ROT180;
		    break;
		case FLIP_HORIZONTAL | FLIP_VERTICAL:
		    transform = Sprite.TRANS_ROT180;
		    break;
		default:
		    transform = Sprite.TRANS_NONE;
		    break;
		}
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	    }
	};
    }
}
