/*
 * Builds its text from the static GameScreen.gameState each time it paints, so one screen shows
 * whichever result the last game left. The keys 5 and fire and the left soft key ask the midlet
 * for a new game, the right soft key asks it to quit, and every other key does nothing.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The menu: tells how the last game ended, then starts a new game or quits.
 */
public class ResultScreen extends FullCanvas {
    
    private GameMIDlet midlet;
    
    public ResultScreen(GameMIDlet midlet) {
        this.midlet = midlet;
    }
    
    /**
     * The title is marked with a leading T for drawTextLines; the result line stays empty until a
     * game has been lost (gameState 5) or won (gameState 3).
     */
    String[] lines() {
        String result = "";
        if (GameScreen.gameState == 5) {
            result = "Game over: all lives lost";
        } else if (GameScreen.gameState == 3) {
            result = "You win: the last level is cleared";
        }
        // The result always sits at index 1, which is where the menu's callers read it through
        // lines().
        return new String[] {"TMenu", result, "", "5, fire or left soft key: play", "Right soft key: quit"};
    }
    
    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The lines are rebuilt on every paint, so a change of gameState shows at the next
        // repaint.
        String[] lines = lines();
        DrawUtil.drawTextLines(g, lines, 0, lines.length, 40, DrawUtil.smallFont);
    }
    
    protected void keyPressed(int keyCode) {
        if (keyCode == DrawUtil.KEY_5 || keyCode == DrawUtil.KEY_FIRE || keyCode == DrawUtil.KEY_SOFT_LEFT) {
            midlet.startGame();
        } else if (keyCode == DrawUtil.KEY_SOFT_RIGHT) {
            midlet.quit();
        }
    }
}
