/*
 * Drives a freshly started game end to end with its loop stopped. Each test calls keyPressed,
 * keyReleased and tick itself on the test thread, so every step happens in a fixed order. The
 * helpers read the body's position, walk right with a jump over the pit, and throw the weapon
 * until an enemy is hit. The asserted positions, kinds, hit points and timer values pin down how
 * Player and LevelManager behave.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {

    private GameScreen game;
    private Player player;

    @Before
    public void play() throws InterruptedException {
        // Each test starts a new program, so gameState, the seen flag and the player never carry
        // over from an earlier test.
        game = Emulator.play();
        player = game.player;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.tick();
        }
    }

    private void press(int key, int ticks) {
        game.keyPressed(key);
        tick(ticks);
    }

    private int x() {
        return player.body.getX();
    }

    private int y() {
        return player.body.getY();
    }

    /**
     * Walks right, jumping the pit, until x reaches toX, the level is left or the game ends.
     */
    private void walk(int toX) {
        int level = game.levelManager.levelIndex;
        // Capped at 2000 ticks. The walk also stops when the level changes or gameState leaves 0,
        // for a win or a loss.
        for (int i = 0; i < 2000 && x() < toX && game.levelManager.levelIndex == level && GameScreen.gameState == 0; i++) {
            // An idle player is set walking again, for example after being pushed back or
            // respawned.
            if (player.state == Player.STATE_IDLE) {
                game.keyPressed(DrawUtil.KEY_6);
            } else if (player.state == Player.STATE_WALK && x() >= 580 && x() < 600) {
                game.keyPressed(DrawUtil.KEY_2);
                game.keyPressed(DrawUtil.KEY_6);
            }
            tick(1);
        }
    }

    /**
     * Throws the weapon whenever it is back, until the enemy's hit points change.
     */
    private void throwAt(EnemySprite enemy) {
        int hitPoints = enemy.hitPoints;
        for (int i = 0; i < 30 && enemy.hitPoints == hitPoints; i++) {
            // A throw is started only when the weapon is back and the player is idle, so no key is
            // lost during a throw; it gives up after 30 ticks.
            if (!player.weapon.isVisible() && player.state == Player.STATE_IDLE) {
                game.keyPressed(DrawUtil.KEY_FIRE);
            }
            tick(1);
        }
    }

    @Test
    public void walkingRightScrollsAndWalkingLeftDoesNot() {
        // From the start x of 10, ten ticks of walking right reach 60, scrolling has begun, and
        // bgOffset mirrors scrollX.
        press(DrawUtil.KEY_6, 10);
        assertEquals(60, x());
        assertTrue(player.scrollX > 0);
        assertEquals(-player.scrollX, game.bgOffset);
        game.keyReleased(DrawUtil.KEY_6);
        tick(1);
        assertEquals(60, x());
        int scrollX = player.scrollX;
        // Walking left moves the body back but leaves scrollX and the background where they were.
        press(DrawUtil.KEY_LEFT, 5);
        assertEquals(50, x());
        assertEquals(scrollX, player.scrollX);
        assertEquals(-scrollX, game.bgOffset);
    }

    @Test
    public void jumpsLandOnTheGroundOrOnTheLedge() {
        tick(12);
        press(DrawUtil.KEY_2, 3);
        assertTrue(y() < player.groundY);
        // Fire during the jump shows the weapon; 20 more ticks bring the player back to the ground
        // and idle.
        press(DrawUtil.KEY_FIRE, 2);
        assertTrue(player.weapon.isVisible());
        tick(20);
        assertEquals(Player.STATE_IDLE, player.state);
        assertEquals(player.groundY, y());
        // A jump right with 3 moves the body 19 px, from 10 to 29, and a jump left with 1 takes it
        // back to 10.
        press(DrawUtil.KEY_3, 19);
        assertEquals(29, x());
        press(DrawUtil.KEY_1, 19);
        assertEquals(10, x());
        // Walks under the ledge at columns 8 to 12 (x 128 to 207), then jumps onto it with up.
        press(DrawUtil.KEY_6, 18);
        game.keyReleased(DrawUtil.KEY_6);
        press(DrawUtil.KEY_UP, 25);
        assertEquals(player.ledgeY, y());
        // An air attack high above the ledge starts the fall again, which lands 2 px below the
        // ledge's line.
        press(DrawUtil.KEY_UP, 5);
        press(DrawUtil.KEY_FIRE, 12);
        assertEquals(player.ledgeY, y());
    }

    @Test
    public void sevenSwapsTheSkinTheWeaponAndItsDamage() {
        press(DrawUtil.KEY_7, 10);
        // The other skin is 66 px wide and carries weapon type 3, 40 px wide; the first skin is 56
        // px with type 1, 18 px.
        assertEquals(66, player.body.getWidth());
        assertEquals(3, player.weaponType);
        assertEquals(40, player.weapon.getWidth());
        // A jump pressed just after the transform leaves the player idle for that tick.
        press(DrawUtil.KEY_2, 1);
        assertEquals(Player.STATE_IDLE, player.state);
        press(DrawUtil.KEY_7, 10);
        assertEquals(56, player.body.getWidth());
        assertEquals(1, player.weaponType);
        assertEquals(18, player.weapon.getWidth());
        assertEquals(player.groundY, y());
    }

    @Test
    public void enemiesComeInTableOrderPatrolAndAreReplacedOffTheLeftEdge() {
        EnemySprite[] actors = game.levelManager.actors;
        assertEquals(1, actors[0].kind);
        assertEquals(2, actors[1].kind);
        assertEquals(4, actors[2].kind);
        int least = actors[0].getX();
        int most = least;
        // Standing still, the first enemy patrols between x 133 and 197 during 80 ticks.
        for (int i = 0; i < 80; i++) {
            tick(1);
            least = Math.min(least, actors[0].getX());
            most = Math.max(most, actors[0].getX());
        }
        assertEquals(133, least);
        assertEquals(197, most);
        EnemySprite first = actors[0];
        // Walking right 45 ticks leaves the first enemy behind the left edge; its slot gets the
        // next enemy from the table, of kind 2.
        press(DrawUtil.KEY_6, 45);
        assertNotSame(first, actors[0]);
        assertEquals(2, actors[0].kind);
        assertEquals(4, game.levelManager.actorIndex);
    }

    /**
     * Transforms, for the heavier weapon, and walks up to the second enemy.
     */
    private EnemySprite walkToTheSecondEnemy() {
        press(DrawUtil.KEY_7, 10);
        // Forty ticks of walking, then a release, stop the player near the second enemy.
        press(DrawUtil.KEY_6, 40);
        game.keyReleased(DrawUtil.KEY_6);
        return game.levelManager.actors[1];
    }

    @Test
    public void theWeaponCostsHitPointsAndAKillBringsTheNextEnemy() {
        EnemySprite enemy = walkToTheSecondEnemy();
        throwAt(enemy);
        // The first hit leaves 2 hit points and shows the blood effect; the second hit hides the
        // enemy and scores 10.
        assertEquals(2, enemy.hitPoints);
        assertTrue(LevelManager.bloodEffect.isVisible());
        throwAt(enemy);
        assertFalse(enemy.isVisible());
        assertEquals(10, player.score);
        int spawned = game.levelManager.actorIndex;
        // Waits up to 5 ticks for the rest effect to end, after which exactly one more enemy has
        // been spawned.
        for (int i = 0; i < 5 && LevelManager.restEffect.isVisible(); i++) {
            tick(1);
        }
        assertEquals(spawned + 1, game.levelManager.actorIndex);
    }

    @Test
    public void theRestEffectLeavesAnEnemyThatTookTheSlotMeanwhile() {
        EnemySprite enemy = walkToTheSecondEnemy();
        throwAt(enemy);
        throwAt(enemy);
        assertFalse(enemy.isVisible());
        // The dead enemy is past the left edge before the rest effect ends, so it is replaced.
        enemy.setPosition(player.bounds[0] - 1, enemy.getY());
        tick(1);
        EnemySprite next = game.levelManager.actors[1];
        assertNotSame(enemy, next);
        int spawned = game.levelManager.actorIndex;
        for (int i = 0; i < 5 && LevelManager.restEffect.isVisible(); i++) {
            tick(1);
        }
        assertFalse(LevelManager.restEffect.isVisible());
        // The slot keeps the enemy that replaced the dead one, and the end of the rest effect
        // spawns nothing more.
        assertSame(next, game.levelManager.actors[1]);
        assertEquals(spawned, game.levelManager.actorIndex);
    }

    @Test
    public void touchingAnEnemyDrainsTheTimerThenALife() {
        game.keyPressed(DrawUtil.KEY_6);
        // Walking right runs into the first enemy: contact first takes the timer from 33 to 31,
        // and later a life goes while the timer is still above 25.
        for (int i = 0; i < 100 && player.timer == 33; i++) {
            tick(1);
        }
        assertEquals(31, player.timer);
        for (int i = 0; i < 100 && player.lives == 3; i++) {
            tick(1);
        }
        assertEquals(2, player.lives);
        assertTrue(player.timer > 25);
    }

    @Test
    public void thePitCostsALifeAndRespawnsWhereTheLastStepBegan() {
        game.keyPressed(DrawUtil.KEY_6);
        for (int i = 0; i < 200 && x() < 600; i++) {
            tick(1);
        }
        // The step from x 600 goes into the pit.
        press(DrawUtil.KEY_6, 1);
        assertEquals(Player.STATE_DYING, player.state);
        // Jump and right during the death sequence change neither its end nor the respawn point.
        game.keyPressed(DrawUtil.KEY_2);
        game.keyPressed(DrawUtil.KEY_6);
        int lives = player.lives;
        // Two ticks into the death, a life is gone and the body is back at 600, where the fatal
        // step began.
        tick(2);
        assertEquals(lives - 1, player.lives);
        assertEquals(600, x());
        tick(20);
        assertEquals(Player.STATE_IDLE, player.state);
        assertEquals(lives - 1, player.lives);
        // A jump that comes down in the pit falls below the screen and costs a life as well.
        press(DrawUtil.KEY_3, 30);
        assertEquals(lives - 2, player.lives);
    }

    @Test
    public void clearingLevelOneLeadsToLevelTwoAndClearingThatWins() throws InterruptedException {
        // With 99 lives, enemy contact cannot end the game on the way to the boss.
        player.lives = 99;
        walk(1260);
        EnemySprite boss = game.levelManager.actors[0];
        for (int i = 1; boss.kind != 5; i++) {
            boss = game.levelManager.actors[i];
        }
        // Steps one pixel at a time until the boss, of kind 5, leaves state 0.
        for (int i = 0; i < 50 && boss.state == 0; i++) {
            walk(x() + 1);
        }
        assertEquals(1, boss.state);
        assertTrue(LevelManager.breakEffect.isVisible());
        int bossX = boss.getX();
        tick(3);
        // For three ticks after the break effect, the boss stays where it is.
        assertEquals(bossX, boss.getX());
        walk(2000);
        assertEquals(2, game.levelManager.levelIndex);
        // Level 2 starts at x 10 again, with gameState back at 0.
        assertEquals(10, x());
        assertEquals(0, GameScreen.gameState);
        walk(2000);
        assertEquals(3, GameScreen.gameState);
        // The result screen appears through a tick called by walk, and it is awaited because
        // setCurrent is queued by the host.
        ResultScreen menu = Emulator.await(ResultScreen.class);
        assertTrue(menu.lines()[1].startsWith("You win"));
    }

    @Test
    public void losingTheLastLifeEndsTheGame() throws InterruptedException {
        // With the default lives, walking right through the enemies ends the game with state 5.
        walk(2000);
        assertEquals(5, GameScreen.gameState);
        ResultScreen menu = Emulator.await(ResultScreen.class);
        assertTrue(menu.lines()[1].startsWith("Game over"));
    }

    @Test
    public void pauseStopsTheLoopAndStartResumesIt() throws Exception {
        game.keyPressed(DrawUtil.KEY_6);
        // The program's startApp is expected to run the loop, so the held key moves the player,
        // and pauseApp to freeze it.
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(300);
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(200);
        int x = x();
        assertTrue(x > 10);
        Thread.sleep(300);
        assertEquals(x, x());
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(300);
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(x() > x);
        // A game that ends after a resume is dropped, so the next one starts fresh.
        MIDletBridge.getMIDletAccess().startApp();
        // With the loop running, losing every life ends the game on the loop thread; key 5 on the
        // menu must then give a new GameScreen.
        player.lives = 0;
        Emulator.await(ResultScreen.class).keyPressed(DrawUtil.KEY_5);
        GameScreen next = Emulator.await(GameScreen.class);
        next.stop();
        assertNotSame(game, next);
    }
}
