package net.garvavex.solitaire.klondike;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.action.BaseAction;

/**
 * Tracks a pending pointer drag of a single card.
 */
public final class PendingDrag {
  boolean active;
  int cardId;
  CardContainer sourcePile;
  Point2 startPoint;
  Point2 currentPoint;
  Point2 anchorPoint;
  private final KlondikeGame controller;
  /**
   * Compared against a squared distance, so a 100-pixel card width gives 100, roughly a 10-pixel
   * radius. Read when a drag ends, since the first game is built before the card images load.
   */
  private int dragThreshold() {
    int cardSize = Card.instance.getCardWidth();
    return cardSize * cardSize / 100;
  }

  /**
   * Constructs a new PendingDrag.
   *
   * @param game The game context.
   */
  public PendingDrag(KlondikeGame game) {
    this.controller = game;
  }

  /**
   * Returns the coordinates / dimensions of the active drag.
   *
   * @return The drag bounds.
   */
  public final Rect2 getDragBounds() {
    // Position relative to where the pointer started, with the size of one card.
    int y = this.currentPoint.y - this.startPoint.y;
    int x = this.currentPoint.x - this.startPoint.x;
    int height = Card.instance.getCardHeight();
    return new Rect2(x, y, Card.instance.getCardWidth(), height);
  }

  /**
   * Moves the active drag to new coordinates.
   *
   * @param x The new X coordinate.
   * @param y The new Y coordinate.
   * @return true if the drag is active and its position changed; otherwise, false.
   */
  public final boolean moveTo(int x, int y) {
    if (!this.active) {
      return false;
    }
    boolean moved = false;
    // Any nonzero change on either axis counts as moved; the point is stored even when unchanged.
    if (Math.abs(x - this.currentPoint.x) > 0) {
      moved = true;
    }
    if (Math.abs(y - this.currentPoint.y) > 0) {
      moved = true;
    }
    this.currentPoint.x = x;
    this.currentPoint.y = y;
    return moved;
  }

  /**
   * Completes the pending drag, either generating a move or restoring the pile.
   *
   * @param destPile The destination pile.
   * @return true if a move was generated; otherwise, false.
   */
  public final boolean endDrag(CardContainer destPile) {
    if (!this.active) {
      return false;
    }
    boolean moved = false;
    // Squared distance from the anchor; releasing inside the threshold counts as a tap and puts
    // the card straight back without any move.
    if ((this.currentPoint.x - this.anchorPoint.x) * (this.currentPoint.x - this.anchorPoint.x) +
        (this.currentPoint.y - this.anchorPoint.y) * (this.currentPoint.y - this.anchorPoint.y) < this.dragThreshold()) {
      this.sourcePile.setCard(this.cardId);
      this.active = false;
      return false;
    }
    DeferredPile origin = new DeferredPile(this.cardId, this.sourcePile, this.getDragBounds());
    // A null destination or the source pile itself never produces a move; the card animates back
    // instead.
    if (destPile != null && destPile != this.sourcePile) {
      KlondikeGame game = this.controller;
      if (game != null && KlondikeGame.canPair(origin, destPile)) {
        this.controller.applyPairMove(origin, destPile);
        moved = true;
      }
    }
    if (!moved) {
      BaseAction result = this.controller.getStrategy().createAnimation(origin, this.sourcePile);
      result.active = false;
      ActionManager.getInstance().submit(result);
    }
    this.active = false;
    return moved;
  }
}
