/*
 * Shows fixed help text on a white screen. The first key press sets the shared seen flag and then
 * asks the midlet to start the game; isReady reports that flag.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The key help, shown before the first game only; any key goes on into the game.
 */
public class IntroScreen extends FullCanvas {
    
    /**
     * Shared by every IntroScreen, so once the intro has been seen later games skip it.
     */
    static boolean seen;
    /**
     * The leading T marks the first entry as a title for drawTextLines, and the empty strings give
     * blank lines.
     */
    private static final String[] HELP = {
        "TKeys", "", "4 and 6: walk", "2: jump", "1 and 3: jump left and right", "5: throw the weapon",
        "7: transform", "", "Any key: play"
    };
    private GameMIDlet midlet;
    
    public IntroScreen(GameMIDlet midlet) {
        this.midlet = midlet;
    }
    
    public boolean isReady() {
        return seen;
    }
    
    public void show() {
        midlet.display.setCurrent(this);
    }
    
    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        DrawUtil.drawTextLines(g, HELP, 0, HELP.length, 30, DrawUtil.smallFont);
    }
    
    protected void keyPressed(int keyCode) {
        // seen is set before startGame, so anything that checks isReady during the start already
        // sees true.
        seen = true;
        midlet.startGame();
    }
}
