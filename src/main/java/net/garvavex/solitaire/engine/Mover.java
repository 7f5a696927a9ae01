package net.garvavex.solitaire.engine;

import net.garvavex.geometry.Rect2;

/**
 * Supplies the target rectangle for an animated card move.
 */
public interface Mover {
    Rect2 getTarget(Object src);
    boolean isActive();
}
