/*
 * Holds the position, size and visibility shared by drawable layers; subclasses supply paint and
 * set their size through the package-private setters.
 */
package gfx;

import javax.microedition.lcdui.Graphics;

public abstract class Layer 
{
	int x;
	int y;
	int width;
	int height;

	boolean visible = true;

	Layer(int width, int height) 
	{
		setWidth(width);
		setHeight(height);
	}

	public void setPosition(int x, int y) 
	{
		this.x = x;
		this.y = y;
	}

	public void move(int dx, int dy) 
	{
		this.x += dx;
		this.y += dy;
	}

	public final int getX() 
	{
		return this.x;
	}

	public final int getY() 
	{
		return this.y;
	}

	public final int getWidth() 
	{
		return this.width;
	}

	public final int getHeight() 
	{
		return this.height;
	}

	public void setVisible(boolean visible) 
	{
		this.visible = visible;
	}

	public final boolean isVisible() 
	{
		return this.visible;
	}

	public abstract void paint(Graphics g);

	/**
	 * A negative size throws IllegalArgumentException; TiledLayer's constructor relies on this by
	 * passing -1 for bad dimensions.
	 */
	void setWidth(int width) 
	{
		if (width < 0) 
		{
			throw new IllegalArgumentException();
		}
		this.width = width;
	}

	void setHeight(int height) 
	{
		if (height < 0) 
		{
			throw new IllegalArgumentException();
		}
		this.height = height;
	}
}
