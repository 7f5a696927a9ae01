/*
 * Connects pile slots, not deck slots, to the game's shared PyramidDPadDragContext in the same way
 * PyramidInputListener does for decks. Selecting records a source or a destination, and a drop
 * either lifts a card or finishes the held move. While a card is held, focus is limited by the
 * sumsToThirteen rank check. The held card is also drawn over its current destination.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.selection.DefaultSlotHandler;
import net.garvavex.solitaire.selection.PileSlot;
import net.garvavex.solitaire.selection.Selector;

/**
 * D-Pad listener implementation for the pyramid game.
 */
public final class PyramidDragListener extends DefaultSlotHandler {
  private final KlondikeGame game;

  /**
   * Constructs a new PyramidDragListener.
   *
   * @param game The game context.
   */
  public PyramidDragListener(KlondikeGame game) {
    super();
    this.game = game;
  }

  @Override
  public final Rect2 draw(Object context) {
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    // Drawn only while a card is held: the card sits lowered by getDragOffset over the destination
    // pile, with the overlay image on top.
    if (dragContext.dragState == 2 && dragContext.dragCard != 0) {
      Rect2 bounds = dragContext.destinationPile.getBounds();
      Point2 point = new Point2(bounds.x, bounds.y + PyramidDPadDragContext.getDragOffset());
      Card.instance.placeCard(dragContext.dragCard, context, point.x, point.y);
      Card.instance.placeCard(8449, context, point.x, point.y);
    }
    return Rect2.EMPTY;
  }

  @Override
  public final void reset() {
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    dragContext.reset();
  }

  @Override
  public final void onSelected(Selector selector, PileSlot slot) {
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    // Any selection moves idle state 0 to 1 before the state is read.
    if (dragContext.dragState == 0) {
      dragContext.dragState = 1;
    }
    switch (dragContext.dragState) {
      case 1:
        dragContext.startDrag(slot);
        break;
      case 2:
        dragContext.dropOnCard(slot);
        break;
    }
    PyramidDPadDragContext current = this.game.getDragContext();
    // Base selection handling runs only while a source is being chosen, not while a card is held.
    if (current.dragState == 1) {
      super.onSelected(selector, slot);
    }
  }

  @Override
  public final boolean isAccepting(PileSlot slot) {
    boolean result = false;
    switch (this.game.getDragContext().dragState) {
      case 0:
      case 1:
        // In states 0 and 1 the base test must pass, and then control falls into the state-2
        // checks; in state 2 the source slot is accepted at once.
        if (!super.isAccepting(slot)) {
          return result;
        }
        // falls through
      case 2:
        if (slot == this.game.getDragContext().source) {
          return true;
        }
        if (!super.isAccepting(slot)) {
          return result;
        }
    }
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    switch (dragContext.dragState) {
      case 0:
      case 1:
        result = true;
        return result;
      case 2:
        // With checking disabled, a held card may be focused on any slot that passed the base
        // test.
        if (!dragContext.enabled) {
          result = true;
          return result;
        }
        // Otherwise the held card's rank and the slot card's rank must satisfy sumsToThirteen.
        result = KlondikeGame.sumsToThirteen(Card.getRank(dragContext.dragCard), Card.getRank(slot.pile.getCard()));
        return result;
      default:
        throw new IllegalStateException("PyramidDPadDragContext::isFocusable encountered an invalid state: " + dragContext.dragState);
    }
  }

  @Override
  public final boolean canDrop(PileSlot slot, boolean clicked) {
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    if (dragContext.dragState == 0) {
      dragContext.dragState = 1;
    }
    switch (dragContext.dragState) {
      case 1:
        // In state 1 a drop lifts the card or pairs it away; in state 2 it makes this slot the
        // destination and completes, leaving state 1.
        if (dragContext.startDrag(slot)) {
          dragContext.beginDrag();
        }
        break;
      case 2:
        dragContext.dropOnCard(slot);
        dragContext.finishDrag();
        break;
    }
    // The drop is always reported as handled, even when nothing could be lifted.
    return true;
  }

  @Override
  public final void onDeselected(Selector selector, PileSlot slot) {
    this.game.getDragContext();
    super.onDeselected(selector, slot);
  }

  @Override
  public final boolean allowsDrag() {
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    // A drag is shown only while a card is actually held.
    return dragContext.dragState == 2 && dragContext.dragCard != 0;
  }
}
