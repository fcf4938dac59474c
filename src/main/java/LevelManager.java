/*
 * Runs the enemies of one level. A per-level table lists actors in spawn order; three slots hold
 * the live ones, and spawnActor builds the next actor from the row at actorIndex and appends it to
 * game.layers. Each updateActors call updates every slot, fires and moves the boss's break effect,
 * applies body, weapon and effect collisions with the player, plays the blood and rest animations,
 * and refills slots whose actor died or scrolled past the player's left bound. setLevel must run
 * before updateActors, because it builds the table and fills the slots.
 */
import gfx.AnimatedSprite;

public class LevelManager {
    
    /**
     * Three slots of live actors; a slot stays null once its actor is gone and the table has no
     * row left.
     */
    public EnemySprite[] actors;
    public int patternType;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    int levelIndex;
    GameScreen game;
    /**
     * Holds the animation groups only while spawnActor builds one actor; it is set back to null
     * after init.
     */
    private int[][] frameGroups;
    private int[][] layoutData;
    /**
     * Index of the next table row to spawn; it only grows, so each row spawns at most once.
     */
    int actorIndex;
    /**
     * Set when the boss launches breakEffect and cleared when the effect leaves or hits the
     * player, which also lets a boss still in state 1 launch again.
     */
    boolean breakActive = false;
    boolean flagA = false;
    boolean flagB = false;
    /**
     * These effects are static, so a second LevelManager replaces them for every instance.
     */
    static AnimatedSprite bloodEffect;
    static AnimatedSprite restEffect;
    static AnimatedSprite breakEffect;
    public static final int MAX_ACTORS = 13;
    
    private int spareA;
    private int spareB;
    
    public LevelManager(GameScreen game) {
        actors = new EnemySprite[3];
        this.game = game;
        actorIndex = 0;
        // The blood and rest effects are appended once here and only shown and hidden afterwards;
        // the boss's break effect is created later in spawnActor.
        bloodEffect = new AnimatedSprite(DrawUtil.loadImage("/xue.png"), 18, 25);
        bloodEffect.setVisible(false);
        game.layers.append(bloodEffect);
        restEffect = new AnimatedSprite(DrawUtil.loadImage("/rest.png"), 65, 65);
        restEffect.setVisible(false);
        game.layers.append(restEffect);
    }
    
    /**
     * The level's table needs at least three rows, as each defined one has, because the three
     * slots are filled from consecutive rows starting at actorIndex.
     */
    public void setLevel(int level) {
        levelIndex = level;
        buildLayout();
        for (int i = 0; i < 3; i++) {
            actors[i] = spawnActor();
        }
    }
    
    // Each row: actor type followed by its placement values.
    private void buildLayout() {
        // The whole row, type included, is passed to EnemySprite.init; in every row the second
        // value lies between the fourth and the fifth, as 165 lies between 135 and 195. A level
        // number without a case leaves layoutData as it was.
        switch (levelIndex) {
            case 1:
                layoutData = null;
                layoutData = (new int[][] {
                    {1, 165, 85, 135, 195},
                    {2, 350, 130, 320, 380},
                    {4, 310, 90, 280, 340},
                    {2, 550, 130, 520, 580},
                    {4, 650, 130, 620, 680},
                    {2, 700, 130, 680, 780},
                    {4, 800, 130, 790, 830},
                    {2, 830, 130, 810, 850},
                    {4, 910, 80, 900, 960},
                    {2, 930, 80, 910, 980},
                    {2, 1200, 130, 1180, 1250},
                    {4, 1250, 110, 1200, 1290},
                    {5, 1300, 120, 1280, 1350}
                });
                break;
            case 2:
                layoutData = null;
                layoutData = (new int[][] {
                    {1, 165, 85, 145, 195},
                    {4, 310, 85, 280, 340},
                    {2, 360, 126, 340, 390},
                    {2, 550, 126, 520, 580},
                    {4, 650, 126, 620, 680},
                    {2, 700, 80, 680, 780},
                    {4, 800, 80, 790, 830},
                    {2, 860, 80, 830, 900},
                    {4, 930, 85, 910, 960},
                    {2, 940, 85, 920, 980},
                    {2, 1200, 130, 1180, 1250},
                    {4, 1250, 120, 1200, 1290},
                    {5, 1300, 120, 1280, 1350}
                });
                break;
            case 3:
                layoutData = null;
                layoutData = (new int[][] {
                    {1, 140, 100, 110, 170},
                    {2, 250, 100, 220, 280},
                    {1, 350, 130, 320, 380},
                    {2, 400, 130, 370, 440},
                    {4, 450, 130, 430, 480},
                    {3, 550, 100, 500, 600},
                    {4, 600, 100, 550, 650}
                });
                break;
        }
    }
    
