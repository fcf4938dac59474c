// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only the members
// this game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    private static final int FLIP_HORIZONTAL = 0x2000;
    private static final int FLIP_VERTICAL = 0x4000;

    /**
     * Each manipulation at the index of the Sprite transform that draws the same picture: a
     * rotation is counter-clockwise and comes before the flip, so a vertical flip after a 90
     * degree turn is the transpose (Sprite.TRANS_MIRROR_ROT270, 4).
     */
    private static final int[] MANIPULATIONS = {
        0, FLIP_VERTICAL, FLIP_HORIZONTAL, 180, FLIP_VERTICAL | 90, 270, 90, FLIP_HORIZONTAL | 90
    };

    private DirectUtils() {}

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                int transform = 0;
                while (MANIPULATIONS[transform] != manipulation) {
                    if (++transform == MANIPULATIONS.length) {
                        // Manipulations not in the table, such as both flips together, throw here,
                        // though the Nokia API accepts them.
                        throw new IllegalArgumentException();
                    }
                }
                g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
