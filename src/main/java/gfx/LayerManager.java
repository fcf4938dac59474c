/*
 * Keeps an ordered list of layers, each present at most once, and paints them through a view
 * window. Index 0 is the front: paint draws from the last index to the first, so earlier layers
 * cover later ones. Adding a layer first removes it from wherever it already is.
 */
package gfx;

import javax.microedition.lcdui.Graphics;

public class LayerManager 
{
	private int layerCount;
	private Layer[] layers = new Layer[4];
	private int viewX;
	private int viewY;
	private int viewWidth;
	private int viewHeight;

	public LayerManager() 
	{
		// A window at the origin as large as int allows, so nothing is clipped until a caller
		// narrows it.
		setViewWindow(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void append(Layer layer) 
	{
		removeAllOf(layer);
		insertLayerAt(layer, this.layerCount);
	}

	public void insert(Layer layer, int index) 
	{
		if ((index < 0) || (index > this.layerCount)) 
		{
			throw new IndexOutOfBoundsException();
		}
		removeAllOf(layer);
		insertLayerAt(layer, index);
	}

	public Layer getLayer(int index) 
	{
		if ((index < 0) || (index >= this.layerCount)) 
		{
			throw new IndexOutOfBoundsException();
		}
		return this.layers[index];
	}

	public int getLayerCount() 
	{
		return this.layerCount;
	}

	public void remove(Layer layer) 
	{
		removeAllOf(layer);
	}

	public void paint(Graphics g, int x, int y) 
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// Translating by (x - viewX, y - viewY) puts the window's top-left corner at (x, y) on the
		// target, and the clip is then set in layer coordinates. Both the translation and the clip
		// are undone afterwards.
		g.translate(x - this.viewX, y - this.viewY);
		g.clipRect(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
		int i = this.layerCount;
		while (--i >= 0) 
		{
			Layer layer = this.layers[i];
			if (layer.visible)
			{
				layer.paint(g);
			}
		}
		g.translate(-x + this.viewX, -y + this.viewY);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void setViewWindow(int x, int y, int width, int height) 
	{
		if ((width < 0) || (height < 0)) 
		{
			throw new IllegalArgumentException();
		}
		this.viewX = x;
		this.viewY = y;
		this.viewWidth = width;
		this.viewHeight = height;
	}

	private void insertLayerAt(Layer layer, int index) 
	{
		if (this.layerCount == this.layers.length) 
		{
			// Grows by four slots and leaves a gap at index while copying.
			Layer[] grown = new Layer[this.layerCount + 4];
			System.arraycopy(this.layers, 0, grown, 0, this.layerCount);
			System.arraycopy(this.layers, index, grown, index + 1, this.layerCount - index);
			this.layers = grown;
		}
		else 
		{
			System.arraycopy(this.layers, index, this.layers, index + 1, this.layerCount - index);
		}
		this.layers[index] = layer;
		this.layerCount += 1;
	}

	private void removeAllOf(Layer layer) 
	{
		if (layer == null) 
		{
			throw new NullPointerException();
		}
		// Walks backward so that removing an entry does not shift an unchecked one into a slot
		// already visited.
		int i = this.layerCount;
		while (--i >= 0) 
		{
			if (this.layers[i] == layer) 
			{
				removeLayerAt(i);
			}
		}
	}

	private void removeLayerAt(int index) 
	{
		System.arraycopy(this.layers, index + 1, this.layers, index, this.layerCount - index - 1);
		this.layers[(--this.layerCount)] = null;
	}
}
