package net.garvavex.solitaire.engine;

import net.garvavex.geometry.Rect2;

/**
 * Draws itself to a canvas; isActive tells whether there is anything to draw.
 */
public interface Mover {
    Rect2 paint(Object canvas);
    boolean isActive();
}
