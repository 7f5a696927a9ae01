package net.garvavex.solitaire.engine;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.selection.Slot;
import net.garvavex.solitaire.selection.SlotHandler;

/*
 * Position in a card stack that cards can be taken from or moved to
 *
 */
public interface CardContainer {
    Rect2 getBounds();
    void setHighlighted(boolean highlighted);
    /**
     * Moves cards from this position through a MoveListener; offset is measured from the container
     * bounds.
     */
    boolean moveTo(boolean down, boolean released, boolean doubleTap, Point2 offset);
    Slot getFocusable(SlotHandler handler);
    boolean isTop();
    void setCard(int cardId);
    void setCards(int[] cardId);
    boolean isEmpty();
    int[] getCards(int numCards);

    int takeCard();
    int getCard();
    boolean isAccessible();
    Slot getView();

    boolean isHighlighted();
}
