package net.garvavex.solitaire.engine;

import net.garvavex.geometry.Point2;

/**
 * Receives move requests from containers; returns whether the move was handled.
 */
public interface MoveListener {
            boolean onMove(CardContainer src, boolean key, boolean copy, boolean immediate,
                    Point2 from, Point2 to);
}
