/*
 * Draws a grid of cells, each holding a tile number into a tile set image cut into equal tiles
 * numbered from 1 row by row. A cell value of 0 is empty, and a positive value names a static
 * tile. A negative value names a dynamic tile whose static tile is looked up in dynamicTiles, so
 * setDynamicTile re-points every such cell at once. defineTiles fills the tileX/tileY tables that
 * paint reads, and setTileSetImage decides whether the cell map and dynamic tiles survive a new
 * tile set.
 */
package gfx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledLayer extends Layer{
	private int cellHeight;
	private int cellWidth;
	private int rows;
	private int columns;
	private int[][] map;
	Image tileSetImage;
	/**
	 * One more than the number of tiles, since slot 0 stands for an empty cell, so valid static
	 * tiles run from 1 to tileCount - 1.
	 */
	private int tileCount;
	int[] tileX;
	int[] tileY;
	/**
	 * Slot 0 is never used: dynamic tile -n is stored in slot n, and dynamicTileCount is one past
	 * the last used slot.
	 */
	private int[] dynamicTiles;
	private int dynamicTileCount;

	public TiledLayer(int columns, int rows, Image image, int tileWidth, int tileHeight)
	{
		// A column count, row count or tile size below 1 passes -1 to the layer, which rejects it
		// with IllegalArgumentException.
		super((columns >= 1) && (tileWidth >= 1) ? columns * tileWidth : -1, (rows >= 1) && (tileHeight >= 1) ? rows * tileHeight : -1);
		if ((image.getWidth() % tileWidth != 0) || (image.getHeight() % tileHeight != 0)) {
			throw new IllegalArgumentException();
		}

		this.columns = columns;
		this.rows = rows;

		this.map = new int[rows][columns];

		// A 64 by 32 image with 16 by 16 tiles gives 8 tiles and a tileCount of 9.
		defineTiles(image, image.getWidth() / tileWidth * (image.getHeight() / tileHeight) + 1, tileWidth, tileHeight, true);
	}

	/**
	 * Accepts 0 as well as real tiles. The first call returns -1 and the next -2, and the array
	 * doubles once it is full.
	 */
	public int addDynamicTile(int tileIndex)
	{
		if ((tileIndex < 0) || (tileIndex >= this.tileCount)) {
			throw new IndexOutOfBoundsException();
		}
		if (this.dynamicTiles == null) {
			this.dynamicTiles = new int[4];
			this.dynamicTileCount = 1;
		} else if (this.dynamicTileCount == this.dynamicTiles.length) {
			int[] grown = new int[this.dynamicTiles.length * 2];
			System.arraycopy(this.dynamicTiles, 0, grown, 0, this.dynamicTiles.length);
			this.dynamicTiles = grown;
		}
		this.dynamicTiles[this.dynamicTileCount] = tileIndex;
		this.dynamicTileCount += 1;
		// dynamic tiles are referenced by negative indices
		return -(this.dynamicTileCount - 1);
	}

	public void setDynamicTile(int index, int tileIndex) {
		if ((tileIndex < 0) || (tileIndex >= this.tileCount)) {
			throw new IndexOutOfBoundsException();
		}
		// The negative index becomes its slot; only slots 1 to dynamicTileCount - 1 exist.
		int slot = -index;
		if ((this.dynamicTiles == null) || (slot <= 0) || (slot >= this.dynamicTileCount)) {
			throw new IndexOutOfBoundsException();
		}
		this.dynamicTiles[slot] = tileIndex;
	}

	public int getDynamicTile(int index) {
		int slot = -index;
		if ((this.dynamicTiles == null) || (slot <= 0) || (slot >= this.dynamicTileCount)) {
			throw new IndexOutOfBoundsException();
		}
		return this.dynamicTiles[slot];
	}

	public void setCell(int col, int row, int tileIndex) {
		if ((col < 0) || (col >= this.columns) || (row < 0) || (row >= this.rows)) {
			throw new IndexOutOfBoundsException();
		}if (tileIndex > 0) {
			if (tileIndex >= this.tileCount) {
				throw new IndexOutOfBoundsException();
			}
		}
		else if ((tileIndex < 0) && ((this.dynamicTiles == null) || (-tileIndex >= this.dynamicTileCount))) {
			throw new IndexOutOfBoundsException();
		}

		this.map[row][col] = tileIndex;
	}

	public int getCell(int col, int row) {
		if ((col < 0) || (col >= this.columns) || (row < 0) || (row >= this.rows))
		{
			throw new IndexOutOfBoundsException();
		}
		return this.map[row][col];
	}

	public void fillCells(int col, int row, int numCols, int numRows, int tileIndex) {
		// Every cell of the block must lie in the grid, and the start cell must exist even when
		// numCols or numRows is 0.
		if ((col < 0) || (col >= this.columns) || (row < 0) || (row >= this.rows) || (numCols < 0) || (col + numCols > this.columns) || (numRows < 0) || (row + numRows > this.rows))
		{
			throw new IndexOutOfBoundsException();
		}
		if (tileIndex > 0) {
			if (tileIndex >= this.tileCount) {
				throw new IndexOutOfBoundsException();
			}
		}
		else if ((tileIndex < 0) && ((this.dynamicTiles == null) || (-tileIndex >= this.dynamicTileCount))) {
			throw new IndexOutOfBoundsException();
		}

		int i = row;
		while (i < row + numRows) {
			for (int j = col; j < col + numCols; j++) {
				this.map[i][j] = tileIndex;
			}
			i++;
		}
	}

	public final int getCellWidth()
	{
		return this.cellWidth;
	}

	public final int getCellHeight() {
		return this.cellHeight;
	}

	public final int getColumns() {
		return this.columns;
	}

	public final int getRows() {
		return this.rows;
	}

	public void setTileSetImage(Image image, int tileWidth, int tileHeight) {
		if ((tileWidth < 1) || (tileHeight < 1) || (image.getWidth() % tileWidth != 0) || (image.getHeight() % tileHeight != 0))
		{
			throw new IllegalArgumentException();
		}
		// The layer's size follows the new tile size even when the grid stays the same. When fewer
		// tiles remain, defineTiles clears every cell to 0 and drops the dynamic tiles, since old
		// numbers may no longer name a tile.
		setWidth(this.columns * tileWidth);
		setHeight(this.rows * tileHeight);
		int newTileCount = image.getWidth() / tileWidth * (image.getHeight() / tileHeight);

		// the cell map is kept only if the new tile set has at least as many tiles
		if (newTileCount >= this.tileCount - 1) {
			defineTiles(image, newTileCount + 1, tileWidth, tileHeight, true);
		}
		else
			defineTiles(image, newTileCount + 1, tileWidth, tileHeight, false);
	}

	public final void paint(Graphics g)
	{
		if (g == null) {
			throw new NullPointerException();
		}

		if (this.visible) {
			int j = 0;
			int cellY = this.y;
			for (int i = 0; i < this.map.length; i++) {
				int[] row = this.map[i];
				int cellX = this.x;
				for (j = 0; j < row.length; j++) {
					// Cells are drawn left to right from x and y, one cell size apart. Empty cells
					// are skipped, and a negative one is resolved to its current static tile
					// first.
					int tile = row[j];
					if (tile != 0)
					{
						if (tile < 0) {
							tile = getDynamicTile(tile);
						}
						drawTileClipped(g, this.tileSetImage, this.tileX[tile], this.tileY[tile], this.cellWidth, this.cellHeight, cellX, cellY);
					}
					cellX += this.cellWidth;
				}
				cellY += this.cellHeight;
			}
		}
	}

	/**
	 * Uses the same shift-and-clip draw as AnimatedSprite.drawClippedImage: the whole tile set is
	 * placed at (destX - srcX, destY - srcY), and only the width by height cell at (destX, destY)
	 * shows.
	 */
	public static void drawTileClipped(Graphics g, Image image, int srcX, int srcY, int width, int height, int destX, int destY) {
		int drawX = destX - srcX;
		int drawY = destY - srcY;
		// The tile is clipped within the caller's clip, which is put back afterwards.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(destX, destY, width, height);

		g.drawImage(image, drawX, drawY, 0);

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Records each tile's corner in tileX/tileY, starting at index 1 and going row by row, so
	 * tileCount must be one more than the number of tiles. Without keepMap, the cells are zeroed
	 * and dynamic tiles dropped; the next addDynamicTile then starts again from slot 1.
	 */
	private void defineTiles(Image image, int tileCount, int tileWidth, int tileHeight, boolean keepMap) {
		this.cellWidth = tileWidth;
		this.cellHeight = tileHeight;
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		this.tileSetImage = image;
		this.tileCount = tileCount;
		this.tileX = new int[this.tileCount];
		this.tileY = new int[this.tileCount];
		if (!keepMap) {
			for (int r = 0; r < this.rows; r++) {
				int[] row = this.map[r];
				for (int c = 0; c < row.length; c++) {
					row[c] = 0;
				}
			}
			this.dynamicTiles = null;
		}

		// tile 0 means an empty cell, so tiles are numbered from 1
		int index = 1;
		for (int srcY = 0; srcY < imageHeight; srcY += tileHeight)
			for (int srcX = 0; srcX < imageWidth; srcX += tileWidth) {
				this.tileX[index] = srcX;
				this.tileY[index] = srcY;
				index++;
			}
	}
}
