// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only the members
// this game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Drawing with a manipulation: a flip, a rotation counter-clockwise in degrees, or both.
 */
public interface DirectGraphics {

    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
