/*
 * Lays one extra card over a CardContainer. While pendingCard is nonzero, that card supplies the
 * top card, the bounds and the highlight, and it is the first card taken. Taking it, or any
 * setCard or setCards call, drops it, and reads then fall through to the delegate. Focus and view
 * lookups throw, and moveTo always refuses.
 */
package net.garvavex.solitaire.klondike;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.selection.Slot;
import net.garvavex.solitaire.selection.SlotHandler;

/**
 * Wraps a card container and keeps one pending card on top of it. The pending card is handed out
 * before the delegate's cards, and any change to the delegate drops it.
 */
public final class DeferredPile implements CardContainer {

    private final CardContainer delegate;
    /**
     * Zero means no card is pending, and every method tests this field against zero.
     */
    private int pendingCard;
    /**
     * Highlight held for the pending card. It is not passed to the delegate when the pending card
     * leaves.
     */
    private boolean pendingHighlighted;
    private final Rect2 pendingFocus;
    
    public DeferredPile(int pendingCard, CardContainer delegate, Rect2 focusRect) {
        this.pendingCard = pendingCard;
        this.delegate = delegate;
        this.pendingFocus = focusRect;
        // The pending card starts with the delegate's highlight.
        pendingHighlighted = delegate.isHighlighted();
    }
    
    @Override
    public final Rect2 getBounds() {
        // While a card is pending, the bounds are the focus rectangle given at construction.
        return pendingCard != 0 ? pendingFocus : delegate.getBounds();
    }

    @Override
    public final Slot getFocusable(SlotHandler handler) {
        throw new UnsupportedOperationException("getFocusable is not supported");
    }

    @Override
    public final void setCard(int cardId) {
        // Replacing the contents drops the pending card before the delegate changes.
        pendingCard = 0;
        delegate.setCard(cardId);
    }

    @Override
    public final void setHighlighted(boolean flag) {
        // The highlight goes to the pending card while one is held and reaches the delegate
        // only once it is gone.
        if (pendingCard == 0) {
            delegate.setHighlighted(flag);
        } else {
            pendingHighlighted = flag;
        }
    }

    @Override
    public final void setCards(int[] cardIds) {
        pendingCard = 0;
        delegate.setCards(cardIds);
    }

    @Override
    public final boolean moveTo(boolean down, boolean released, boolean doubleTap, Point2 offset) {
        return false;
    }

    @Override
    public final boolean isEmpty() {
        // The pile is empty only when no card is pending and the delegate is empty too.
        return pendingCard == 0 && delegate.isEmpty();
    }
    
    @Override
    public final int[] getCards(int count) {
        List<Integer> output = new ArrayList<>(count);
        if (pendingCard != 0) {
            // The pending card counts toward count, so only count minus one cards come from the
            // delegate, e.g. count 3 asks the delegate for 2 and count 1 asks for none.
            --count;
        }
        if (count != 0) {
            int[] cards = delegate.getCards(count);
            // Inserting each card at index 0 reverses the delegate's order, e.g. [x,y] becomes
            // [y,x].
            for(int i : cards) { output.add(0, i); }
        }
        if (pendingCard != 0) {
            // The pending card goes last and is used up, e.g. the result is [y,x,p].
            output.add(pendingCard);
            pendingCard = 0;
        }
        int[] result = new int[output.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = output.get(i);
        }
        return result;
    }

    @Override
    public final int takeCard() {
        int card;
        if (pendingCard != 0) {
            card = pendingCard;
            pendingCard = 0;
        } else {
            card = delegate.takeCard();
        }
        return card;
    }
    
    @Override
    public final int getCard() {
        return pendingCard != 0 ? pendingCard : delegate.getCard();
    }

    @Override
    public final boolean isTop() {
        // A pending card is always on top and accessible, whatever the delegate reports.
        return pendingCard != 0 || delegate.isTop();
    }

    @Override
    public final boolean isHighlighted() {
        return pendingCard != 0 ? pendingHighlighted : delegate.isHighlighted();
    }

    @Override
    public final boolean isAccessible() {
        return pendingCard != 0 || delegate.isAccessible();
    }
    
    @Override
    public final Slot getView() {
        throw new UnsupportedOperationException("getFocusable is not supported");
    }
    
}
