/*
 * Acts as a CardContainer for one fixed index of a CardStack, reading everything live from the
 * stack, so it reflects whatever card now sits at that index. Index size() is the empty position
 * past the top, and only the top index can give up a card; setting cards and focus requests are
 * rejected.
 */
package net.garvavex.solitaire.engine;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.selection.Slot;
import net.garvavex.solitaire.selection.SlotHandler;

/**
 * Card position at a fixed index of a {@link CardStack}
 * 
 *
 */
public final class StackSlot implements CardContainer {

    private final CardStack stack;
    private final int index;
    private boolean highlighted;

    public StackSlot(CardStack stack, int index) {
        this.stack = stack;
        this.index = index;
    }
    @Override
    public final Rect2 getBounds() {
        Rect2 bounds = stack.computeBounds();
        return bounds;

    }
    @Override
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
    @Override
    public final boolean moveTo(boolean down, boolean released, boolean doubleTap, Point2 offset) {
        // Bounds are those of the whole stack, and the touch point is its top-left corner plus
        // offset.
        Rect2 bounds = this.stack.computeBounds();
        Point2 point = new Point2(bounds.x + offset.x, bounds.y + offset.y);

        stack.dispatchMove(this, down, released, doubleTap,
                point, offset);
        return true;
    }
    @Override
    public final Slot getFocusable(SlotHandler handler) {
        throw new UnsupportedOperationException("getFocusable is not supported");
    }
    @Override
    public final void setCard(int cardId) {
        throw new UnsupportedOperationException("setCard is not supported");
    }
    @Override
    public final void setCards(int[] cardId) {
        throw new UnsupportedOperationException("setCards is not supported");
    }
    @Override
    public final boolean isEmpty() {
        // True for the trailing slot and any index past the current top.
        return stack.size() <= index;
    }
    @Override
    public final int[] getCards(int num) {
        if (num == 0)
            return new int[0];
        // get top card
        int topCard = takeCard();
        // At most one card comes back, and only from the top slot; a lower slot gives an empty
        // array.
        return topCard != 0 ? new int[] { topCard } : new int[0];
    }
    @Override
    public final int takeCard() {
        if (index == stack.size() - 1) {
            int topCard = getCard();
            stack.removeTopCard(topCard);
            return topCard;
        }
        return 0;
    }
    @Override
    public final int getCard() {
        return isEmpty() ? 0 : this.stack.getCard(this.index);
    }
    @Override
    public final boolean isTop() {
        return this.index == this.stack.size() - 1;
    }
    @Override
    public final boolean isHighlighted() {
        return highlighted;
    }
    @Override
    public final boolean isAccessible() {
        // Cards below rootCard are locked; e.g. with rootCard 3, slots 0 to 2 are not accessible.
        return index >= this.stack.rootCard;
    }
    @Override
    public final Slot getView() {
        return stack.getCardView();
    }

}
