/*
 * Drives the MIDlet lifecycle and switches the display between the splash, intro, game and result
 * screens. startApp shows the splash on first launch and restarts the game loop on resume, while
 * pauseApp stops it. startGame and showResult move between play and the result screen, and state
 * records when play is running.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public Display display;
    private ResultScreen resultScreen;
    private SplashCanvas splashScreen;
    private GameScreen gameScreen;
    public boolean active;
    public static final byte STATE_MENU = 1;
    public static final byte STATE_GAME = 2;
    public static final byte STATE_OVER = 3;
    public byte state;
    private IntroScreen introScreen;

    public GameMIDlet() {
        this.active = true;
        this.display = Display.getDisplay(this);
    }

    public void startApp() {
        Displayable current = this.display.getCurrent();
        // getCurrent is null only before any screen has been set, which tells the first start
        // apart from a resume.
        if (current == null) {
            this.splashScreen = new SplashCanvas(this);
            this.display.setCurrent(this.splashScreen);
        } else if (current == this.gameScreen) {
            this.state = STATE_GAME;
            this.gameScreen.start();
        }
    }

    public void pauseApp() {
        if (this.display.getCurrent() == this.gameScreen) {
            this.gameScreen.stop();
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public void showResult() {
        if (this.splashScreen != null) {
            this.splashScreen = null;
        }
        // The game screen is stopped and dropped, so the next startGame builds a fresh one.
        if (this.gameScreen != null && this.state == STATE_GAME) {
            this.gameScreen.stop();
            this.gameScreen = null;
        }
        if (this.resultScreen == null) {
            this.resultScreen = new ResultScreen(this);
        }
        this.display.setCurrent(this.resultScreen);
    }

    public void startGame() {
        if (this.resultScreen != null) {
            this.resultScreen = null;
        }
        System.gc();
        this.introScreen = new IntroScreen(this);
        // If the intro is not ready it is shown instead, and no game screen is made in this call.
        if (this.introScreen.isReady()) {
            if (this.gameScreen == null) {
                this.gameScreen = new GameScreen(this);
            }
            this.state = STATE_GAME;
            this.introScreen = null;
            this.display.setCurrent(this.gameScreen);
            this.gameScreen.start();
            return;
        }
        this.introScreen.show();
    }

    public void quit() {
        System.gc();
        destroyApp(false);
        notifyDestroyed();
    }
}
