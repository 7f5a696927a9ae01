/*
 * Receives moves forwarded by a CardStack, with source container, point and offset.
 */
package net.garvavex.solitaire.engine;

import net.garvavex.geometry.Point2;

public interface MoveListener {
            boolean onMove(CardContainer src, boolean down, boolean released, boolean doubleTap,
                    Point2 point, Point2 offset);
}
