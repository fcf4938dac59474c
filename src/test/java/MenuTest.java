/*
 * Checks the screens around a game, each in a newly booted program: the splash reaching the menu
 * by key or by itself, the menu's keys, the intro only before the first game, a fresh game after a
 * lost one, and quitting to the emulator's launcher.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class MenuTest {

    @Test
    public void aKeyOnTheSplashShowsTheMenuWithNoResult() throws InterruptedException {
        Emulator.start();
        SplashCanvas splash = Emulator.await(SplashCanvas.class);
        splash.keyPressed(DrawUtil.KEY_8);
        assertEquals("", Emulator.await(ResultScreen.class).lines()[1]);
        // A repaint that arrives after the hand-over draws nothing.
        splash.paint(Image.createImage(176, 220).getGraphics());
    }

    @Test
    public void theSplashHandsOverByItselfAfterItsNinthTick() throws InterruptedException {
        Emulator.start();
        Emulator.await(SplashCanvas.class);
        // After 4 s the splash is still shown, and the following await, about 3 s at most, sees
        // the menu.
        Thread.sleep(4000);
        assertTrue(Emulator.midlet.display.getCurrent() instanceof SplashCanvas);
        Emulator.await(ResultScreen.class);
    }

    @Test
    public void theMenuIgnoresOtherKeysAndTheIntroComesBeforeTheFirstGameOnly() throws InterruptedException {
        Emulator.start();
        Emulator.await(SplashCanvas.class).keyPressed(DrawUtil.KEY_5);
        ResultScreen menu = Emulator.await(ResultScreen.class);
        // Key 8 does nothing: 200 ms later the same menu is still current.
        menu.keyPressed(DrawUtil.KEY_8);
        Thread.sleep(200);
        assertSame(menu, Emulator.midlet.display.getCurrent());
        menu.keyPressed(DrawUtil.KEY_FIRE);
        Emulator.await(IntroScreen.class).keyPressed(DrawUtil.KEY_1);
        GameScreen game = Emulator.await(GameScreen.class);
        game.stop();
        Thread.sleep(200);
        // The game is lost at once.
        game.player.lives = 0;
        // This tick runs on the test thread with the loop stopped, so the loss is handled right
        // here.
        game.tick();
        // The left soft key goes straight to a new game, with no intro because seen is still set.
        // Nothing carries over: state 0, 3 lives, level 1.
        Emulator.await(ResultScreen.class).keyPressed(DrawUtil.KEY_SOFT_LEFT);
        GameScreen next = Emulator.await(GameScreen.class);
        next.stop();
        assertNotSame(game, next);
        assertEquals(0, GameScreen.gameState);
        assertEquals(3, next.player.lives);
        assertEquals(1, next.levelManager.levelIndex);
    }

    @Test
    public void theRightSoftKeyQuits() throws InterruptedException {
        Emulator.start();
        Emulator.await(SplashCanvas.class).keyPressed(DrawUtil.KEY_5);
        Emulator.await(ResultScreen.class).keyPressed(DrawUtil.KEY_SOFT_RIGHT);
        // After quitting, the host's current MIDlet is its launcher.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
