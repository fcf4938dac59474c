/*
 * Extends a tile grid with a search for the first non-empty cell under a rectangle, scanning rows
 * top to bottom and columns left to right. findFirstHit stores that cell's column and row in
 * foundCol and foundRow, and activateCell then sets that cell to tile 0. After a miss, or before
 * any search, the stored position is (0, 0), so activateCell writes that cell.
 */
import javax.microedition.lcdui.Image;

import gfx.TiledLayer;

public class GridSearchSprite extends TiledLayer {
    
    int foundCol;
    int foundRow;
    
    public GridSearchSprite(int columns, int rows, Image image, int tileWidth, int tileHeight) {
        super(columns, rows, image, tileWidth, tileHeight);
    }
    
    public void activateCell() {
        setCell(foundCol, foundRow, 0);
    }
    
    // Returns the first non-empty cell overlapping the given rectangle and remembers its position.
    public int findFirstHit(int startX, int startY, int width, int height) {
        // Reset first, so a miss leaves the position at (0, 0) and the method returns 0.
        foundRow = 0;
        foundCol = 0;
        int tile = 0;
        int gridLeft = getX();
        int gridTop = getY();
        int gridRight = gridLeft + getWidth();
        int gridBottom = gridTop + getHeight();
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        int endX = startX + width;
        int endY = startY + height;
        int numCols = getColumns();
        int numRows = getRows();
        // A rectangle reaching past the grid's left, top, right or bottom edge is clamped to the
        // first or last column or row; the end uses endX - 1 because the right edge is exclusive.
        // With the grid at x 0, cells 16 wide, startX 20 and width 12, only column 1 is scanned.
        int startCol = startX > gridLeft ? (startX - gridLeft) / cellWidth : 0;
        int startRow = startY > gridTop ? (startY - gridTop) / cellHeight : 0;
        int endCol = endX >= gridRight ? numCols - 1 : (endX - 1 - gridLeft) / cellWidth;
        int endRow = endY >= gridBottom ? numRows - 1 : (endY - 1 - gridTop) / cellHeight;
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                if ((tile = getCell(col, row)) != 0) {
                    foundCol = col;
                    foundRow = row;
                    return tile;
                }
            }
        }
        return tile;
    }
}
