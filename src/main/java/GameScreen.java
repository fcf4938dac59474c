/*
 * Runs one game on a full-screen canvas. The constructor builds the ground map and the Player
 * once. buildLevel then gives each level a fresh LayerManager and LevelManager, first for level 1
 * and later for level 2. start launches a thread whose run loop calls tick, repaints, waits for
 * the paint to finish and sleeps out the rest of 100 ms. tick moves the player before the level's
 * actors and then reads the static gameState, which this class only ever sets to 0. Key events
 * reach the player directly, outside the loop.
 */
import com.nokia.mid.ui.FullCanvas;

import gfx.LayerManager;
import gfx.TiledLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: builds each level's layers around one Player, runs the loop that ticks the player and
 * the enemies about every 100 ms, and draws the background, the layers, the lives and the timer.
 */
public class GameScreen extends FullCanvas implements Runnable {
    
    /**
     * 0 while playing, 3 once a level is cleared, 5 once no lives are left. It keeps its value
     * after the game so that ResultScreen can show how the game ended.
     */
    public static int gameState;
    public LayerManager layers;
    public Player player;
    public TiledLayer groundLayer;
    public int bgOffset;
    private GameMIDlet midlet;
    LevelManager levelManager;
    private Image background;
    private Thread loop;
    
    public GameScreen(GameMIDlet midlet) {
        this.midlet = midlet;
        gameState = 0;
        background = DrawUtil.loadImage("/bg.png");
        // One 16 px map for both levels: ground from row 10 (y 160) down, with a pit at columns 40
        // to 42, and a ledge on rows 7 and 8 (y 112 to 144) at columns 8 to 12. Both go deeper
        // than one row because a landing puts the second skin on the first skin's lines, where
        // its feet are 8 px lower. The map is wider than the 1408 px the view scrolls over, since
        // the feet reach past x 1440 at the end of a level.
        groundLayer = new TiledLayer(91, 14, DrawUtil.loadImage("/ground.png"), 16, 16);
        groundLayer.fillCells(0, 10, 91, 4, 1);
        // Tile 0 leaves a cell empty, so the pit must be cut after the ground fill; in the other
        // order the fill would close it again.
        groundLayer.fillCells(40, 10, 3, 4, 0);
        groundLayer.fillCells(8, 7, 5, 2, 1);
        player = new Player();
        // The y values at which the body stands on the ledge and on the ground.
        player.ledgeY = 84;
        player.groundY = 130;
        // The start height is set here, before buildLevel, because buildLevel keeps whatever y the
        // body already has.
        player.body.setPosition(10, player.groundY);
        buildLevel(1);
    }
    
    /**
     * Lives, timer and skin go on from the level before; the view and the enemies start again.
     */
    private void buildLevel(int level) {
        layers = new LayerManager();
        layers.setViewWindow(0, 0, 176, 220);
        player.attach(this);
        layers.append(player.body);
        // The body keeps its height, which differs between the two skins.
        player.body.setPosition(10, player.body.getY());
        // bounds span the 176 px view window in world x, the same width as setViewWindow. With
        // scrollX and bgOffset back at 0, each level starts unscrolled.
        player.bounds[0] = 0;
        player.bounds[1] = 176;
        player.scrollX = 0;
        bgOffset = 0;
        // A new LevelManager for each level, so no actor of level 1 is still present in level 2.
        levelManager = new LevelManager(this);
        levelManager.setLevel(level);
        // Appended last, so the ground is drawn under everything.
        layers.append(groundLayer);
    }
    
    public void start() {
        loop = new Thread(this);
        loop.start();
    }
    
    /**
     * The loop ends after its current tick, so this is safe from within the loop's own thread.
     */
    public void stop() {
        loop = null;
    }
    
    public void run() {
        Thread thread = Thread.currentThread();
        // run compares loop with its own thread. After a stop and a new start, the old thread
        // therefore exits at its next check while the new one keeps running.
        while (loop == thread) {
            long started = System.currentTimeMillis();
            tick();
            repaint();
            // serviceRepaints returns only once the requested paint is done, so the next tick
            // never changes the layers during that paint.
            serviceRepaints();
            // If a tick and its paint take 30 ms, the loop sleeps 70 ms. If they take 120 ms, rest
            // is negative and the next tick starts at once.
            long rest = 100 - (System.currentTimeMillis() - started);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                }
            }
        }
    }
    
    /**
     * Level 1 cleared leads to level 2; level 2 cleared or the last life lost ends the game and
     * brings back the menu with the result.
     */
    void tick() {
        player.update();
        levelManager.updateActors();
        if (gameState == 3 && levelManager.levelIndex == 1) {
            buildLevel(2);
            // The state goes back to 0 after level 2 is built; otherwise the next tick would still
            // see 3 and end the game.
            gameState = 0;
        } else if (gameState == 3 || gameState == 5) {
            midlet.showResult();
        }
    }
    
    public void paint(Graphics g) {
        // Two copies 176 px apart, one screen width, follow bgOffset. At -100, for example, they
        // start at x -100 and 76.
        g.drawImage(background, bgOffset, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(background, bgOffset + 176, 0, Graphics.TOP | Graphics.LEFT);
        layers.paint(g, 0, 0);
        g.setFont(DrawUtil.smallFont);
        g.setColor(0);
        g.drawString(String.valueOf(player.lives), 2, 2, Graphics.TOP | Graphics.LEFT);
        // Right-anchored at 174, so a longer timer value grows leftward and stays on screen.
        g.drawString(String.valueOf(player.timer), 174, 2, Graphics.TOP | Graphics.RIGHT);
    }
    
    protected void keyPressed(int keyCode) {
        player.onKey(keyCode);
    }
    
    protected void keyReleased(int keyCode) {
        player.onKeyReleased(keyCode);
    }
}
