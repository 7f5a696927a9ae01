/*
 * Holds one row of cards, one per layout slot, where 0 marks an empty slot, together with per-slot
 * flag bits. baseLayer is the layer whose non-empty slots cover this one, and nextLayer is the
 * layer this one covers; whenever this layer's cards change, it asks nextLayer to recompute which
 * of its slots are face up. Touches become a slot, a screen point and an in-slot offset and are
 * forwarded to the listener's canDrop. Cards are saved as a comma-separated string and loaded back
 * through parseCards.
 */
package net.garvavex.solitaire.tableau;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;

public final class Tableau implements Layer {
    /**
     * Count of non-zero entries in cards; setCards, parseCards, takeCard, clear and
     * TableauSlot.setCard each keep it in step.
     */
    int cardCount;

    Layer nextLayer;

    public LayerListener listener;

    private Layer baseLayer;

    final Layout layout;

    final int[] cards;

    // Per-slot bits: 1 movable, 2 face up (uncovered), 4 highlighted
    final int[] flags;

    /**
     * Slot objects are created lazily by getSlot, so entries stay null until their index is
     * requested.
     */
    private final TableauSlot[] slots;

    public Tableau(final Layout layout) {
        this.layout = layout;
        this.cards = new int[this.layout.getSlotCount()];
        this.flags = new int[cards.length];
        this.slots = new TableauSlot[cards.length];

        // Every slot starts with bits 1 and 2 set, so it is movable and face up until the
        // face-state checks run.
        initFlags();
    }

    /**
     * Null or empty input returns 0 and leaves the current cards unchanged. For example, "5,0,12"
     * on a three-slot layout stores those three values and returns 2. A value count that differs
     * from the slot count throws AssertionError, and a non-numeric entry throws
     * NumberFormatException.
     */
    @Override
    public final int parseCards(final String str) {
        if (str == null || str.length() == 0)
            return 0;

        final String[] batch = str.split(",");
        if (batch.length != layout.getSlotCount())
            throw new AssertionError("Cards count doesn't match slots count.");

        cardCount = 0;
        for (int i = 0; i < batch.length; i++) {
            cards[i] = Integer.parseInt(batch[i]);
            if (cards[i] != 0)
                cardCount++;
        }

        // These cards may cover slots of nextLayer, so that layer recomputes all of its face
        // states.
        if (nextLayer != null)
            nextLayer.updateFaceStates();

        return cardCount;
    }

    @Override
    public final Rect2 paint(final Object target) {
        for (int i = 0; i < cards.length; i++) {
            if (hasCard(i)) {
                final Rect2 bounds = getSlot(i).getBounds();
                // A slot without bit 1 is drawn with the constant 513 instead of its own value,
                // and a highlighted slot has 8449 drawn over it at the same position.
                if (isMovable(i))
                    Card.instance.placeCard(cards[i], target, bounds.x, bounds.y);
                else
                    Card.instance.placeCard(513, target, bounds.x, bounds.y);

                if (isHighlighted(i))
                    Card.instance.placeCard(8449, target, bounds.x, bounds.y);
            }
        }
        return Rect2.EMPTY;
    }

    /**
     * Returns the same TableauSlot each time for a given index, creating it on first use.
     */
    @Override
    public final CardContainer getSlot(int index) {
        if (slots[index] == null) {
            slots[index] = new TableauSlot(this, index);
        }
        return slots[index];
    }

    @Override
    public final void setNextLayer(final Layer nextLayer) {
        this.nextLayer = nextLayer;
    }

    @Override
    public final void setListener(final LayerListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the values instead of keeping the caller's array, and recounts the non-zero entries.
     */
    @Override
    public final void setCards(final int[] cards) {
        if (cards.length != layout.getSlotCount())
            throw new AssertionError("Cards count doesn't match slots count.");

        cardCount = 0;
        for (int i = 0; i < cards.length; i++) {
            this.cards[i] = cards[i];
            if (cards[i] != 0)
                cardCount++;
        }
        if (nextLayer != null)
            nextLayer.updateFaceStates();
    }

    @Override
    public final boolean isEmpty() {
        return cardCount == 0;
    }

    /**
     * A point outside the layout or on an empty slot is declined. For a slot at (100, 50) and a
     * touch at (130, 70), the offset passed on is (30, 20).
     */
    @Override
    public final boolean tryMoveTo(final int x, final int y, final boolean down, final boolean released, final boolean doubleTap) {
        final int slotAt = layout.getSlotAt(x, y);
        if (slotAt != -1 && hasCard(slotAt)) {
            final CardContainer slot = getSlot(slotAt);
            final Rect2 bounds = slot.getBounds();
            return dispatchDrop(slot, down, released, doubleTap, new Point2(x, y), new Point2(x - bounds.x, y - bounds.y));
        } else {
            return false;
        }
    }

    /**
     * Without a listener every drop is declined.
     */
    public final boolean dispatchDrop(final CardContainer slot, final boolean down, final boolean released, final boolean doubleTap,
                                final Point2 point, final Point2 offset) {
        if (listener != null) {
            return listener.canDrop(slot, down, released, doubleTap, point, offset);
        } else {
            return false;
        }
    }

    @Override
    public final int getCardCount() {
        return cardCount;
    }

    /**
     * Does nothing if the slot is already empty. After a card is removed, only those slots of
     * nextLayer that are face down and overlap the emptied slot are rechecked, because they are
     * the only ones this removal can uncover.
     */
    final void takeCard(int slotIndex) {
        if (cards[slotIndex] != 0) {
            cards[slotIndex] = 0;
            cardCount--;

            if (nextLayer != null) {
                final Rect2 bounds = layout.getSlotBounds(slotIndex);
                final Layout nextLayout = nextLayer.getLayout();
                final int count = nextLayout.getSlotCount();
                final List<Integer> slotIndices = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    if (!nextLayer.getSlot(i).isTop() &&
                            nextLayout.getSlotBounds(i).intersects(bounds)) {
                        slotIndices.add(i);
                    }
                }

                if (slotIndices.size() != 0) {
                    final int[] array = new int[slotIndices.size()];
                    for (int index = 0; index < slotIndices.size(); index++) {
                        array[index] = slotIndices.get(index);
                    }

                    nextLayer.updateFaceUp(array);
                }
            }

            if (listener != null) {
                // getSlot creates the slot object for this index if it doesn't exist yet.
                getSlot(slotIndex);
                listener.onLayerUpdated(this);
            }
        }
    }

