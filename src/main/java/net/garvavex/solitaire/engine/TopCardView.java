/*
 * Acts as a CardContainer for whatever card is currently on top of a CardStack, recomputing the
 * top index on every call instead of holding one. State checks go to the StackSlot at that index,
 * or to the empty slot 0 when the stack is empty, while adds and takes go straight to the stack.
 * The no-argument form has no stack, so it relies on a subclass overriding getStack().
 */
package net.garvavex.solitaire.engine;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.selection.Slot;
import net.garvavex.solitaire.selection.SlotHandler;

/**
 * View of the top card of a {@link CardStack}
 */
public class TopCardView implements CardContainer {

    private final CardStack stack;
    public TopCardView() {
        this.stack = null;
    }
    public TopCardView(CardStack stack) {
        this.stack = stack;
    }

    @Override
    public final Rect2 getBounds() {
        CardStack owner = getStack();
        getStack().size();
        return owner.computeBounds();
    }

    @Override
    public final Slot getFocusable(SlotHandler handler) {
        throw new UnsupportedOperationException("getFocusable is not supported");
    }
    @Override
    public final void setCard(int cardId) {
        getStack().addCard(cardId);
    }
    @Override
    public void setHighlighted(boolean highlighted) {
        // On an empty stack index 0 is the empty slot, so the highlight applies to it.
        int index = getStack().isEmpty() ? 0
                : getStack().size() - 1;
        CardContainer slot = getStack().getSlot(index);
        if (slot != null) {
            slot.setHighlighted(highlighted);
        }
    }
    @Override
    public final void setCards(int[] cardId) {
        getStack().addCards(cardId);
    }
    @Override
    public final boolean moveTo(boolean down, boolean released, boolean doubleTap, Point2 offset) {
        Rect2 bounds = getBounds();
        Point2 point = new Point2(bounds.x + offset.x, bounds.y + offset.y);
        getStack().dispatchMove(this, down, released, doubleTap, point, offset);
        return true;
    }
    @Override
    public final boolean isEmpty() {
        // A card id of 0 counts as no card, matching what getCard() returns for an empty stack.
        return getCard() == 0;
    }
    @Override
    public final int[] getCards(int num) {
        // get at most "num" cards
        int numCards = getStack().size() < num ? getStack().size() : num;
        // At most num cards are taken, e.g. num 3 on a stack of 2 takes both; the array lists the
        // top card first.
        int[] cards = new int[numCards];
        int j = getStack().size() - 1;
        for (int a = 0; a < cards.length; a++, j--) {
            cards[a] = getStack().getCard(j);
        }
        // remove from stack
        getStack().removeCards(cards);
        return cards;
    }
    @Override
    public final int takeCard() {
        // Returns 0 and changes nothing on an empty stack.
        int top = getCard();
        if (top != 0) {
            getStack().removeTopCard(top);
            return top;
        }
        return 0;
    }
    @Override
    public final int getCard() {
        return !getStack().isEmpty() ? getStack().getCard(getStack().size() - 1)
                : 0;
    }
    @Override
    public final boolean isTop() {
        // An empty stack checks slot 0 against size 0, so the result is false; otherwise the top
        // slot always reports true.
        int index = getStack().isEmpty() ? 0
                : getStack().size() - 1;
        CardContainer slot = getStack().getSlot(index);
        return slot != null && slot.isTop();
    }
    @Override
    public boolean isHighlighted() {
        int index = getStack().isEmpty() ? 0
                : getStack().size() - 1;
        CardContainer slot = getStack().getSlot(index);
        return slot != null && slot.isHighlighted();
    }
    @Override
    public final boolean isAccessible() {
        int index = getStack().isEmpty() ? 0
                : getStack().size() - 1;
        CardContainer slot = getStack().getSlot(index);
        return slot != null && slot.isAccessible();
    }
    @Override
    public final Slot getView() {
        return getStack().getCardView();
    }
    /**
     * Not final, so a subclass can supply the stack, as the no-argument constructor requires.
     */
    public CardStack getStack() {
        return stack;
    }
}