    public EnemySprite spawnActor() {
        // Callers check actorIndex < layoutData.length first; the type picks the image, frame size
        // and frame groups, and patternType keeps the type of the last actor spawned.
        patternType = layoutData[actorIndex][0];
        EnemySprite actor = null;
        switch (patternType) {
            case 1:
                if (levelIndex == 1) {
                    frameGroups = (new int[][] {
                        {0, 1}, {1, 2, 3}, {4, 4}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/a1.png", 43, 39);
                } else if (levelIndex == 2) {
                    frameGroups = (new int[][] {
                        {0, 1}, {1, 2}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/a1.png", 66, 44);
                }
                actor.init(layoutData[actorIndex], game.player.body, frameGroups);
                actor.setVisible(true);
                game.layers.append(actor);
                frameGroups = null;
                break;
            case 2:
                if (levelIndex == 1) {
                    frameGroups = (new int[][] {
                        {0, 1, 2}, {3, 4}, {5, 5}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/a2.png", 56, 39);
                } else if (levelIndex == 2) {
                    frameGroups = (new int[][] {
                        {0, 1}, {1, 2}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/a2.png", 69, 41);
                }
                actor.init(layoutData[actorIndex], game.player.body, frameGroups);
                actor.setVisible(true);
                frameGroups = null;
                game.layers.append(actor);
                break;
            case 3:
                if (levelIndex == 1) {
                    frameGroups = (new int[][] {
                        {0, 0}, {1, 1}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/a3.png", 25, 28);
                } else if (levelIndex == 2) {
                    frameGroups = (new int[][] {
                        {0, 0}, {1, 1}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/a3.png", 22, 30);
                }
                actor.init(layoutData[actorIndex], game.player.body, frameGroups);
                actor.setVisible(true);
                frameGroups = null;
                game.layers.append(actor);
                break;
            case 4:
                if (levelIndex == 1) {
                    frameGroups = (new int[][] {
                        {0, 1}, {0, 1}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/a4.png", 31, 27);
                } else if (levelIndex == 2) {
                    frameGroups = (new int[][] {
                        {0, 1}, {0, 1}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/a4.png", 32, 29);
                }
                actor.init(layoutData[actorIndex], game.player.body, frameGroups);
                actor.setVisible(true);
                frameGroups = null;
                game.layers.append(actor);
                break;
            case 5:
                if (levelIndex == 1) {
                    frameGroups = (new int[][] {
                        {1, 2, 3}, {0, 1}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/boss.png", 81, 54);
                } else if (levelIndex == 2) {
                    frameGroups = (new int[][] {
                        {0, 1, 2}, {3, 4, 5}
                    });
                    actor = new EnemySprite("/level" + levelIndex + "/boss.png", 82, 67);
                }
                // The boss's break effect is created here but stays off the layer list until
                // updateActors sees the boss in state 1.
                breakEffect = new AnimatedSprite(DrawUtil.loadImage("/break.png"), 41, 39);
                breakEffect.setCollisionRect(10, 0, 15, 35);
                actor.init(layoutData[actorIndex], game.player.body, frameGroups);
                actor.setVisible(true);
                frameGroups = null;
                game.layers.append(actor);
                break;
        }
        // Advances the cursor so the next spawn reads the following row.
        actorIndex++;
        return actor;
    }
    
    public void updateActors() {
        // Runs a garbage collection on every call, before any other work.
        System.gc();
        // The effect handling below sits inside this loop, so each call advances the blood and
        // rest animations and moves a visible break effect once per slot, up to three times.
        for (int index = 0; index < 3; index++) {
            if (actors[index] != null && actors[index].isVisible()) {
                actors[index].update();
                if (actors[index].kind == EnemySprite.KIND_5) {
                    // The boss launches its break effect once it enters state 1.
                    if (actors[index].state == 1 && !breakActive) {
                        breakEffect.setPosition(actors[index].getX(), actors[index].getY() + 5);
                        breakEffect.setVisible(true);
                        breakActive = true;
                        game.layers.append(breakEffect);
                    }
                }
            }
            if (breakEffect != null && breakEffect.isVisible()) {
                // The break effect moves 10 pixels left per step until its x is no more than
                // player.bounds[0] - 20, then it is hidden and taken off the layer list.
                if (breakEffect.getX() > game.player.bounds[0] - 20) {
                    breakEffect.nextFrame();
                    breakEffect.move(-10, 0);
                } else {
                    breakEffect.setVisible(false);
                    breakActive = false;
                    game.layers.remove(breakEffect);
                }
            }
            // The damage taken is that of the actor in the current slot, which need not be the
            // boss; clearing breakActive makes one launch hurt only once, though the effect keeps
            // moving.
            if (breakEffect != null && breakEffect.isVisible() && breakEffect.collidesWithSprite(game.player.body, false) && breakActive && actors[index] != null) {
                hurtPlayer(actors[index], game.player);
                breakActive = false;
            }
            // Body contact hurts the player on every call while they overlap, and puts the actor
            // into state 1 at frame 0.
            if (actors[index] != null && actors[index].collidesWithSprite(game.player.body, false)) {
                if (actors[index].state != 1) {
                    actors[index].setState(1);
                }
                actors[index].setFrame(0);
                hurtPlayer(actors[index], game.player);
            }
            if (game.player.weapon != null && game.player.weapon.isVisible() && actors[index] != null && actors[index].collidesWithSprite(game.player.weapon, false)) {
                // A hit on an actor already at 0 still shows
                // blood and consumes the weapon.
                if (actors[index].hitPoints > 0) {
                    applyDamage(game.player.weaponType, actors[index]);
                }
                bloodEffect.setPosition(actors[index].getX(), actors[index].getY());
                bloodEffect.setVisible(true);
                game.player.weapon.setVisible(false);
                // An actor still above 0 after the damage is reset; one brought to 0 or below was
                // already hidden and removed by applyDamage.
                if (actors[index].hitPoints > 0) {
                    actors[index].reset();
                }
            }
            if (bloodEffect.isVisible()) {
                if (bloodEffect.getFrame() < 2) {
                    bloodEffect.nextFrame();
                } else {
                    bloodEffect.setVisible(false);
                    // Blood plays frames 0 to 2, then rewinds for the next hit.
                    bloodEffect.setFrame(0);
                }
            }
            if (restEffect.isVisible()) {
                // Rest plays up to frame 6 before it hides and rewinds.
                if (restEffect.getFrame() < 6) {
                    restEffect.nextFrame();
                } else {
                    restEffect.setVisible(false);
                    restEffect.setFrame(0);
                    // Fills the slot the loop is on when the animation ends, unless a live actor
                    // has taken it meanwhile.
                    if (actorIndex < layoutData.length && (actors[index] == null || !actors[index].isVisible())) {
                        actors[index] = spawnActor();
                    }
                }
            }
            // Actors that scrolled past the left edge are replaced by the next one in the layout.
            if (actors[index] != null && actors[index].getX() < game.player.bounds[0]) {
                // Removed from the layer list before the slot is cleared, so the layer no longer
                // holds a reference to it.
                game.layers.remove(actors[index]);
                actors[index] = null;
                // Spawning stops at the end of the level's table.
                if (actorIndex < layoutData.length) {
                    actors[index] = spawnActor();
                }
            }
        }
    }
    
    /**
     * Used both for body contact and for the boss's break effect.
     */
    public final void hurtPlayer(EnemySprite actor, Player player) {
        // The actor's damage is the amount taken off the player's timer.
        player.reduceTimer(actor.damage);
    }
    
    public final void applyDamage(int damage, EnemySprite actor) {
        // Example: hitPoints 3 and damage 2 leave 1, so the actor survives; a second such hit
        // gives -1 and kills it.
        actor.hitPoints -= damage;
        if (actor.hitPoints <= 0) {
            // A kill scores 10 and a boss kill 30 in total; the rest effect then plays at the
            // actor's position and, when it ends, can refill a slot from the table.
            game.player.score += 10;
            if (actor.kind == EnemySprite.KIND_5) {
                game.player.score += 20;
            }
            actor.setFrame(0);
            actor.setVisible(false);
            restEffect.setPosition(actor.getX(), actor.getY());
            restEffect.setVisible(true);
            game.layers.remove(actor);
        }
    }
}
