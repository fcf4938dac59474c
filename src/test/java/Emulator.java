/*
 * Boots GameMIDlet inside MicroEmulator's headless host and polls its Display until an expected
 * screen appears. start resets the static flags, launches the program and keeps the midlet in a
 * static field that await reads. play chains start and await to press 5 through the splash, the
 * menu and the intro.
 */
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real program with MicroEmulator's headless host, and waits for its screens, which
 * Display.setCurrent shows through the host's event queue.
 */
final class Emulator {

    static GameMIDlet midlet;

    private Emulator() {}

    /**
     * A new GameMIDlet on its first launch each time; the host destroys the one before. The
     * static state is set back as a new process has it.
     */
    static GameMIDlet start() {
        GameScreen.gameState = 0;
        IntroScreen.seen = false;
        System.setProperty("java.awt.headless", "true");
        // The MIDlet is loaded by the system class loader, so the GameScreen and IntroScreen
        // statics reset just above are the ones the program uses.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    static <T extends Displayable> T await(Class<T> screen) throws InterruptedException {
        // Polls every 10 ms, up to 300 times or about 3 s, then fails and names the screen shown
        // instead.
        for (int i = 0; i < 300 && !screen.isInstance(midlet.display.getCurrent()); i++) {
            Thread.sleep(10);
        }
        if (!screen.isInstance(midlet.display.getCurrent())) {
            throw new AssertionError(screen.getName() + " is not shown but " + midlet.display.getCurrent());
        }
        return screen.cast(midlet.display.getCurrent());
    }

    /**
     * A new program taken from the splash through the menu and the intro into a game, whose loop
     * is then stopped so that the test ticks it.
     */
    static GameScreen play() throws InterruptedException {
        start();
        await(SplashCanvas.class).keyPressed(DrawUtil.KEY_5);
        await(ResultScreen.class).keyPressed(DrawUtil.KEY_5);
        await(IntroScreen.class).keyPressed(DrawUtil.KEY_5);
        GameScreen game = await(GameScreen.class);
        game.stop();
        // 200 ms is longer than one tick plus its 100 ms sleep, so the loop thread has left run
        // before the caller ticks the game itself.
        Thread.sleep(200);
        return game;
    }
}
