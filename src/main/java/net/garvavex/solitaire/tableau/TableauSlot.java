/*
 * Adapts one index of a Tableau to the CardContainer interface, reading and writing the tableau's
 * package-private cards, flags and cardCount directly. It holds no card state of its own apart
 * from a lazily created PileSlot view. Removing a card goes through Tableau.takeCard, while
 * placing one is handled in setCard, so both paths keep cardCount and the covered layer's face
 * states in step and then notify the tableau's listener.
 */
package net.garvavex.solitaire.tableau;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.selection.PileSlot;
import net.garvavex.solitaire.selection.Slot;
import net.garvavex.solitaire.selection.SlotHandler;

public final class TableauSlot implements CardContainer {
    /**
     * One PileSlot shared by getFocusable and getView.
     */
    private PileSlot view;

    private final Tableau tableau;

    private final int index;

    public TableauSlot(final Tableau tableau, final int index) {
        this.tableau = tableau;
        this.index = index;
    }

    @Override
    public final Rect2 getBounds() {
        return tableau.layout.getSlotBounds(index);
    }

    /**
     * The view is created once, and its handler is reset to the one passed in whenever a different
     * handler is given.
     */
    @Override
    public final Slot getFocusable(final SlotHandler handler) {
        if (view == null) {
            view = new PileSlot(this);
            view.handler = handler;
        }
        if (view.handler != handler) {
            view.handler = handler;
        }
        return view;
    }

    @Override
    public final void setHighlighted(final boolean value) {
        if (value) {
            // Toggles bit 4 (highlighted), which isHighlighted reads, not bit 2.
            tableau.flags[index] |= 4;
        } else {
            tableau.flags[index] &= ~4;
        }
    }

    /**
     * Turns an offset inside the slot into a screen point: slot bounds at (100, 50) with offset
     * (30, 20) give (130, 70), the same values tryMoveTo would produce for that touch.
     */
    @Override
    public final boolean moveTo(final boolean down, final boolean released, final boolean doubleTap,
                                final Point2 offset) {
        final Rect2 bounds = getBounds();
        final Point2 screen = new Point2(bounds.x + offset.x, bounds.y + offset.y);
        return tableau.dispatchDrop(this, down, released, doubleTap, screen, offset);
    }

    @Override
    public final boolean isEmpty() {
        return getCard() == 0;
    }

    /**
     * maxCount is ignored: at most one card is removed, and an empty slot yields a single 0.
     */
    @Override
    public final int[] getCards(final int maxCount) {
        return new int[]{takeCard()};
    }

    /**
     * Returns the removed value, or 0 with no change when the slot is empty.
     */
    @Override
    public final int takeCard() {
        final int card = tableau.cards[index];
        if (card != 0) {
            tableau.takeCard(index);
        }
        return card;
    }

    @Override
    public final int getCard() {
        return tableau.cards[index];
    }

    /**
     * Reads bit 2, which the tableau's face-state checks set and clear.
     */
    @Override
    public final boolean isTop() {
        return (tableau.flags[index] & 2) == 2;
    }

    @Override
    public final boolean isHighlighted() {
        return tableau.isHighlighted(index);
    }

    /**
     * Reads bit 1, the bit paint uses to choose between the card's own value and the constant.
     */
    @Override
    public final boolean isAccessible() {
        return tableau.isMovable(index);
    }

    /**
     * Unlike getFocusable, this creates the view without assigning a handler.
     */
    @Override
    public final Slot getView() {
        if (view == null) {
            view = new PileSlot(this);
        }
        return view;
    }

    /**
     * A value of 0 removes the card through Tableau.takeCard, so the removal path, including its
     * listener call, runs in one place.
     */
    @Override
    public final void setCard(final int cardValue) {
        if (cardValue == 0) {
            tableau.takeCard(index);
        } else {
            // Counts the card only when the slot was empty, so replacing a card keeps the count.
            if (tableau.cards[index] == 0) {
                tableau.cardCount++;
            }
            tableau.cards[index] = cardValue;

            // A new card can cover slots of nextLayer that are currently face up, so only
            // overlapping face-up slots are passed to updateFaceUp, which recomputes them against
            // that layer's own baseLayer.
            if (tableau.nextLayer != null) {
                final Rect2 bounds = tableau.layout.getSlotBounds(index);
                final Layout nextLayout = tableau.nextLayer.getLayout();
                final int count = nextLayout.getSlotCount();
                final List<Integer> slotIndices = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    if (tableau.nextLayer.getSlot(i).isTop() &&
                            nextLayout.getSlotBounds(i).intersects(bounds)) {
                        slotIndices.add(i);
                    }
                }

                if (slotIndices.size() != 0) {
                    final int[] array = new int[slotIndices.size()];
                    for (int index = 0; index < slotIndices.size(); index++) {
                        array[index] = slotIndices.get(index);
                    }

                    tableau.nextLayer.updateFaceUp(array);
                }
            }

            if (tableau.listener != null) {
                tableau.listener.onCardAdded(tableau, tableau.getSlot(index));
            }
        }
    }

    /**
     * Accepts at most one value: a single value is placed, an empty array removes the card, and a
     * longer array throws UnsupportedOperationException.
     */
    @Override
    public final void setCards(final int[] cards) {
        if (cards.length > 1)
            throw new UnsupportedOperationException("setCards can set only one card for " + getClass());

        if (cards.length == 1) {
            setCard(cards[0]);
        } else {
            takeCard();
        }
    }
}
