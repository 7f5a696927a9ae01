/*
 * Callbacks a layer sends to its owner when cards are removed or added, and when a touch or move
 * asks to drop on a slot.
 */
package net.garvavex.solitaire.tableau;

import net.garvavex.geometry.Point2;
import net.garvavex.solitaire.engine.CardContainer;

public interface LayerListener {
    void onLayerUpdated(final Layer owner);

    void onCardAdded(final Layer owner, final CardContainer slot);

    boolean canDrop(final CardContainer slot, final boolean down, final boolean released, final boolean doubleTap, final Point2 point, final Point2 offset);
}
