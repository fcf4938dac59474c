/*
 * Runs the player character as a state machine over two skins, with a thrown weapon and a
 * transformation effect. onKey turns key presses into state changes and velocities, and update,
 * called each tick, advances the animation, moves the body, scrolls the shared view window through
 * screen.layers and screen.bgOffset, handles landing, death and respawn, and moves the visible
 * weapon. attach must be called before update or onKey, since both use the screen it stores. When
 * lives run out or the body reaches x 1403, update writes GameScreen.gameState and does nothing
 * else that tick.
 */
import gfx.AnimatedSprite;

public class Player {
    // 0: taisan sprite, 1: kinkong sprite
    private int skin;
    private final int zeroIndex = 0;
    private final int oneIndex = 1;
    /**
     * Where the body is put back after the death sequence; only up, right and key 3 presses set
     * it.
     */
    private int respawnX;
    public final int idleState = 0;
    public final int walkState = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_WALK = 1;
    public static final int STATE_JUMP = 2;
    public static final int STATE_ATTACK = 3;
    public static final int STATE_TRANSFORM = 4;
    public static final int STATE_TRANSFORM_EFFECT = 5;
    public static final int STATE_DYING = 6;
    public static final int STATE_AIR_ATTACK = 7;
    
    
    /**
     * One of the STATE_ values; STATE_FALL has the same value as STATE_JUMP, so both name one
     * state.
     */
    public int state;
    public int facing; // 方向
    public boolean paused;
    /**
     * Two-row tables are indexed by skin: row 0 for skin 0, row 1 for skin 1.
     */
    private static final int[][] standFrames = {new int[]{0, 2}, new int[]{3, 4}};
    private static final int[][] walkFrames = {new int[]{0, 1, 2, 3}, new int[]{0, 1, 2}};
    private static final int[] jumpFrames = {6, 7};
    private static final int[] airAttackFrames = {4, 5};
    private static final int[] fallFrames = {6, 7};
    private static final int[][] transformFrames = {new int[]{8, 8, 8, 8}, new int[]{3, 3, 4, 4}};
    private static final int[] attackFrames = {4, 5};
    private static final int[][] deadFrames = {new int[]{9, 9}, new int[]{6, 6}};
    public boolean landed;
    /**
     * Horizontal step per walking tick: 5 after right, -2 after left.
     */
    private int moveStep;
    private int[] sequence;
    /**
     * Jump velocity in pixels per tick; update adds 2 to velocityY before each move.
     */
    protected int velocityX;
    protected int velocityY;
    public static final int STATE_FALL = 2;
    private GameScreen screen;
    public AnimatedSprite body;
    public AnimatedSprite weapon;
    public AnimatedSprite effect;
    /**
     * scrollX is the left x passed to setViewWindow, and bounds holds the left and right x of the
     * visible range; all three shift by the same amounts, so bounds[0] always equals scrollX.
     */
    public int scrollX;
    public int[] bounds = new int[2];
    private int jumpStartX;
    private int jumpStartY;
    public int lives;
    public int timer;
    /**
     * 1 while the weapon1 image is loaded, 3 after setState(STATE_TRANSFORM) from skin 0 loads the
     * larger weapon image.
     */
    public int weaponType = 1;
    public int score;
    /**
     * Heights that clampPosition snaps the body to on landing.
     */
    public int ledgeY;
    public int groundY;

    /**
     * Starts as skin 0 with 3 lives and bounds covering the first screen width; screen, effect and
     * weapon stay null until attach.
     */
    public Player() {
        this.moveStep = 5;
        this.skin = 0;
        this.body = new AnimatedSprite(DrawUtil.loadImage("/taisan.png"), 56, 40);
        this.bounds[0] = 0;
        this.bounds[1] = DrawUtil.SCREEN_WIDTH;
        this.velocityY = 0;
        this.velocityX = 0;
        this.lives = 3;
        this.timer = 33;
    }

