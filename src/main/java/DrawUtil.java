/*
 * Static drawing and input helpers for a fixed 176x220 screen: key code constants, image loading
 * that yields null on failure, text drawn in rows with a shared centred edge, image regions copied
 * through a clip (plain or mirrored), inclusive random numbers, and frames cut from a horizontal
 * sprite strip. Every clipping helper sets the clip to its target rectangle, draws the whole image
 * offset so the wanted region falls inside it, then widens the clip back to the full screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil {
    /**
     * Navigation and soft keys use negative codes, while the digit keys below use their character
     * values, so KEY_1 is 49; KEY_FIRE_ALT repeats KEY_FIRE's -5.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    private static final int OFFSCREEN_OFFSET = -10;
    public static final int KEY_1 = '1';
    public static final int KEY_2 = '2';
    public static final int KEY_3 = '3';
    public static final int KEY_4 = '4';
    public static final int KEY_5 = '5';
    public static final int KEY_6 = '6';
    public static final int KEY_7 = '7';
    public static final int KEY_8 = '8';
    public static final int KEY_FIRE_ALT = -5;
    
    /**
     * One generator is shared by every randomInRange call.
     */
    private static Random random = new Random();
    
    /**
     * Each clipping helper ends by setting the clip to this full 176x220 area, which discards any
     * clip the caller had set before.
     */
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 220;
    public static final Font defaultFont = Font.getDefaultFont();
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final byte softLeftKeyCode = KEY_SOFT_LEFT;
    public static final byte softRightKeyCode = KEY_SOFT_RIGHT;
    public static final int RED = 0xff0000;
    public static final int HIGHLIGHT_COLOR = 0xff0000;
    public static final String[] EMPTY_STRINGS = new String[0];
    
    private DrawUtil() {}
    
    /**
     * Returns null instead of throwing when the image cannot be created, so callers must handle a
     * null result; the failing path is printed to standard output.
     */
    public static Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("path" + path);
        }
        return image;
    }
    
    // Lines containing "T" are centred on their own without their first character;
    // all other lines share one left edge that centres the widest of them.
    public static final void drawTextLines(Graphics g, String[] lines, int startIndex, int endIndex, int startY, Font font) {
        // The shared left edge comes from the widest line without "T"; if every line in range has
        // one, that width is 0 and startX becomes 88, the middle of the screen.
        int startX = (SCREEN_WIDTH - maxLineWidth(lines, startIndex, endIndex, font)) / 2;
        int lineHeight = font.getHeight();
        // Text is always drawn in HIGHLIGHT_COLOR, which is red, and g keeps this colour and font
        // afterwards.
        g.setColor(HIGHLIGHT_COLOR);
        g.setFont(font);
        int i = startIndex;
        int line = 0;
        // Stops at endIndex or at the end of the array, whichever comes first; line counts drawn
        // rows from 0, so the first string sits at startY and the next one font height lower.
        while (i < endIndex && i < lines.length) {
            if (lines[i].indexOf("T") != -1) {
                // The first character is dropped wherever the "T" appears, so "aTb" is drawn as
                // "Tb".
                String text = lines[i].substring(1, lines[i].length());
                g.drawString(text, (SCREEN_WIDTH - font.stringWidth(text)) / 2, startY + line * lineHeight, 0);
            } else {
                g.drawString(lines[i], startX, startY + line * lineHeight, 0);
            }
            i++;
            line++;
        }
    }
    
    /**
     * Uses the same bounds as drawTextLines and skips lines containing "T"; returns 0 when no line
     * qualifies or the range is empty.
     */
    private static final int maxLineWidth(String[] lines, int startIndex, int endIndex, Font font) {
        int maxWidth = 0;
        for (int i = startIndex; i < endIndex && i < lines.length; i++) {
            if (lines[i].indexOf("T") == -1 && maxWidth < font.stringWidth(lines[i])) {
                maxWidth = font.stringWidth(lines[i]);
            }
        }
        return maxWidth;
    }
    
    public static final void drawImageClipped(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        g.setClip(x, y, width, height);
        // Shifting the whole image by the source offset puts source point (srcX, srcY) at (x, y):
        // with srcX 16 and x 50 the image is drawn at 34, and the clip shows only width by height
        // pixels from there.
        g.drawImage(image, -srcX + x, -srcY + y, 0);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
    
    // Draws the source region mirrored horizontally, one pixel column at a time.
    public static final void drawImageMirrored(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        // Each column needs its own clip and draw, so the cost grows with width; a width of 0
        // draws nothing.
        for (int i = 0; i < width; i++) {
            g.setClip(x + i, y, 1, height);
            // Screen column x + i shows source column srcX + width - 1 - i. With
            // width 4, the first column shows srcX + 3 and the last shows srcX.
            g.drawImage(image, -srcX + x + i - width + 1 + i, -srcY + y, 0);
        }
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
    
    /**
     * Returns a value from min to max inclusive, whichever order the two arguments come in.
     */
    public static int randomInRange(int min, int max) {
        if (min == max) return min;
        int rangeStart, rangeEnd;
        if (min > max) {
            rangeStart = min;
            rangeEnd = max;
        } else {
            rangeStart = max;
            rangeEnd = min;
        }
        // rangeStart holds the larger bound and rangeEnd the smaller, so for (3, 7) range is 5 and
        // the result is a remainder of 0 to 4 plus 3, giving 3 to 7.
        int range = rangeStart - rangeEnd + 1;
        return Math.abs(random.nextInt()) % range - (0 - rangeEnd);
    }
    
    public static void drawImageRegion(Graphics g, Image image, int x, int y, int width, int height, int destX, int destY) {
        // Like drawImageClipped but with the source corner first and the destination last: source
        // (16, 0) at destination (40, 100) draws the image at (24, 100).
        int drawX = destX - x;
        int drawY = destY - y;
        g.setClip(destX, destY, width, height);
        g.drawImage(image, drawX, drawY, 0);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
    
    // Frames are 8x12 cells laid out in a single row of the image.
    public static void drawFrame(Graphics g, Image image, int frameIndex, int x, int y) {
        // Indices are folded into the strip: 105 becomes 5, and 112 becomes 12 and then 2, so
        // frame 2 is read from source x 16.
        if (frameIndex > 100) {
            frameIndex -= 100;
        }
        if (frameIndex > 10) {
            frameIndex -= 10;
        }
        drawImageRegion(g, image, frameIndex * 8, 0, 8, 12, x, y);
    }
}
