/*
 * Holds a pile of card ids from bottom to top, with one StackSlot per card plus a trailing slot
 * for the empty position past the top; every add and remove keeps slots exactly one longer than
 * cardIds. The pile round-trips through a comma-separated string whose first field is rootCard.
 * Moves on any slot are forwarded to the stack's MoveListener, and the stack lazily builds one
 * view for its top card and one for the pile as a whole.
 */
package net.garvavex.solitaire.engine;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.selection.DeckHandler;
import net.garvavex.solitaire.selection.DeckSlot;
import net.garvavex.solitaire.selection.Slot;

/**
 * Collection of cards
 *
 */
public abstract class CardStack {

    public static final int[] EMPTY_CARDS = new int[0];

    public Rect2 bounds;
    /**
     * Shows starting card in stack. All cards below are 'locked' for editing
     */
    public int rootCard;

    public MoveListener listener;
    private String name = "";

    public final List<Integer> cardIds = new ArrayList<Integer>();


    // Cards handles
    protected final List<StackSlot> slots = new ArrayList<StackSlot>();



    public final int getCard(int i) {
        return cardIds.get(i);
    }

    public CardStack() {
        // add empty slot at the end
        slots.add(new StackSlot(this, 0));
    }

    /**
     * Parses cards string to cards
     * @param state L,X0,X1,X2... where L - locked cards, Xn - card id
     * @return number of cards
     */
    public int parse(String state) {
        // Null or empty input leaves the stack untouched; otherwise cards are appended to what it
        // already holds, e.g. "2,193,194" sets rootCard 2 and adds two cards. A non-numeric field
        // throws NumberFormatException.
        if (state == null || state.length() == 0)
            return 0;
        String[] ids = state.split(",");
        rootCard = Integer.parseInt(ids[0]);
        for (int i = 1; i < ids.length; i++) {
            addCard(Integer.parseInt(ids[i]));
        }
        return cardIds.size();
    }

    /**
     * Store state as L,X0,X1,X2...
     * @param override when this stack, otherCards are appended after the own cards
     * @param otherCards extra card ids, may be null
     * @return serialized state
     */
    public String serialize(CardStack override, int[] otherCards) {
        final int numCards = cardIds.size() + 1
                + (otherCards == null ? 0 : otherCards.length);
        StringBuilder state = new StringBuilder(numCards * 4);
        state.append(rootCard);
        state.append(',');
        for (int id : cardIds) {
            state.append(id);
            state.append(',');
        }
        if (override == this && otherCards != null) {
            for (int id : otherCards) {
                state.append(id);
                state.append(',');
            }
        }
        // Drops the final comma; e.g. rootCard 2, cards 193,194 and otherCards {195} on the
        // override stack give "2,193,194,195", and an empty stack gives "2".
        return state.substring(0, state.length() - 1);
    }

    // maintain single instance of focusable intent
    private DeckSlot pileView;
    /**
     * One DeckSlot is reused and rebound to whichever handler asked last.
     */
    public final Slot getFocusable(DeckHandler handler) {
        if (pileView == null) {
            pileView = new DeckSlot(this);
            pileView.handler = handler;
        }
        if (pileView.handler != handler) {
            pileView.handler = handler;
        }
        return pileView;
    }
    public final void setBounds(int left, int top, int right, int bottom) {
        bounds = new Rect2(left, top, right, bottom);
    }
    public final void removeCards(int[] cards) {
        // The array must equal the top of the pile in order, its last element being the top card;
        // e.g. pile 193,194,195 with {194,195} leaves 193. A mismatch throws after any cards above
        // it have already been removed.
        if (cardIds.size() < cards.length) {// check for count first
            throw new AssertionError(this + " doesn't contain these cards: "
                    + Card.describe(cards));
        }
        for (int i = cards.length - 1, a = cardIds.size() - 1; i >= 0 && a >= 0; i--, a--) {
            if (cardIds.get(a) != cards[i]) {
                throw new AssertionError(this + " doesn't contain this card: "
                        + Card.describe(cards));
            }
            // The card's slot loses its highlight, and the slot past it is dropped to keep slots
            // one longer than cardIds.
            cardIds.remove(a);
            slots.get(a).setHighlighted(false);

            slots.remove(a + 1);
        }
    }
    /**
     * Requires setBounds() to have been called first, since bounds starts null.
     */
    public final boolean canPlaceAt(int x, int y) {
        return bounds.contains(x, y);
    }
    public final boolean isEmpty() {
        return cardIds.size() == 0;
    }
    public final int size() {
        return cardIds.size();
    }
    /**
     * Subclasses can override this to intercept moves; the default forwards to delegateMove and
     * ignores its result, which is false when no listener is set.
     */
    public void dispatchMove(CardContainer src, boolean down,
                             boolean released, boolean doubleTap, Point2 point, Point2 offset) {
        delegateMove(src, down, released, doubleTap, point, offset);
    }
    public final boolean delegateMove(CardContainer src, boolean down,
            boolean released, boolean doubleTap, Point2 point, Point2 offset) {
        if (listener != null) {
            return listener.onMove(src, down, released, doubleTap, point, offset);
        }
        return false;
    }

    public final void addCard(int card) {
        // The new slot takes index size, becoming the trailing empty slot, while the previous
        // trailing slot now points at the added card.
        cardIds.add(card);
        slots.add(new StackSlot(this, cardIds.size()));
        slots.get(slots.size() - 1);
    }
    public final void addCards(int[] cards) {
        for (int i = 0; i < cards.length; i++) {
            addCard(cards[i]);
        }
    }
    public final void clear() {
        cardIds.clear();
        slots.clear();
        // Restores the single empty slot at index 0 and unlocks every card by resetting rootCard.
        slots.add(new StackSlot(this, 0));
        rootCard = 0;
    }
    public final void removeTopCard(int card) {
        // Only the exact top card can be removed; anything else throws AssertionError.
        if (cardIds.size() == 0 || cardIds.get(cardIds.size() - 1) != card) {
            throw new AssertionError("CardStack doesn't contain this card");
        }
        int i = cardIds.size() - 1;
        cardIds.remove(i);
        getSlot(i).setHighlighted(false);
        // remove tail
        slots.remove(slots.size() - 1);
    }
    public abstract Rect2 computeBounds();

    /**
     * Returns null outside 0..size, where index size is the trailing empty slot.
     */
    public final StackSlot getSlot(int i) {
        return i >= 0 && i < slots.size()? slots.get(i):null;
    }
    private TopCardView topView;
    public TopCardView getTopView() {
        if (topView == null) {
            topView = new TopCardView(this);
        }
        return topView;
    }
    /**
     * Shares the pile view with getFocusable() but leaves its handler as it is.
     */
    public final Slot getCardView() {
        if (pileView == null) {
            pileView = new DeckSlot(this);
        }
        return pileView;
    }
    @Override
    public String toString() {
        return name != null && name.length() > 0 ? name : super.toString();
    }

}
