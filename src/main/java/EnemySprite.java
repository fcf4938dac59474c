/*
 * Models an enemy that patrols between two limits and can switch to a second animation state aimed
 * at another sprite. init must run before update, since it reads kind, start x, start y and the
 * two limits from a five-entry array and stores the target and the frame sets. Each update moves
 * the sprite one step and advances its animation: state 0 patrols, and state 1 closes in on the
 * target.
 */
import gfx.AnimatedSprite;

public class EnemySprite extends AnimatedSprite {
    public final int idleFrame;
    public final int moveFrame;
    /**
     * Frame sequences indexed by state; init uses row 0, and setState(1) needs row 1.
     */
    public int[][] frameSets;
    public int state;
    public int hitPoints;
    /**
     * For kind 3 this pair bounds y rather than x.
     */
    private int minX;
    private int maxX;
    public int damage;
    public boolean turned;
    public int direction;
    private AnimatedSprite target;
    public int kind;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;

    public EnemySprite(String path, int frameWidth, int frameHeight) {
        super(DrawUtil.loadImage(path), frameWidth, frameHeight);
        this.idleFrame = 0;
        this.moveFrame = 1;
        this.turned = false;
        this.hitPoints = 5;
        this.damage = 2;
        this.direction = -2;
        setReferencePixel(getWidth() / 2, getHeight() / 2);
    }

    public void init(int[] data, AnimatedSprite target, int[][] frames) {
        this.kind = data[0];
        int x = data[1];
        int y = data[2];
        this.minX = data[3];
        this.maxX = data[4];
        this.target = target;
        this.state = 0;
        this.frameSets = frames;
        if (this.kind == KIND_5) {
            this.hitPoints = 15;
        }
        setFrameSequence(this.frameSets[this.state]);
        setPosition(x, y);
    }

    public void update() {
        switch (this.state) {
            case 0:
                // The limit test runs before the move, so the sprite can pass a limit by one step:
                // with direction -2 and x just below minX it flips, direction becomes 2 and it
                // heads back.
                if (this.kind != KIND_3) {
                    if (getX() < this.minX) {
                        setTransform(TRANSFORM_FLIP_HORIZONTAL);
                        this.direction = -this.direction;
                    }
                    if (getX() > this.maxX) {
                        setTransform(TRANSFORM_NONE);
                        this.direction = -this.direction;
                    }
                    move(this.direction, 0);
                } else {
                    if (getY() < this.minX) {
                        this.direction = -this.direction;
                    }
                    if (getY() > this.maxX) {
                        this.direction = -this.direction;
                    }
                    move(0, this.direction);
                }
                nextFrame();
                // Kind 5 leaves patrol once its x is below target x plus 40, e.g. below 140 when
                // the target is at 100.
                if (this.kind == KIND_5 && getX() < this.target.getX() + 40) {
                    setState(1);
                }
                return;
            case 1:
                // Other kinds keep stepping while x exceeds target x minus target width minus 10;
                // with the target at 100 and width 56 they stop at 34 or below.
                if (this.kind != KIND_5 && getX() > (this.target.getX() - this.target.getWidth()) - 10) {
                    move(this.direction, 0);
                }
                nextFrame();
                return;
            default:
                return;
        }
    }

    public void setState(int newState) {
        this.state = newState;
        this.turned = false;
        setFrameSequence(this.frameSets[this.state]);
    }

    public void reset() {
        setTransform(TRANSFORM_NONE);
        this.direction = -5;
        setState(1);
    }
}