    /**
     * Recomputes this layer's own face states at once against the new covering layer.
     */
    @Override
    public final void setBaseLayer(final Layer layer) {
        this.baseLayer = layer;
        updateFaceStates();
    }

    /**
     * Changes only bit 2 (face up); the movable and highlighted bits stay as they are.
     */
    private void setFaceUp(int index, boolean value) {
        if (value) {
            flags[index] |= 2;
        } else {
            flags[index] &= ~2;
        }
        getSlot(index);
    }

    @Override
    public final void updateFaceUp(final int[] indices) {
        // With no covering layer nothing can hide these slots, so each listed slot is turned face
        // up.
        if (baseLayer == null) {
            for (final int index : indices) {
                setFaceUp(index, true);
            }
        } else {
            for (final int index : indices) {
                final Rect2 bounds = layout.getSlotBounds(index);

                final int count = baseLayer.getLayout().getSlotCount();
                boolean allPassed = true;
                for (int i = 0; i < count; i++) {
                    // A slot stays face down while any non-empty slot of baseLayer overlaps its
                    // bounds.
                    if (!baseLayer.getSlot(i).isEmpty() &&
                            baseLayer.getLayout().getSlotBounds(i).intersects(bounds)) {
                        allPassed = false;
                        break;
                    }
                }

                setFaceUp(index, allPassed);
            }
        }
    }

    private boolean hasCard(int slotIndex) {
        return cards[slotIndex] != 0;
    }

    @Override
    public final Layout getLayout() {
        return layout;
    }

    final boolean isHighlighted(int slotIndex) {
        return (flags[slotIndex] & 4) == 4;
    }

    private void initFlags() {
        for (int i = 0; i < cards.length; i++) {
            flags[i] = 3;
        }
    }

    /**
     * Empties the cards and the count only; flags keep their values, and neither the listener nor
     * nextLayer is notified.
     */
    @Override
    public final void clear() {
        for (int i = 0; i < cards.length; i++) {
            cards[i] = 0;
        }
        cardCount = 0;
    }

    final boolean isMovable(int slotIndex) {
        return (flags[slotIndex] & 1) == 1;
    }

    /**
     * Returns the backing array itself, so entries for slots never requested through getSlot are
     * null.
     */
    @Override
    public final CardContainer[] getSlots() {
        return slots;
    }

    /**
     * Runs the same covering test as updateFaceUp, but over every slot of this layer.
     */
    @Override
    public final void updateFaceStates() {
        if (baseLayer == null) {
            for (int i = 0; i < flags.length; i++) {
                setFaceUp(i, true);
            }
        } else {
            for (int i = 0; i < flags.length; i++) {
                final Rect2 slotBounds = layout.getSlotBounds(i);

                final int count = baseLayer.getLayout().getSlotCount();
                boolean allPassed = true;
                for (int j = 0; j < count; j++) {
                    if (!baseLayer.getSlot(j).isEmpty() &&
                            baseLayer.getLayout().getSlotBounds(j).intersects(slotBounds)) {
                        allPassed = false;
                        break;
                    }
                }

                setFaceUp(i, allPassed);
            }
        }
    }

    /**
     * Joins the card values with commas, so three slots holding 5, 0 and 12 serialize as "5,0,12",
     * the format parseCards reads. The builder is sized at four characters per card.
     */
    @Override
    public final String serialize() {
        final StringBuilder sb = new StringBuilder(cards.length * 4);
        for (int i = 0; i < cards.length; i++) {
            if (i != 0) {
                sb.append(',');
            }
            sb.append(cards[i]);
        }
        return sb.toString();
    }
}
