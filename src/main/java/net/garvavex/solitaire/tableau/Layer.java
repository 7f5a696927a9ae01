/*
 * Contract for one row of card slots. Layers are chained through setBaseLayer and setNextLayer so
 * that cards in a covering layer decide which slots below are face up.
 */
package net.garvavex.solitaire.tableau;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.CardContainer;

public interface Layer {
    /**
     * Returns the number of cards loaded from a string that serialize produced.
     */
    int parseCards(final String src);

    Rect2 paint(final Object target);

    int getCardCount();

    void updateFaceStates();
    void setListener(final LayerListener listener);
    void setCards(final int[] cardValues);
    void setBaseLayer(final Layer layer);
    void setNextLayer(final Layer layer);
    boolean isEmpty();
    CardContainer getSlot(int index);
    boolean tryMoveTo(final int x, final int y, final boolean down, final boolean released, final boolean doubleTap);

    Layout getLayout();

    void clear();

    void updateFaceUp(final int[] indices);

    CardContainer[] getSlots();

    String serialize();
}
