/*
 * Connects deck slots to the game's PyramidDPadDragContext, the same state the pile-slot listener
 * drives. Selecting moves idle state 0 to 1 and records the deck's top view as the source, or as
 * the destination while a card is held. A drop lifts the card or completes the held move.
 * isAccepting gates focus through the base handler and canFocus, and PyramidClickListener builds
 * its click handling on these methods.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.selection.DeckSlot;
import net.garvavex.solitaire.selection.DefaultDeckHandler;
import net.garvavex.solitaire.selection.Selector;

/**
 * Selection handling implementation for the pyramid game.
 */
public class PyramidInputListener extends DefaultDeckHandler {
  /**
   * Package-visible so that PyramidClickListener reaches the same game and drag context.
   */
  final KlondikeGame game;

  /**
   * Constructs a new PyramidInputListener.
   *
   * @param game The game context.
   */
  public PyramidInputListener(KlondikeGame game) {
    this.game = game;
  }

  @Override
  public final void reset() {
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    dragContext.reset();
  }

  @Override
  public final void onSelected(Selector selector, DeckSlot slot) {
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    if (dragContext.dragState == 0) {
      dragContext.dragState = 1;
    }
    switch (dragContext.dragState) {
      case 1:
        dragContext.startDragFromPile(slot);
        break;
      case 2:
        dragContext.dropOnPile(slot);
        break;
    }
    PyramidDPadDragContext current = this.game.getDragContext();
    // Base selection handling runs only while a source is being chosen.
    if (current.dragState == 1) {
      super.onSelected(selector, slot);
    }
  }

  @Override
  public boolean canDrop(Selector selector, DeckSlot slot, boolean clicked) {
    PyramidDPadDragContext dragContext = this.game.getDragContext();
    if (dragContext.dragState == 0) {
      dragContext.dragState = 1;
    }
    switch (dragContext.dragState) {
      case 1:
        // startDragFromPile fails on an empty deck, so nothing is lifted and the state stays 1.
        if (dragContext.startDragFromPile(slot)) {
          dragContext.beginDrag();
        }
        break;
      case 2:
        dragContext.dropOnPile(slot);
        // The destination is recorded before finishDrag, which throws unless a card is held in
        // state 2.
        dragContext.finishDrag();
        break;
    }
    return true;
  }

  @Override
  public boolean isAccepting(DeckSlot slot) {
    boolean result = false;
    switch (this.game.getDragContext().dragState) {
      case 0:
      case 1:
        if (!super.isAccepting(slot)) {
          return result;
        }
        break;
      case 2: {
        // While a card is held, its source deck stays focusable without the base test or canFocus.
        if (slot == this.game.getDragContext().source) {
          return true;
        }
        if (!super.isAccepting(slot)) {
          return result;
        }
      }
    }
    // Reached in states 0 and 1 after the base test passes, and in state 2 for other slots;
    // canFocus always allows focus outside state 2.
    result = this.game.getDragContext().canFocus(slot);
    return result;
  }

  @Override
  public final void onDeselected(Selector selector, DeckSlot slot) {
    this.game.getDragContext();
    super.onDeselected(selector, slot);
  }
}
