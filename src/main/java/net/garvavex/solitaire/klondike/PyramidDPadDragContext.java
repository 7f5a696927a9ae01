/*
 * Holds the d-pad drag state shared by the pyramid slot handlers: 0 idle, 1 choosing a source, 2
 * holding a lifted card. A handler records a source with startDrag or startDragFromPile, then
 * beginDrag either applies a pair move at once or lifts the card into dragCard. A later dropOnCard
 * or dropOnPile records a destination. finishDrag then tries a pair move or animates the card
 * back, and returns to state 1. reset puts a held card back and returns to 0.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.action.BaseAction;
import net.garvavex.solitaire.selection.DeckSlot;
import net.garvavex.solitaire.selection.PileSlot;
import net.garvavex.solitaire.selection.Slot;

/**
 * D-Pad drag context helper for the pyramid game.
 */
public final class PyramidDPadDragContext {
  /**
   * 0 idle, 1 choosing a source, 2 holding dragCard; canFocus throws on any other value, and
   * finishDrag throws on anything but 2.
   */
  int dragState;
  private final KlondikeGame game;
  CardContainer destinationPile;
  /**
   * When false, state 2 skips the rank check and every slot may be focused; the constructor sets
   * it true.
   */
  boolean enabled;
  /**
   * Card id taken from sourcePile while in state 2; 0 means no card is held.
   */
  int dragCard;
  Slot source;
  private Slot destination;
  private CardContainer sourcePile;

  /**
   * Constructs a new PyramidDPadDragContext.
   */
  public PyramidDPadDragContext(KlondikeGame game) {
    this.game = game;
    this.enabled = true;
    this.dragState = 0;
  }

  /**
   * Returns the y-offset used to draw the current drag.
   *
   * @return The drag offset.
   */
  public static int getDragOffset() {
    return Card.instance.getCardHeight() / 8;
  }

  /**
   * Turns down null or empty piles, so a recorded source always has a card to lift; fields change
   * only on success.
   */
  private boolean setSource(Slot slot, CardContainer pile) {
    if (pile != null && !pile.isEmpty()) {
      this.source = slot;
      this.sourcePile = pile;
      return true;
    }
    return false;
  }

  /**
   * The slot itself decides acceptance; on refusal the earlier destination stays, which beginDrag
   * set to the source.
   */
  private boolean setDestination(Slot slot, CardContainer pile) {
    if (slot.isAccepting()) {
      this.destination = slot;
      this.destinationPile = pile;
      return true;
    }
    return false;
  }

  final boolean startDrag(PileSlot slot) {
    return setSource(slot, slot.pile);
  }

  final boolean startDragFromPile(DeckSlot slot) {
    return setSource(slot, slot.deck.getTopView());
  }

  /**
   * Resets the D-Pad drag state, returning a held card to its source pile.
   */
  public final void reset() {
    this.source = null;
    // A card goes back only when one is really lifted (state 2 and a nonzero dragCard); sourcePile
    // itself is kept.
    if (this.sourcePile != null) {
      if (this.dragState == 2) {
        if (this.dragCard != 0) {
          this.sourcePile.setCard(this.dragCard);
        }
      }
    }
    this.destination = null;
    this.destinationPile = null;
    this.dragCard = 0;
    this.dragState = 0;
  }

  final boolean dropOnCard(PileSlot slot) {
    return setDestination(slot, slot.pile);
  }

  final boolean dropOnPile(DeckSlot slot) {
    return setDestination(slot, slot.deck.getTopView());
  }

  final void beginDrag() {
    boolean moved = false;
    // When canPair accepts the source with no partner, the move is applied at once, nothing is
    // lifted and the state stays 1.
    if (KlondikeGame.canPair(this.sourcePile, null)) {
      this.game.applyPairMove(this.sourcePile, null);
      moved = true;
    }
    if (!moved) {
      // Otherwise the card is taken off its source and held, and the destination defaults to the
      // source, so a refused drop elsewhere returns it.
      this.dragState = 2;
      this.destination = this.source;
      this.destinationPile = this.sourcePile;
      this.dragCard = this.sourcePile.takeCard();
    }
  }

  /**
   * Returns whether the specified slot is focusable by the D-Pad drag context.
   *
   * @param slot The slot to examine.
   * @return true if the d-pad should be able to focus the slot under the current state, false otherwise.
   */
  public final boolean canFocus(DeckSlot slot) {
    boolean result = true;
    switch (this.dragState) {
      case 0:
      case 1:
        break;
      case 2:
        if (this.enabled) {
          // In state 2 a slot is focusable only when sumsToThirteen accepts the held card's rank
          // with the rank of the deck's top card.
          int sourceRank = Card.getRank(this.dragCard);
          CardContainer destPile = slot.deck.getTopView();
          int destRank = Card.getRank(destPile.getCard());
          result = KlondikeGame.sumsToThirteen(sourceRank, destRank);
        }
        break;
      default:
        throw new IllegalStateException("PyramidDPadDragContext::isFocusable encountered an invalid state: " + this.dragState);
    }
    return result;
  }

  final void finishDrag() {
    // These checks require the order source, beginDrag, drop, finishDrag; any call out of that
    // order throws instead of moving cards.
    if (this.dragState != 2) {
      throw new IllegalStateException("PyramidDPadDragContext::finishDrag encountered an invalid state: " + this.dragState);
    }
    if (this.dragCard == 0) {
      throw new IllegalStateException("dragCard is not set");
    }
    if (this.source == null || this.sourcePile == null) {
      throw new IllegalStateException("source is not set");
    }
    if (this.destination == null || this.destinationPile == null) {
      throw new IllegalStateException("destination is not set");
    }
    Rect2 bounds = this.destinationPile.getBounds();
    // The drop point is the destination's corner lowered by getDragOffset (card height 96 gives 12
    // pixels), where PyramidDragListener draws the held card, so a returned card animates from
    // where it was shown.
    Point2 dropPoint = new Point2(bounds.x, bounds.y + PyramidDPadDragContext.getDragOffset());
    int cardId = this.dragCard;
    CardContainer sourcePile = this.sourcePile;
    CardContainer destPile = this.destinationPile;
    boolean moved = false;
    // Dropping back on the source skips the pair test and only animates the card home.
    if (sourcePile != destPile) {
      Rect2 destBounds = destPile.getBounds();
      Rect2 dest = new Rect2(destBounds.x, destBounds.y + PyramidDPadDragContext.getDragOffset(), destBounds.width, destBounds.height);
      DeferredPile move = new DeferredPile(cardId, sourcePile, dest);
      if (this.game != null && KlondikeGame.canPair(move, destPile)) {
        this.game.applyPairMove(move, destPile);
        moved = true;
      }
    }
    if (!moved) {
      CardContainer back = this.sourcePile;
      Rect2 sourceBounds = back.getBounds();
      Rect2 source2 = new Rect2(dropPoint.x, dropPoint.y, sourceBounds.width, sourceBounds.height);
      DeferredPile origin = new DeferredPile(cardId, back, source2);
      BaseAction result = this.game.getStrategy().createAnimation(origin, back);
      result.active = false;
      ActionManager.getInstance().submit(result);
    }
    // sourcePile and destinationPile stay set; state 1 lets the next selection start a new drag.
    this.destination = null;
    this.source = null;
    this.dragCard = 0;
    this.dragState = 1;
  }
}
