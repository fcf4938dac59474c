/*
 * Checks DrawUtil, GridSearchSprite and the gfx layer classes by drawing into images the emulator
 * makes. Each test builds tiny opaque images pixel by pixel, draws them into a 176 × 220 image,
 * and reads pixels back with getRGB masked to RGB. A fresh mutable image starts white, so WHITE
 * means nothing was drawn there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import gfx.AnimatedSprite;
import gfx.LayerManager;
import gfx.TiledLayer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The public helpers that no game screen calls, drawn into real images of the emulator.
 */
public class HelpersTest {

    private static final int RED = 0xff0000;
    private static final int GREEN = 0x00ff00;
    private static final int BLUE = 0x0000ff;
    private static final int WHITE = 0xffffff;

    @BeforeClass
    public static void startTheHost() {
        // The host is started once for the whole class, before any Image or Font is made.
        Emulator.start();
    }

    /**
     * An opaque image of width x height pixels, given row by row.
     */
    private static Image image(int width, int height, int... pixels) {
        // With processAlpha false every pixel is opaque, so 0x000000 reads back as black.
        return Image.createRGBImage(pixels, width, height, false);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so reads compare with the plain RGB constants.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void textLinesCentreTitlesAndShareOneEdgeForTheRest() {
        final List<String> drawn = new ArrayList<String>();
        Graphics g = new Graphics() {
            public void setColor(int rgb) {
            }

            public void setFont(Font font) {
            }

            public void drawString(String text, int x, int y, int anchor) {
                drawn.add(text + "@" + x + "," + y);
            }
        };
        Font font = DrawUtil.smallFont;
        int h = font.getHeight();
        // Non-title lines share the left edge that centres the widest of them. If "wider line"
        // were 50 px, the edge would be (176 - 50) / 2 = 63.
        int edge = (176 - font.stringWidth("wider line")) / 2;
        // The title is drawn without its T and centred alone, and the lines step down by the font
        // height from y 20. A count of 9 past an array of 3 draws only the three lines.
        DrawUtil.drawTextLines(g, new String[] {"TTitle", "a", "wider line"}, 0, 9, 20, font);
        assertEquals(Arrays.asList("Title@" + (176 - font.stringWidth("Title")) / 2 + ",20",
                "a@" + edge + "," + (20 + h), "wider line@" + edge + "," + (20 + 2 * h)), drawn);
        drawn.clear();
        // Starting at index 1 with count 2 draws only "a", centred on its own width, because the
        // edge comes from the lines drawn.
        DrawUtil.drawTextLines(g, new String[] {"TTitle", "a", "wider line"}, 1, 2, 20, font);
        assertEquals(Arrays.asList("a@" + (176 - font.stringWidth("a")) / 2 + ",20"), drawn);
    }

    @Test
    public void imagesAreCutMirroredAndFramedFromTheirSource() {
        Image source = image(4, 1, RED, GREEN, BLUE, 0x000000);
        Image screen = Image.createImage(176, 220);
        Graphics g = screen.getGraphics();
        // The 4 px source comes out reversed from x 0: black at 0, blue at 1, red at 3.
        DrawUtil.drawImageMirrored(g, source, 0, 0, 0, 0, 4, 1);
        assertEquals(0x000000, pixel(screen, 0, 0));
        assertEquals(BLUE, pixel(screen, 1, 0));
        assertEquals(RED, pixel(screen, 3, 0));
        // Source columns 1 and 2 land at x 10 and 11, and their neighbours stay white.
        DrawUtil.drawImageClipped(g, source, 10, 0, 1, 0, 2, 1);
        assertEquals(WHITE, pixel(screen, 9, 0));
        assertEquals(GREEN, pixel(screen, 10, 0));
        assertEquals(BLUE, pixel(screen, 11, 0));
        assertEquals(WHITE, pixel(screen, 12, 0));
        DrawUtil.drawImageRegion(g, source, 2, 0, 1, 1, 20, 0);
        assertEquals(BLUE, pixel(screen, 20, 0));
        assertEquals(WHITE, pixel(screen, 21, 0));
        // The clip is still the whole image after the region draw.
        assertEquals(176, g.getClipWidth());
        assertEquals(220, g.getClipHeight());
        int[] cells = new int[8 * 11 * 12];
        for (int i = 0; i < cells.length; i++) {
            // In the 88 × 12 sheet, each pixel's blue value is its 8 px column times 0x10, from 0
            // to 0xa0, so a pixel read back tells which column was drawn.
            cells[i] = (i % 88) / 8 * 0x10;
        }
        Image frames = image(88, 12, cells);
        // The first call puts the column of value 0x30 at x 30 to 37, down to row 11; the second
        // puts the last column, 0xa0, at x 40 to 47.
        DrawUtil.drawFrame(g, frames, 113, 30, 0);
        assertEquals(0x30, pixel(screen, 30, 11));
        assertEquals(WHITE, pixel(screen, 38, 0));
        DrawUtil.drawFrame(g, frames, 10, 40, 0);
        assertEquals(0xa0, pixel(screen, 47, 0));
    }

    @Test
    public void randomValuesStayWithinEitherOrderOfBounds() {
        boolean[] seen = new boolean[8];
        for (int i = 0; i < 500; i++) {
            // Bounds given high first still give values from 3 to 7; 500 draws reach both 3 and 7,
            // so both ends are included. Equal bounds give that value.
            int value = DrawUtil.randomInRange(7, 3);
            assertTrue(value >= 3 && value <= 7);
            seen[value] = true;
        }
        assertTrue(seen[3] && seen[7]);
        assertEquals(4, DrawUtil.randomInRange(4, 4));
    }

    @Test
    public void loadImageGivesNullForAMissingFile() {
        assertNotNull(DrawUtil.loadImage("/ground.png"));
        assertNull(DrawUtil.loadImage("/missing.png"));
    }

    @Test
    public void gridSearchFindsTheUpperLeftHitInTheRowsCoveredAndClearsIt() {
        // Three columns by two rows of 16 × 8 cells. Cell (1,0) holds 1 and cell (2,1) holds 2.
        GridSearchSprite grid = new GridSearchSprite(3, 2, image(32, 8, new int[32 * 8]), 16, 8);
        grid.setCell(1, 0, 1);
        grid.setCell(2, 1, 2);
        // A rectangle covering only row 1 finds 2, and the full grid finds the upper-left 1 first.
        // activateCell clears that cell, after which 2 is found; column 0 alone finds 0.
        assertEquals(2, grid.findFirstHit(0, 8, 48, 4));
        assertEquals(1, grid.findFirstHit(0, 0, 48, 16));
        grid.activateCell();
        assertEquals(0, grid.getCell(1, 0));
        assertEquals(2, grid.findFirstHit(0, 0, 48, 16));
        assertEquals(0, grid.findFirstHit(0, 0, 16, 16));
    }

    @Test
    public void dynamicTilesDrawTheTileTheyPointAt() {
        // The 4 × 2 sheet gives tile 1 red and tile 2 blue. The first dynamic tile is index -1 and
        // draws the tile it points at, so setDynamicTile repaints the cell without a setCell.
        TiledLayer layer = new TiledLayer(2, 1, image(4, 2, RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE), 2, 2);
        int dynamic = layer.addDynamicTile(1);
        assertEquals(-1, dynamic);
        layer.setCell(0, 0, dynamic);
        layer.fillCells(1, 0, 1, 1, 2);
        Image screen = Image.createImage(176, 220);
        layer.paint(screen.getGraphics());
        assertEquals(RED, pixel(screen, 1, 1));
        assertEquals(BLUE, pixel(screen, 2, 0));
        layer.setDynamicTile(dynamic, 2);
        layer.paint(screen.getGraphics());
        assertEquals(BLUE, pixel(screen, 1, 1));
    }

    @Test
    public void layersDrawIndexZeroOnTopThroughTheViewWindow() {
        AnimatedSprite red = new AnimatedSprite(image(1, 1, RED));
        AnimatedSprite blue = new AnimatedSprite(image(1, 1, BLUE));
        red.setPosition(5, 0);
        blue.setPosition(5, 0);
        LayerManager layers = new LayerManager();
        layers.append(red);
        layers.append(blue);
        // Both sprites sit at world x 5, the window's left edge, so both draw at screen x 0; red
        // was appended first and is drawn on top.
        layers.setViewWindow(5, 0, 10, 10);
        Image screen = Image.createImage(176, 220);
        layers.paint(screen.getGraphics(), 0, 0);
        assertEquals(RED, pixel(screen, 0, 0));
        // Inserting blue, already present, at index 0 moves it on top.
        layers.insert(blue, 0);
        layers.paint(screen.getGraphics(), 0, 0);
        assertEquals(BLUE, pixel(screen, 0, 0));
        layers.remove(blue);
        assertEquals(1, layers.getLayerCount());
        assertEquals(red, layers.getLayer(0));
        // Black tiles from world x 0 to 31 and the red sprite moved to world x 15 stay inside the
        // window, and the caller's clip is back as it was.
        TiledLayer ground = new TiledLayer(2, 1, image(16, 8, new int[16 * 8]), 16, 8);
        ground.fillCells(0, 0, 2, 1, 1);
        layers.append(ground);
        red.setPosition(15, 0);
        Graphics g = screen.getGraphics();
        g.setClip(0, 0, 176, 100);
        // The 10 px window covers screen x 0 to 9, so x 9 is black and x 10 stays white.
        layers.paint(g, 0, 0);
        assertEquals(0x000000, pixel(screen, 9, 0));
        assertEquals(WHITE, pixel(screen, 10, 0));
        assertEquals(100, g.getClipHeight());
    }

    /**
     * Two 2x2 frames one above the other: red and green, then blue and white, in each row.
     */
    private static AnimatedSprite twoFrameSprite() {
        return new AnimatedSprite(image(2, 4, RED, GREEN, RED, GREEN, BLUE, WHITE, BLUE, WHITE), 2, 2);
    }

    @Test
    public void aMirroredSpriteDrawsItsFrameMirroredAndKeepsItsReferencePixel() {
        AnimatedSprite sprite = twoFrameSprite();
        sprite.setRefPixelPosition(10, 10);
        // The flip keeps the reference pixel at 10.
        sprite.setTransform(AnimatedSprite.TRANSFORM_FLIP_HORIZONTAL);
        assertEquals(10, sprite.getRefPixelX());
        sprite.setPosition(0, 0);
        Image screen = Image.createImage(176, 220);
        sprite.paint(screen.getGraphics());
        // Frame 0, red then green, is drawn mirrored, so green comes first; after nextFrame, frame
        // 1 shows white then blue.
        assertEquals(GREEN, pixel(screen, 0, 0));
        assertEquals(RED, pixel(screen, 1, 1));
        sprite.nextFrame();
        sprite.paint(screen.getGraphics());
        assertEquals(WHITE, pixel(screen, 0, 0));
        assertEquals(BLUE, pixel(screen, 1, 0));
    }

    @Test
    public void aTurnedSpriteDrawsItsWholeFrameFromTheTurnedSheet() {
        // Two 2x1 frames one above the other: red and green, then blue and black. Turned a
        // quarter clockwise, each becomes a column.
        AnimatedSprite sprite = new AnimatedSprite(image(2, 2, RED, GREEN, BLUE, 0x000000), 2, 1);
        sprite.setTransform(AnimatedSprite.TRANSFORM_TRANSPOSE_FLIP_X);
        sprite.setPosition(0, 0);
        Image screen = Image.createImage(176, 220);
        sprite.paint(screen.getGraphics());
        assertEquals(RED, pixel(screen, 0, 0));
        assertEquals(GREEN, pixel(screen, 0, 1));
        // Each turned 2 × 1 frame is one column of two pixels, so x 1 stays white.
        assertEquals(WHITE, pixel(screen, 1, 0));
        sprite.nextFrame();
        sprite.paint(screen.getGraphics());
        assertEquals(BLUE, pixel(screen, 0, 0));
        assertEquals(0x000000, pixel(screen, 0, 1));
    }

    @Test
    public void collisionsFollowTheTransformedCollisionRectangle() {
        AnimatedSprite sprite = twoFrameSprite();
        // The collision rectangle is the left column, so a sprite at x 1 misses it. After the flip
        // and setPosition(0, 0) the rectangle is the right column and touches it.
        sprite.setCollisionRect(0, 0, 1, 2);
        AnimatedSprite other = new AnimatedSprite(image(1, 1, RED));
        other.setPosition(1, 0);
        assertFalse(sprite.collidesWithSprite(other, false));
        sprite.setTransform(AnimatedSprite.TRANSFORM_FLIP_HORIZONTAL);
        sprite.setPosition(0, 0);
        assertTrue(sprite.collidesWithSprite(other, false));
        // An invisible sprite never collides.
        other.setVisible(false);
        assertFalse(sprite.collidesWithSprite(other, false));
        // An image at (1,1) overlaps the flipped rectangle's lower pixel; one at (0,1) lies
        // outside it.
        assertTrue(sprite.collidesWithImage(image(1, 1, RED), 1, 1, false));
        assertFalse(sprite.collidesWithImage(image(1, 1, RED), 0, 1, false));
        TiledLayer layer = new TiledLayer(2, 1, image(16, 8, new int[16 * 8]), 16, 8);
        layer.setCell(1, 0, 1);
        // The non-empty cell spans x 16 to 31. At x 0 the rectangle's column is x 1 and misses it;
        // at 15 that column is x 16 and touches it.
        assertFalse(sprite.collidesWithTiledLayer(layer, false));
        sprite.setPosition(15, 0);
        assertTrue(sprite.collidesWithTiledLayer(layer, false));
    }

    @Test
    public void aCopiedSpriteDrawsAndStandsAsItsSource() {
        AnimatedSprite source = twoFrameSprite();
        source.setFrameSequence(new int[] {1, 0});
        source.setTransform(AnimatedSprite.TRANSFORM_FLIP_HORIZONTAL);
        source.setPosition(3, 4);
        // The copy keeps the source's position, frame sequence, current frame and flip, so it
        // draws frame 1 mirrored: white, then blue.
        AnimatedSprite copy = new AnimatedSprite(source);
        assertEquals(3, copy.getX());
        assertEquals(4, copy.getY());
        assertEquals(2, copy.getFrameSequenceLength());
        copy.setPosition(0, 0);
        Image screen = Image.createImage(176, 220);
        copy.paint(screen.getGraphics());
        assertEquals(WHITE, pixel(screen, 0, 0));
        assertEquals(BLUE, pixel(screen, 1, 0));
    }
}
