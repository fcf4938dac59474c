/*
 * Draws one frame at a time from a sheet image cut into equal frames numbered row by row. A frame
 * sequence orders playback, and each of eight transforms is built from three bits: 4 transpose, 2
 * flip horizontal, 1 flip vertical. defineFrames fills frameX/frameY, paint looks up the current
 * sequence entry in them, and applyTransform keeps width, height, the transformed collision
 * rectangle and the drawing manipulation in step with the transform. The reference pixel is stored
 * untransformed, and transformRefX/transformRefY map it into a transform so that positioning and
 * transform changes pivot around it. Collision tests place the transformed collision rectangle at
 * x and y and compare it with other sprites, tiled layers and images.
 */
package gfx;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Layer {
	public static final int TRANSFORM_NONE = 0;
	public static final int TRANSFORM_TRANSPOSE_FLIP_X = 5;
	public static final int TRANSFORM_ROTATE_180 = 3;
	public static final int TRANSFORM_TRANSPOSE_FLIP_Y = 6;
	public static final int TRANSFORM_FLIP_HORIZONTAL = 2;
	public static final int TRANSFORM_TRANSPOSE_FLIP_XY = 7;
	public static final int TRANSFORM_FLIP_VERTICAL = 1;
	public static final int TRANSFORM_TRANSPOSE = 4;

	/**
	 * DirectGraphics manipulation for the current transform, set by applyTransform from
	 * TRANSFORM_MANIPULATIONS and passed to drawImage in paint.
	 */
	private int manipulation;

	// DirectGraphics manipulation value used for each transform
	private static final int[] TRANSFORM_MANIPULATIONS = { 0, 16384, 8192, 180, 16474, 270, 90, 8282 };

	/**
	 * Bits of a transform value tested in paint: ROTATE_180 is 3, both flips, and each TRANSPOSE
	 * value adds the 4 bit.
	 */
	private static final int TRANS_FLAG_TRANSPOSE = 4;
	private static final int TRANS_FLAG_FLIP_HORIZONTAL = 2;
	private static final int TRANS_FLAG_FLIP_VERTICAL = 1;

	private static final int OPAQUE_ALPHA_MASK = 0xff000000;

	Image sourceImage;
	int frameCount;
	int[] frameX;
	int[] frameY;
	int frameWidth;
	int frameHeight;
	/**
	 * Frame numbers in playback order, used as indexes into frameX and frameY; sequenceIndex is a
	 * position in this array, not a frame number.
	 */
	int[] frameSequence;
	private int sequenceIndex;
	/**
	 * Set once a caller supplies a sequence, which tells defineFrames to keep that sequence
	 * instead of rebuilding 0..frameCount-1.
	 */
	private boolean customSequence;
	/**
	 * Reference pixel in untransformed frame coordinates; the transformed* fields below hold the
	 * collision rectangle as the current transform places it inside the sprite's bounds.
	 */
	int referenceX;
	int referenceY;
	int collisionX;
	int collisionY;
	int collisionWidth;
	int collisionHeight;
	int transform;
	int transformedCollisionX;
	int transformedCollisionY;
	int transformedCollisionWidth;
	int transformedCollisionHeight;

	/**
	 * The whole image is a single frame, so the default sequence is just {0}.
	 */
	public AnimatedSprite(Image image) {
		super(image.getWidth(), image.getHeight());
		defineFrames(image, image.getWidth(), image.getHeight(), false);
		resetCollisionRect();
		applyTransform(TRANSFORM_NONE);
	}

	public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
		super(frameWidth, frameHeight);

		// Frames must tile the sheet exactly: a 64 by 32 sheet accepts 16 by 16 frames (8 of them)
		// but rejects 20 by 16.
		if ((frameWidth < 1) || (frameHeight < 1) || (image.getWidth() % frameWidth != 0) || (image.getHeight() % frameHeight != 0)) {
			throw new IllegalArgumentException();
		}

		defineFrames(image, frameWidth, frameHeight, false);
		resetCollisionRect();
		applyTransform(TRANSFORM_NONE);
	}

	/**
	 * Takes the source's frame tables as fresh arrays and its image through Image.createImage. The
	 * transform is applied before the sequence and position are set. setRefPixelPosition runs
	 * last, so the reference pixel ends where the source's is, whatever offset applyTransform
	 * added to x and y. The sequence goes through setFrameSequence, which marks it as custom.
	 */
	public AnimatedSprite(AnimatedSprite sprite) {
		super(sprite != null ? sprite.getWidth() : 0, sprite != null ? sprite.getHeight() : 0);

		if (sprite == null) 
			throw new NullPointerException();

		this.sourceImage = Image.createImage(sprite.sourceImage);
		this.frameCount = sprite.frameCount;
		this.frameX = new int[this.frameCount];
		this.frameY = new int[this.frameCount];
		System.arraycopy(sprite.frameX, 0, this.frameX, 0, sprite.getFrameCount());
		System.arraycopy(sprite.frameY, 0, this.frameY, 0, sprite.getFrameCount());
		this.x = sprite.getX();
		this.y = sprite.getY();
		this.referenceX = sprite.referenceX;
		this.referenceY = sprite.referenceY;
		this.collisionX = sprite.collisionX;
		this.collisionY = sprite.collisionY;
		this.collisionWidth = sprite.collisionWidth;
		this.collisionHeight = sprite.collisionHeight;
		this.frameWidth = sprite.frameWidth;
		this.frameHeight = sprite.frameHeight;
		applyTransform(sprite.transform);
		setVisible(sprite.isVisible());
		this.frameSequence = new int[sprite.getFrameSequenceLength()];
		setFrameSequence(sprite.frameSequence);
		setFrame(sprite.getFrame());
		setRefPixelPosition(sprite.getRefPixelX(), sprite.getRefPixelY());
	}

	/**
	 * Only stores the new point; x and y are not moved, so the sprite stays still and
	 * getRefPixelX/Y report the new point.
	 */
	public void setReferencePixel(int refX, int refY) {
		this.referenceX = refX;
		this.referenceY = refY;
	}

	/**
	 * Places the sprite so the reference pixel, as the current transform maps it, lands on (refX,
	 * refY). With a 16 by 16 frame, reference (3, 5) and FLIP_HORIZONTAL, the mapped x offset is
	 * 16 - 3 - 1 = 12, so refX 100 gives x 88 and refY 50 gives y 45.
	 */
	public void setRefPixelPosition(int refX, int refY) {
		this.x = (refX - transformRefX(this.referenceX, this.referenceY, this.transform));
		this.y = (refY - transformRefY(this.referenceX, this.referenceY, this.transform));
	}

	public int getRefPixelX() {
		return this.x + transformRefX(this.referenceX, this.referenceY, this.transform);
	}

	public int getRefPixelY() {
		return this.y + transformRefY(this.referenceX, this.referenceY, this.transform);
	}

	/**
	 * The index is a position in the frame sequence, not a frame number; an out-of-range value
	 * throws and leaves the current position unchanged.
	 */
	public void setFrame(int index) {
		if ((index >= 0) && (index < this.frameSequence.length)) {
			this.sequenceIndex = index;
			return;
		}
		throw new IndexOutOfBoundsException();
	}

	public final int getFrame() {
		return this.sequenceIndex;
	}

	public int getFrameCount() {
		return this.frameCount;
	}

	public int getFrameSequenceLength() {
		return this.frameSequence.length;
	}

	public void nextFrame() {
		// Wraps past the end: with a sequence of length 4, position 3 moves to 0.
		this.sequenceIndex = ((this.sequenceIndex + 1) % this.frameSequence.length);
	}

	public void prevFrame() {
		// Stepping back from position 0 wraps to the last position of the sequence.
		if (this.sequenceIndex == 0) {
			this.sequenceIndex = (this.frameSequence.length - 1);
		} else {
			this.sequenceIndex -= 1;
		}
	}

	public final void paint(Graphics g) {
		if (g == null) {
			throw new NullPointerException();
		}

		if (this.visible) {
			// Untransformed frames use a plain clipped Graphics draw; any other transform needs
			// DirectGraphics.
			if (this.transform == TRANSFORM_NONE) {
				drawClippedImage(g, this.sourceImage, this.frameX[this.frameSequence[this.sequenceIndex]], this.frameY[this.frameSequence[this.sequenceIndex]], this.frameWidth, this.frameHeight, this.x, this.y);
			}
			else {
				// The whole sheet is drawn transformed, so the frame's corner is taken in the
				// transformed sheet: a flip mirrors it across the sheet and a transpose swaps x and y.
				int frame = this.frameSequence[this.sequenceIndex];
				// For FLIP_HORIZONTAL on a 64-wide sheet with 16-wide frames, frame x 16 becomes
				// 64 - 16 - 16 = 32, so the sheet is drawn at x - 32.
				int frameLeft = (this.transform & TRANS_FLAG_FLIP_HORIZONTAL) == 0 ? this.frameX[frame] : this.sourceImage.getWidth() - this.frameX[frame] - this.frameWidth;
				int frameTop = (this.transform & TRANS_FLAG_FLIP_VERTICAL) == 0 ? this.frameY[frame] : this.sourceImage.getHeight() - this.frameY[frame] - this.frameHeight;
				boolean transpose = (this.transform & TRANS_FLAG_TRANSPOSE) != 0;
				// With a transpose, the sheet's x axis runs down the screen, so the top offset
				// shifts drawX and the left offset shifts drawY.
				int drawX = this.x - (transpose ? frameTop : frameLeft);
				int drawY = this.y - (transpose ? frameLeft : frameTop);
				// The clip limits drawing to the sprite's rectangle, whose width and height the
				// transform has swapped if it transposes, so only one frame of the sheet shows.
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipWidth = g.getClipWidth();
				int clipHeight = g.getClipHeight();
				g.clipRect(this.x, this.y, this.width, this.height);
				DirectUtils.getDirectGraphics(g).drawImage(this.sourceImage, drawX, drawY, Graphics.TOP | Graphics.LEFT, this.manipulation);
				// Restores the caller's clip so later drawing is unaffected.
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
	}

	/**
	 * Draws the whole image shifted so that (srcX, srcY) lands on (destX, destY), clipped to width
	 * by height within the caller's clip. For example, srcX 32 and destX 100 draw the image at x
	 * 68. Afterwards the caller's clip is back as it was.
	 */
	public static void drawClippedImage(Graphics g, Image image, int srcX, int srcY, int width, int height, int destX, int destY) {
		int drawX = destX - srcX;
		int drawY = destY - srcY;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(destX, destY, width, height);
		g.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Null restores the default sequence 0..frameCount-1. A non-null sequence is checked in full
	 * before any field changes, so a failing call leaves the old sequence in place. An empty
	 * sequence throws IllegalArgumentException, and an entry outside 0..frameCount-1 throws
	 * ArrayIndexOutOfBoundsException. An accepted array is copied, and either path resets playback
	 * to position 0.
	 */
	public void setFrameSequence(int[] sequence) {
		if (sequence == null) {
			this.sequenceIndex = 0;
			this.customSequence = false;

			this.frameSequence = new int[this.frameCount];

			for (int i = 0; i < this.frameCount; i++) {
				this.frameSequence[i] = i;
			}
		} else {
			if (sequence.length < 1) {
				throw new IllegalArgumentException();
			}
			for (int j = 0; j < sequence.length; j++) {
				if ((sequence[j] < 0) || (sequence[j] >= this.frameCount)) {
					throw new ArrayIndexOutOfBoundsException();
				}
			}
			this.customSequence = true;
			this.frameSequence = new int[sequence.length];
			System.arraycopy(sequence, 0, this.frameSequence, 0, sequence.length);
			this.sequenceIndex = 0;
		}
	}


	/**
	 * If the new sheet yields fewer frames than before, the position is reset and any custom
	 * sequence is dropped for the default. Otherwise the position and a custom sequence carry
	 * over.
	 */
	public void setImage(Image image, int frameWidth, int frameHeight) {	
		if ((frameWidth < 1) || (frameHeight < 1) || (image.getWidth() % frameWidth != 0) || (image.getHeight() % frameHeight != 0)) {
			throw new IllegalArgumentException();
		}
		int newFrameCount = image.getWidth() / frameWidth * (image.getHeight() / frameHeight);
		boolean keepFrame = true;

		if (newFrameCount < this.frameCount) {
			keepFrame = false;
			this.customSequence = false;
		}

		// A new frame size changes the bounds and the reference mapping. So the reference pixel's
		// screen position is captured first, the collision rectangle is reset to the new full
		// frame, and x and y are recomputed to put the reference pixel back where it was.
		if ((this.frameWidth != frameWidth) || (this.frameHeight != frameHeight)) {
			int refPixelX = this.x + transformRefX(this.referenceX, this.referenceY, this.transform);
			int refPixelY = this.y + transformRefY(this.referenceX, this.referenceY, this.transform);


			setWidth(frameWidth);
			setHeight(frameHeight);

			defineFrames(image, frameWidth, frameHeight, keepFrame);
			resetCollisionRect();

			this.x = (refPixelX - transformRefX(this.referenceX, this.referenceY, this.transform));
			this.y = (refPixelY - transformRefY(this.referenceX, this.referenceY, this.transform));
			// applyTransform is not used here because it would shift x and y again; only the
			// bounds for the unchanged transform are refreshed.
			updateTransformedBounds(this.transform);
		} else {
			defineFrames(image, frameWidth, frameHeight, keepFrame);
		}
	}

	/**
	 * Given in untransformed frame coordinates. Re-applying the current transform recomputes the
	 * transformed rectangle and leaves the reference offset unchanged, so x and y do not move.
	 */
	public void setCollisionRect(int left, int top, int width, int height) {
		if ((width < 0) || (height < 0)) {
			throw new IllegalArgumentException();
		}
		this.collisionX = left;
		this.collisionY = top;
		this.collisionWidth = width;
		this.collisionHeight = height;
		applyTransform(this.transform);
	}


	public void setTransform(int newTransform) {
		applyTransform(newTransform);
	}

	/**
	 * An invisible sprite on either side means no collision; otherwise the result is the overlap
	 * of the two transformed collision rectangles in layer coordinates.
	 */
	public final boolean collidesWithSprite(AnimatedSprite sprite, boolean pixelLevel) {
		if ((!sprite.visible) || (!this.visible)) {
			return false;
		}
		int otherLeft = sprite.x + sprite.transformedCollisionX;
		int otherTop = sprite.y + sprite.transformedCollisionY;
		int otherRight = otherLeft + sprite.transformedCollisionWidth;
		int otherBottom = otherTop + sprite.transformedCollisionHeight;
		int left = this.x + this.transformedCollisionX;
		int top = this.y + this.transformedCollisionY;
		int right = left + this.transformedCollisionWidth;
		int bottom = top + this.transformedCollisionHeight;

		if (!rectsOverlap(otherLeft, otherTop, otherRight, otherBottom, left, top, right, bottom)) {
			return false;
		}
		return true;
	}

	/**
	 * Clips the sprite's transformed collision rectangle to the layer and scans the cells it
	 * covers. In the path without pixel checks, any non-zero cell, static or dynamic, counts as a
	 * hit.
	 */
	public final boolean collidesWithTiledLayer(TiledLayer layer, boolean pixelLevel)
	{
		if ((!layer.visible) || (!this.visible)) {
			return false;
		}
		int layerLeft = layer.x;
		int layerTop = layer.y;
		int layerRight = layerLeft + layer.width;
		int layerBottom = layerTop + layer.height;
		int cellWidth = layer.getCellWidth();
		int cellHeight = layer.getCellHeight();
		int left = this.x + this.transformedCollisionX;
		int top = this.y + this.transformedCollisionY;
		int right = left + this.transformedCollisionWidth;
		int bottom = top + this.transformedCollisionHeight;
		int columns = layer.getColumns();
		int rows = layer.getRows();

		if (!rectsOverlap(layerLeft, layerTop, layerRight, layerBottom, left, top, right, bottom)) {
			return false;
		}
		// range of cells covered by the collision rectangle
		int startCol = left <= layerLeft ? 0 : (left - layerLeft) / cellWidth;
		int startRow = top <= layerTop ? 0 : (top - layerTop) / cellHeight;
		int endCol = right >= layerRight ? columns - 1 : (right - 1 - layerLeft) / cellWidth;
		int endRow = bottom >= layerBottom ? rows - 1 : (bottom - 1 - layerTop) / cellHeight;

		int row = startRow;

		if (!pixelLevel) {
			while (row <= endRow) {
				for (int col = startCol; col <= endCol; col++) {
					if (layer.getCell(col, row) != 0) {
						return true;
					}
				}
				row++;
			}
			return false;
		}

		return false;
	}

	/**
	 * The image's full bounds, placed at (imageX, imageY), are tested against the sprite's
	 * transformed collision rectangle.
	 */
	public final boolean collidesWithImage(Image image, int imageX, int imageY, boolean pixelLevel)
	{
		if (!this.visible) return false;
		int left = imageX;
		int top = imageY;
		int right = imageX + image.getWidth();
		int bottom = imageY + image.getHeight();
		int ownLeft = this.x + this.transformedCollisionX;
		int ownTop = this.y + this.transformedCollisionY;

		if (!rectsOverlap(left, top, right, bottom, ownLeft, ownTop, ownLeft + this.transformedCollisionWidth, ownTop + this.transformedCollisionHeight)) {
			return false;
		}
		return true;
	}

	/**
	 * Cuts the sheet into frames row by row, so on a 64 by 32 sheet with 16 by 16 frames, frame 5
	 * sits at (16, 16). The frame tables are always rebuilt. The sequence is rebuilt only when
	 * none was supplied, and the position is cleared only when keepFrame is false.
	 */
	private void defineFrames(Image image, int frameWidth, int frameHeight, boolean keepFrame) {
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		int columns = imageWidth / frameWidth;
		int rows = imageHeight / frameHeight;

		this.sourceImage = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.frameCount = (columns * rows);

		this.frameX = new int[this.frameCount];
		this.frameY = new int[this.frameCount];

		if (!keepFrame) {
			this.sequenceIndex = 0;
		}
		if (!this.customSequence) {
			this.frameSequence = new int[this.frameCount];
		}
		int index = 0;
		for (int srcY = 0; srcY < imageHeight; srcY += frameHeight) {
			for (int srcX = 0; srcX < imageWidth; srcX += frameWidth) {
				this.frameX[index] = srcX;
				this.frameY[index] = srcY;
				if (!this.customSequence) {
					this.frameSequence[index] = index;
				}
				index++;
			}
		}
	}

	/**
	 * Covers the whole sprite using the current width and height, which each caller has just set
	 * to the untransformed frame size.
	 */
	private void resetCollisionRect() {
		this.collisionX = 0;
		this.collisionY = 0;
		this.collisionWidth = this.width;
		this.collisionHeight = this.height;
	}

	/**
	 * Edges are exclusive, so rectangles that only touch do not overlap: a right edge of 10
	 * against a left edge of 10 gives false.
	 */
	private boolean rectsOverlap(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2)
	{
		return (left2 < right1) && (top2 < bottom1) && (right2 > left1) && (bottom2 > top1);
	}

	private int transformedFrameX(int left, int top, int right, int bottom)
	{
		int offset = 0;
		switch (this.transform) {
		case 0:
		case 1:
			offset = left - this.x;
			break;
		case 2:
		case 3:
			offset = this.x + this.width - right;
			break;
		case 4:
		case 5:
			offset = top - this.y;
			break;
		case 6:
		case 7:
			offset = this.y + this.height - bottom;
		}

		return offset + this.frameX[this.frameSequence[this.sequenceIndex]];
	}

	private int transformedFrameY(int left, int top, int right, int bottom)
	{
		int offset = 0;
		switch (this.transform) {
		case 0:
		case 2:
			offset = top - this.y;
			break;
		case 1:
		case 3:
			offset = this.y + this.height - bottom;
			break;
		case 4:
		case 6:
			offset = left - this.x;
			break;
		case 5:
		case 7:
			offset = this.x + this.width - right;
		}

		return offset + this.frameY[this.frameSequence[this.sequenceIndex]];
	}

	/**
	 * Shifts x and y by the difference between the reference pixel's old and new mapped offsets,
	 * so the sprite turns about that pixel. With a 16-wide frame and reference x 3, switching from
	 * NONE (offset 3) to FLIP_HORIZONTAL (offset 12) moves x by -9. A value outside 0..7 throws in
	 * transformRefX before any field changes.
	 */
	private void applyTransform(int newTransform)
	{
		// keep the reference pixel in place while switching transforms
		this.x = this.x + transformRefX(this.referenceX, this.referenceY, this.transform) - transformRefX(this.referenceX, this.referenceY, newTransform);
		this.y = this.y + transformRefY(this.referenceX, this.referenceY, this.transform) - transformRefY(this.referenceX, this.referenceY, newTransform);

		updateTransformedBounds(newTransform);

		this.transform = newTransform;
		this.manipulation = TRANSFORM_MANIPULATIONS[newTransform];
	}

	/**
	 * Sets width and height to the frame size, swapped for the transposing values 4 to 7, and
	 * mirrors the collision rectangle across the frame for each flip. A 16-wide frame with
	 * collision x 2 and width 10 under FLIP_HORIZONTAL gets a transformed x of 16 - (2 + 10) = 4.
	 */
	private void updateTransformedBounds(int newTransform)
	{
		switch (newTransform)
		{
		case 0:
			this.transformedCollisionX = this.collisionX;
			this.transformedCollisionY = this.collisionY;
			this.transformedCollisionWidth = this.collisionWidth;
			this.transformedCollisionHeight = this.collisionHeight;
			this.width = this.frameWidth;
			this.height = this.frameHeight;
			break;
		case 1:
			this.transformedCollisionY = (this.frameHeight - (this.collisionY + this.collisionHeight));
			this.transformedCollisionX = this.collisionX;
			this.transformedCollisionWidth = this.collisionWidth;
			this.transformedCollisionHeight = this.collisionHeight;
			this.width = this.frameWidth;
			this.height = this.frameHeight;
			break;
		case 2:
			this.transformedCollisionX = (this.frameWidth - (this.collisionX + this.collisionWidth));
			this.transformedCollisionY = this.collisionY;
			this.transformedCollisionWidth = this.collisionWidth;
			this.transformedCollisionHeight = this.collisionHeight;
			this.width = this.frameWidth;
			this.height = this.frameHeight;
			break;
		case 3:
			this.transformedCollisionX = (this.frameWidth - (this.collisionWidth + this.collisionX));
			this.transformedCollisionY = (this.frameHeight - (this.collisionHeight + this.collisionY));
			this.transformedCollisionWidth = this.collisionWidth;
			this.transformedCollisionHeight = this.collisionHeight;
			this.width = this.frameWidth;
			this.height = this.frameHeight;
			break;
		case 4:
			this.transformedCollisionY = this.collisionX;
			this.transformedCollisionX = this.collisionY;
			this.transformedCollisionHeight = this.collisionWidth;
			this.transformedCollisionWidth = this.collisionHeight;
			this.width = this.frameHeight;
			this.height = this.frameWidth;
			break;
		case 5:
			this.transformedCollisionX = (this.frameHeight - (this.collisionHeight + this.collisionY));
			this.transformedCollisionY = this.collisionX;
			this.transformedCollisionHeight = this.collisionWidth;
			this.transformedCollisionWidth = this.collisionHeight;
			this.width = this.frameHeight;
			this.height = this.frameWidth;
			break;
		case 6:
			this.transformedCollisionX = this.collisionY;
			this.transformedCollisionY = (this.frameWidth - (this.collisionWidth + this.collisionX));
			this.transformedCollisionHeight = this.collisionWidth;
			this.transformedCollisionWidth = this.collisionHeight;
			this.width = this.frameHeight;
			this.height = this.frameWidth;
			break;
		case 7:
			this.transformedCollisionX = (this.frameHeight - (this.collisionHeight + this.collisionY));
			this.transformedCollisionY = (this.frameWidth - (this.collisionWidth + this.collisionX));
			this.transformedCollisionHeight = this.collisionWidth;
			this.transformedCollisionWidth = this.collisionHeight;
			this.width = this.frameHeight;
			this.height = this.frameWidth;
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns how far right of the sprite's left edge the reference pixel lies under the given
	 * transform. The minus one keeps the pixel inside the frame: reference x 0 in a 16-wide frame
	 * flips to 15, not 16. Transposing values take the offset from refY, flipped against
	 * frameHeight for 5 and 7.
	 */
	int transformRefX(int refX, int refY, int transformType)
	{
		int offset = 0;
		switch (transformType)
		{
		case 0:
			offset = refX;
			break;
		case 1:
			offset = refX;
			break;
		case 2:
			offset = this.frameWidth - refX - 1;
			break;
		case 3:
			offset = this.frameWidth - refX - 1;
			break;
		case 4:
			offset = refY;
			break;
		case 5:
			offset = this.frameHeight - refY - 1;
			break;
		case 6:
			offset = refY;
			break;
		case 7:
			offset = this.frameHeight - refY - 1;
			break;
		default:
			throw new IllegalArgumentException();
		}

		return offset;
	}

	/**
	 * Vertical counterpart of transformRefX: flips use frameHeight - refY - 1, and transposing
	 * values take refX, flipped against frameWidth for 6 and 7.
	 */
	int transformRefY(int refX, int refY, int transformType)
	{
		int offset = 0;

		switch (transformType)
		{
		case 0:
			offset = refY;
			break;
		case 1:
			offset = this.frameHeight - refY - 1;
			break;
		case 2:
			offset = refY;
			break;
		case 3:
			offset = this.frameHeight - refY - 1;
			break;
		case 4:
			offset = refX;
			break;
		case 5:
			offset = refX;
			break;
		case 6:
			offset = this.frameWidth - refX - 1;
			break;
		case 7:
			offset = this.frameWidth - refX - 1;
			break;
		default:
			throw new IllegalArgumentException();
		}

		return offset;
	}
}
