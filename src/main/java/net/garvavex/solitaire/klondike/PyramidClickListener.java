/*
 * Makes a click on a tableau deck act at once. A held d-pad card first goes back to its source,
 * then a nonempty pile moves its top card to its target pile and an empty one deals again from
 * stock. Drops that are not clicks, and most focus checks, go to the parent's d-pad handling.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.selection.DeckSlot;
import net.garvavex.solitaire.selection.Selector;

/**
 * Click-to-select input handling implementation for the pyramid game.
 */
public final class PyramidClickListener extends PyramidInputListener {
  /**
   * Constructs a new PyramidClickListener.
   *
   * @param game The game context.
   */
  public PyramidClickListener(KlondikeGame game) {
    super(game);
  }

  @Override
  public final boolean canDrop(Selector selector, DeckSlot slot, boolean clicked) {
    boolean result;
    // The cast requires every slot routed here to wrap a PyramidTableauPile; any other deck type
    // throws ClassCastException.
    PyramidTableauPile pile = (PyramidTableauPile) slot.deck;
    if (clicked) {
      PyramidDPadDragContext pyramidDragContext = this.game.getDragContext();
      // Resetting first puts back a card held in state 2 and returns the state to 0 before the
      // click acts.
      pyramidDragContext.reset();
      if (!pile.isEmpty()) {
        pile.getTopView();
        pile.moveTopCard();
      } else {
        pile.dealFromStock();
      }
      result = true;
    } else {
      result = super.canDrop(selector, slot, clicked);
    }
    return result;
  }

  @Override
  public final boolean isAccepting(DeckSlot slot) {
    boolean result;
    switch (this.game.getDragContext().dragState) {
      case 0:
      case 1:
        PyramidTableauPile pile = (PyramidTableauPile) slot.deck;
        if (pile.isEmpty()) {
          // In states 0 and 1 an empty pile can be focused only while redeals remain, so
          // remainingDeals 0 makes it unfocusable.
          result = pile.remainingDeals > 0;
          return result;
        }
        break;
      case 2:
        // While a card is held, its own source slot always stays focusable so the card can be put
        // back.
        if (slot == this.game.getDragContext().source) {
          result = true;
          return result;
        }
        if (!super.isAccepting(slot)) {
          result = false;
          return result;
        }
        break;
    }
    result = this.game.getDragContext().canFocus(slot);
    return result;
  }
}