    /**
     * The lives check runs before the position check, and either one returns at once, so neither
     * the state switch nor the weapon moves on that tick.
     */
    public void update() {
        if (this.lives <= 0) {
            GameScreen.gameState = 5;
            return;
        }
        if (this.body.getX() >= 1403) {
            GameScreen.gameState = 3;
            return;
        }
        // state 4 once its sequence ends, and state 5, leave the switch with a plain break and run
        // the transformation effect below
        stateUpdate:
        {
            switch (this.state) {
                case STATE_IDLE:
                    this.body.nextFrame();
                    // offGround is true in the air, so standing with no ground underfoot starts
                    // the death sequence of state 6.
                    if (offGround()) {
                        setState(STATE_DYING);
                    }
                    break stateUpdate;
                case STATE_WALK: {
                    this.body.nextFrame();
                    // The step comes before the ground test, so walking off an edge starts dying
                    // on that same tick, and the return skips the weapon update.
                    this.body.move(this.moveStep, 0);
                    if (offGround()) {
                        setState(STATE_DYING);
                        return;
                    }
                    int x = this.body.getX();
                    // Scrolling starts once x is past 150 px short of the right bound and stops
                    // once bounds[1] is 1408 or more. The view, the bounds and the background
                    // offset all move by the step; the offset wraps at -176, e.g. -175 minus 5
                    // gives -180, so it resets to 0.
                    if (x > this.bounds[1] - 150 && this.bounds[1] < 1408) {
                        this.scrollX += this.moveStep;
                        this.bounds[0] += this.moveStep;
                        this.bounds[1] += this.moveStep;
                        this.screen.layers.setViewWindow(this.scrollX, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
                        this.screen.bgOffset -= this.moveStep;
                        if (this.screen.bgOffset <= -176) {
                            this.screen.bgOffset = 0;
                        }
                    }
                    if (x > 1403) {
                        GameScreen.gameState = 3;
                        return;
                    }
                    break stateUpdate;
                }
                case STATE_JUMP:
                    // Gravity is applied before the move, so a jump from -20 rises 18, 16, ... 2
                    // px over nine ticks, 90 px in all, then reaches 0 and starts to fall.
                    this.velocityY += 2;
                    this.body.move(this.velocityX, this.velocityY);
                    if (this.body.getX() > this.bounds[1] - 150 && this.bounds[1] < 1408) {
                        this.scrollX += this.velocityX;
                        this.bounds[0] += this.velocityX;
                        this.bounds[1] += this.velocityX;
                        this.screen.layers.setViewWindow(this.scrollX, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
                        this.screen.bgOffset -= this.velocityX;
                        if (this.screen.bgOffset <= -176) {
                            this.screen.bgOffset = 0;
                        }
                    }
                    // Ground is tested only while descending, so a rising jump can pass up through
                    // ground tiles. Landing returns to idle, zeroes both velocities and snaps y
                    // through clampPosition.
                    if (this.velocityY > 0) {
                        this.body.setFrame(1);
                        if (!offGround()) {
                            this.state = idleState;
                            if (this.facing == 1) {
                                this.body.setFrameSequence(standFrames[this.skin]);
                            } else {
                                this.body.setFrameSequence(standFrames[this.skin]);
                            }
                            this.velocityX = 0;
                            this.velocityY = 0;
                            clampPosition();
                            break stateUpdate;
                        }
                        // Falling past the bottom of the screen without landing starts the death
                        // sequence.
                        if (this.body.getY() > DrawUtil.SCREEN_HEIGHT) {
                            setState(STATE_DYING);
                            this.velocityX = 0;
                            this.velocityY = 0;
                        }
                        break stateUpdate;
                    }
                    if (this.velocityY < 0) {
                    }
                    break stateUpdate;
                case STATE_ATTACK:
                    // The attack animation plays to its last entry before the weapon is shown;
                    // from then on the weapon block below moves it.
                    if (this.body.getFrame() < this.body.getFrameSequenceLength() - 1) {
                        this.body.nextFrame();
                        break stateUpdate;
                    }
                    this.weapon.setVisible(true);
                    this.state = idleState;
                    if (this.facing == 1) {
                        this.body.setFrameSequence(standFrames[this.skin]);
                        break stateUpdate;
                    }
                    this.body.setFrameSequence(standFrames[this.skin]);
                    break stateUpdate;
                case STATE_TRANSFORM:
                    if (this.body.getFrame() < this.body.getFrameSequenceLength() - 1) {
                        this.body.nextFrame();
                        break stateUpdate;
                    }
                    this.body.setVisible(false);
                    this.effect.setVisible(true);
                    this.state = STATE_TRANSFORM_EFFECT;
                    break;
                case STATE_TRANSFORM_EFFECT:
                    break;
                case STATE_DYING: {
                    // After the death sequence a life is lost and the player respawns at respawnX,
                    // 10 px from the top, falling. The view is shifted back by the same distance:
                    // dying at x 300 with respawnX 260 moves the view and bounds 40 px left.
                    if (this.body.getFrame() < this.body.getFrameSequenceLength() - 1) {
                        this.body.nextFrame();
                        break stateUpdate;
                    }
                    this.lives--;
                    int shift = this.body.getX() - this.respawnX;
                    this.scrollX -= shift;
                    this.bounds[0] -= shift;
                    this.bounds[1] -= shift;
                    this.screen.layers.setViewWindow(this.scrollX, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
                    this.body.setPosition(this.respawnX, 10);
                    // velocityY 2 with STATE_JUMP makes the respawn a fall, so the landing code in
                    // the jump case ends it.
                    this.velocityY = 2;
                    setState(STATE_JUMP);
                    break stateUpdate;
                }
                case STATE_AIR_ATTACK:
                    if (this.body.getFrame() < this.body.getFrameSequenceLength() - 1) {
                        this.body.nextFrame();
                        break stateUpdate;
                    }
                    // After the air-attack animation the player drops back into the jump state
                    // with velocityY 0, so the fall restarts from rest while the weapon flies.
                    this.weapon.setVisible(true);
                    this.state = STATE_JUMP;
                    this.velocityY = 0;
                    this.body.setFrameSequence(new int[]{4, 4});
                    break stateUpdate;
                default:
                    break stateUpdate;
            }
            // The effect plays to its last entry, then the skin toggles. Skin 1 loads 66x53 frames
            // and lifts the body 8 px; skin 0 loads 56x40 frames and lowers it 8 px, so toggling
            // twice returns to the same y.
            if (this.effect.getFrame() < this.effect.getFrameSequenceLength() - 1) {
                this.effect.nextFrame();
            } else {
                this.effect.setVisible(false);
                this.state = idleState;
                if (this.skin == 0) {
                    this.skin = 1;
                    this.body.setImage(DrawUtil.loadImage("/kinkong.png"), 66, 53);
                    this.body.move(0, -8);
                } else {
                    this.skin = 0;
                    this.body.setImage(DrawUtil.loadImage("/taisan.png"), 56, 40);
                    this.body.move(0, 8);
                }
                this.body.setVisible(true);
                this.body.setFrameSequence(standFrames[this.skin]);
            }
        }
        // A visible weapon moves 10 px right per tick whatever the facing, until its x reaches
        // body x plus 110; then it is hidden and taken off the layers. With body x 100 and body
        // width 56 it starts at 141 and stops after seven moves at 211.
        if (this.weapon != null && this.weapon.isVisible()) {
            if (this.weapon.getX() < this.body.getX() + 110) {
                this.weapon.nextFrame();
                this.weapon.move(10, 0);
                return;
            }
            this.weapon.setVisible(false);
            this.screen.layers.remove(this.weapon);
        }
    }

    private void clampPosition() {
        // A y within 10 px of ledgeY, or above it, snaps to ledgeY. Otherwise a y within 10 px of
        // groundY, or between the two, snaps to groundY.
        int y = this.body.getY();
        int x = this.body.getX();
        // With ledgeY 100 and groundY 150: y 95 or 108 snaps to 100, y 125 or 158 snaps to 150,
        // and y 165 is left as it is.
        if (Math.abs(y - this.ledgeY) < 10 || y < this.ledgeY) {
            this.body.setPosition(x, this.ledgeY);
        } else if (Math.abs(y - this.groundY) < 10 || (y > this.ledgeY && y < this.groundY)) {
            this.body.setPosition(x, this.groundY);
        }
    }

    // true when the feet do not touch the ground layer
    private boolean offGround() {
        if (this.skin == 0) {
            // The collision box is narrowed to a small box near the bottom of the frame for the
            // ground test, then set back to the body box, so other collision tests on the body see
            // the full box.
            this.body.setCollisionRect(35, 30, 5, 10);
        } else {
            this.body.setCollisionRect(20, 50, 20, 10);
        }
        boolean hit = this.body.collidesWithTiledLayer(this.screen.groundLayer, false);
        if (this.skin == 0) {
            this.body.setCollisionRect(10, 10, 30, 30);
        } else {
            this.body.setCollisionRect(15, 15, 30, 40);
        }
        return !hit;
    }

    /**
     * A right or left press keeps the body walking on every update until onKeyReleased returns it
     * to idle.
     */
    public void onKey(int key) {
        if (key == DrawUtil.KEY_UP || key == DrawUtil.KEY_2) {
            // up / 2: jump straight up
            // Only skin 0 can jump, and only from the ground (states 0, 1 and 3): not in the air
            // (2 and 7), nor during the transformation (4 and 5) or the death sequence (6). A jump
            // that is refused leaves respawnX alone.
            if (this.skin == 0 && this.state < STATE_TRANSFORM && this.state != STATE_JUMP) {
                this.respawnX = this.body.getX();
                // velocityX 0 keeps the jump vertical unless right is pressed in the air, which
                // sets velocityX to 5.
                this.velocityY = -20;
                this.velocityX = 0;
                this.jumpStartX = this.body.getX();
                this.jumpStartY = this.body.getY();
                setState(STATE_JUMP);
            }
        } else if (key == DrawUtil.KEY_RIGHT || key == DrawUtil.KEY_6) {
            // right / 6
            this.facing = 1;
            // Only a step from the ground moves respawnX, so a press in the air or
            // during the death sequence cannot put it over the pit.
            if (this.state == STATE_IDLE || this.state == STATE_WALK) {
                this.respawnX = this.body.getX();
                this.moveStep = 5;
                setState(STATE_WALK);
            } else if (this.state == STATE_JUMP) {
                this.velocityX = 5;
            }
        } else if (key == DrawUtil.KEY_FIRE || key == DrawUtil.KEY_5) {
            // fire / 5
            if (this.state == STATE_WALK || this.state == STATE_IDLE) {
                setState(STATE_ATTACK);
            } else if (this.state == STATE_JUMP) {
                setState(STATE_AIR_ATTACK);
            }
        } else if (key == DrawUtil.KEY_LEFT || key == DrawUtil.KEY_4) {
            // left / 4
            this.facing = 0;
            // moveStep is set even when the state does not change, so it stays -2 until the next
            // right press from the ground.
            this.moveStep = -2;
            if (this.state == STATE_IDLE || this.state == STATE_WALK) {
                setState(STATE_WALK);
            }
        } else if (key == DrawUtil.KEY_7) {
            // 7
            setState(STATE_TRANSFORM);
        } else if (key == DrawUtil.KEY_1) {
            // 1: jump to the left
            if (this.skin == 0 && this.state < STATE_TRANSFORM && this.state != STATE_JUMP) {
                // Unlike keys up and 3, this jump leaves respawnX where it was.
                this.velocityY = -20;
                this.velocityX = -1;
                this.jumpStartX = this.body.getX();
                this.jumpStartY = this.body.getY();
                this.facing = 0;
                setState(STATE_JUMP);
            }
        } else if (key == DrawUtil.KEY_3) {
            // 3: jump to the right
            if (this.skin == 0 && this.state < STATE_TRANSFORM && this.state != STATE_JUMP) {
                this.respawnX = this.body.getX();
                this.velocityY = -20;
                this.velocityX = 1;
                this.jumpStartX = this.body.getX();
                this.jumpStartY = this.body.getY();
                this.facing = 1;
                setState(STATE_JUMP);
            }
        }
    }

    public void onKeyReleased(int key) {
        // Releasing any key ends a walk; every other state carries on, so a jump is not cut short.
        if (this.state == STATE_WALK) {
            this.state = STATE_IDLE;
            if (this.facing == 1) {
                this.body.setFrameSequence(standFrames[this.skin]);
            } else {
                this.body.setFrameSequence(standFrames[this.skin]);
            }
        }
    }

    /**
     * Only the walk, jump, attack, transform, dying and air-attack states set animations here;
     * update enters idle by assigning state and the stand frames directly.
     */
    public void setState(int state) {
        this.state = state;
        switch (this.state) {
            case STATE_WALK:
                if (this.facing == 1) {
                    this.body.setFrameSequence(walkFrames[this.skin]);
                    return;
                } else {
                    this.body.setFrameSequence(walkFrames[this.skin]);
                    return;
                }
            case STATE_JUMP:
                if (this.facing == 1) {
                    this.body.setFrameSequence(jumpFrames);
                    return;
                } else {
                    this.body.setFrameSequence(fallFrames);
                    return;
                }
            case STATE_ATTACK:
                // The weapon is placed 15 px inside the body's right edge and 5 px below its top,
                // hidden until update finishes the attack animation; a weapon still in flight is
                // left alone.
                this.body.setFrameSequence(attackFrames);
                if (this.weapon == null) {
                    this.weapon = new AnimatedSprite(DrawUtil.loadImage("/weapon1.png"), 18, 18);
                    this.weapon.setPosition((this.body.getX() + this.body.getWidth()) - 15, this.body.getY() + 5);
                    this.weapon.setVisible(false);
                    this.screen.layers.append(this.weapon);
                    return;
                } else if (!this.weapon.isVisible()) {
                    this.weapon.setPosition((this.body.getX() + this.body.getWidth()) - 15, this.body.getY() + 5);
                    this.screen.layers.insert(this.weapon, 2);
                    return;
                } else {
                    return;
                }
            case STATE_TRANSFORM:
                // The effect is placed at the body's x and y -20, hidden until the body animation
                // ends. From skin 0 the larger weapon image and type 3 are loaded; from skin 1 the
                // small one and type 1. The skin itself changes in update after the effect.
                if (this.skin == 0) {
                    this.body.setFrameSequence(transformFrames[this.skin]);
                    this.effect.setPosition(this.body.getX(), -20);
                    this.effect.setFrameSequence(new int[]{0, 1, 0, 1, 0, 1});
                    this.effect.setVisible(false);
                    this.weaponType = 3;
                    if (this.weapon == null) {
                        this.weapon = new AnimatedSprite(DrawUtil.loadImage("/weapon.png"), 40, 25);
                    } else {
                        this.weapon.setImage(DrawUtil.loadImage("/weapon.png"), 40, 25);
                    }
                    this.weapon.setCollisionRect(10, 5, 15, 15);
                    this.weapon.setVisible(false);
                    return;
                } else if (this.skin == 1) {
                    this.body.setFrameSequence(transformFrames[this.skin]);
                    this.effect.setPosition(this.body.getX(), -20);
                    this.effect.setFrameSequence(new int[]{0, 1, 0, 1, 0, 1});
                    this.effect.setVisible(false);
                    this.weaponType = 1;
                    if (this.weapon == null) {
                        this.weapon = new AnimatedSprite(DrawUtil.loadImage("/weapon1.png"), 18, 18);
                    } else {
                        this.weapon.setImage(DrawUtil.loadImage("/weapon1.png"), 18, 18);
                    }
                    this.weapon.setVisible(false);
                    return;
                } else {
                    return;
                }
            case STATE_DYING:
                this.body.setFrameSequence(deadFrames[this.skin]);
                return;
            case STATE_AIR_ATTACK:
                this.body.setFrameSequence(airAttackFrames);
                if (this.weapon == null) {
                    this.weapon = new AnimatedSprite(DrawUtil.loadImage("/weapon1.png"), 18, 18);
                    this.weapon.setVisible(false);
                    // In the air the weapon starts 5 px inside the right edge rather than 15.
                    this.weapon.setPosition((this.body.getX() + this.body.getWidth()) - 5, this.body.getY() + 5);
                    this.screen.layers.insert(this.weapon, 2);
                    return;
                } else if (!this.weapon.isVisible()) {
                    this.weapon.setPosition((this.body.getX() + this.body.getWidth()) - 5, this.body.getY() + 5);
                    this.screen.layers.insert(this.weapon, 2);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Stores the screen and adds the effect and weapon to its layers, creating each sprite only on
     * the first call; the effect starts hidden.
     */
    public void attach(GameScreen screen) {
        this.screen = screen;
        if (this.effect == null) {
            this.effect = new AnimatedSprite(DrawUtil.loadImage("/bian.png"), 79, 190);
        }
        this.effect.setPosition(0, 0);
        this.effect.setVisible(false);
        screen.layers.append(this.effect);
        if (this.weapon == null) {
            this.weapon = new AnimatedSprite(DrawUtil.loadImage("/weapon1.png"), 18, 18);
        }
        this.weapon.setPosition(0, 0);
        screen.layers.append(this.weapon);
    }

    public GameScreen getScreen() {
        return this.screen;
    }

    /**
     * With the timer at 33 and level 10 it goes 23, 13, 3, then -7, which resets it to 33 and
     * costs a life; update acts on lives reaching 0 on its next call.
     */
    public final void reduceTimer(int level) {
        this.timer -= level;
        if (this.timer <= 0) {
            this.timer = 33;
            this.lives--;
        }
    }
}
