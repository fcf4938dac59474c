/*
 * Shows a timed splash screen before the game. A timer waits one second, then every half second
 * counts a tick and asks for a repaint; paint clears an off-screen buffer to white, draws logo3
 * centred for the early ticks and logo4 at the top-left after that, and copies the buffer to the
 * screen. Once the count passes 8, or on any key press, the timer is cancelled, the images and
 * buffer are dropped, and the midlet is switched to STATE_GAME and asked to show its next screen.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {
    
    private GameMIDlet midlet;
    private Image logo1;
    private Image logo2;
    private Image logo3;
    private Image logo4;
    private int logoWidth;
    private int logoHeight;
    private int screenWidth;
    private int screenHeight;
    private int frameCount;
    private Timer timer;
    private Image buffer;
    private Graphics bufferGraphics;
    
    public SplashCanvas(GameMIDlet midlet) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The back buffer is at least 208 pixels tall, even on a shorter screen.
        if (screenHeight < 208) {
            screenHeight = 208;
        }
        buffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = buffer.getGraphics();
        logoWidth = 0;
        logoHeight = 0;
        frameCount = 0;
        this.midlet = midlet;
        // Each logo loads on its own: a missing file leaves only that logo null, which paint then
        // skips. Logo sizes stay 0 without logo1.
        logo1 = DrawUtil.loadImage("/logo1.png");
        logo2 = DrawUtil.loadImage("/logo2.png");
        logo3 = DrawUtil.loadImage("/logo3.png");
        logo4 = DrawUtil.loadImage("/logo4.png");
        if (logo1 != null) {
            logoHeight = logo1.getHeight();
            logoWidth = logo1.getWidth();
        }
        timer = new Timer();
        // First tick after one second, then every half second: frameCount reaches 4 at 2.5 s,
        // which switches to logo4, and 9 at 5 s, which ends the splash on the next paint.
        timer.schedule(new RepaintTask(this), 1000L, 500L);
    }
    
    private void cancelTimer() {
        // Nulling the timer makes repeat calls do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    public void paint(Graphics g) {
        // A repaint that arrives after advanceToMenu has dropped the buffer draws nothing.
        if (bufferGraphics == null) {
            return;
        }
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        bufferGraphics.setColor(0xffffff);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
        // logo3 is centred while frameCount is below 4; from 4 on, logo4 is drawn from the
        // top-left corner, and a null logo leaves only the white background.
        if (frameCount < 4 && logo3 != null) {
            bufferGraphics.drawImage(logo3, (screenWidth - logo3.getWidth()) / 2, (screenHeight - logo3.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        } else if (frameCount >= 4 && logo4 != null) {
            bufferGraphics.drawImage(logo4, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (bufferGraphics != null) {
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        // The end is decided here rather than in the timer task, so it happens on the first paint
        // that sees a count of 9 or more.
        if (frameCount > 8) {
            cancelTimer();
            advanceToMenu();
        }
    }
    
    protected void keyPressed(int keyCode) {
        // Any key skips the rest of the splash.
        cancelTimer();
        advanceToMenu();
    }
    
    private void advanceToMenu() {
        // Every image and the buffer are dropped before the collection so their memory is freed
        // for the game; from then on paint draws nothing.
        if (logo1 != null) logo1 = null;
        if (logo2 != null) logo2 = null;
        if (logo3 != null) logo3 = null;
        if (logo4 != null) logo4 = null;
        if (buffer != null) buffer = null;
        if (bufferGraphics != null) bufferGraphics = null;
        System.gc();
        midlet.state = GameMIDlet.STATE_GAME;
        midlet.showResult();
    }
    
    /**
     * Runs on the timer's thread; it only counts ticks and asks for a repaint, leaving the
     * decision to end to paint.
     */
    private static class RepaintTask extends TimerTask {
        private final SplashCanvas canvas;
        
        public void run() {
            canvas.frameCount++;
            canvas.repaint();
        }
        
        private RepaintTask(SplashCanvas canvas) {
            super();
            this.canvas = canvas;
        }
    }
}
