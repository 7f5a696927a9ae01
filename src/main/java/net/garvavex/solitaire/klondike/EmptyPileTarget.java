/*
 * Draws a card-sized slot at its bounds and picks one of two images by whether the pile holds any
 * cards. It turns down every pointer event, always reports itself active and never highlighted.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.game.BaseGame;

/**
 * Pile drawn as a single fixed card slot that never accepts moves.
 */
public final class EmptyPileTarget extends BaseGame {
  /**
   * Constructs a new EmptyPileTarget.
   */
  public EmptyPileTarget() {
  }

  @Override
  public final Rect2 paint(Object context) {
    // A nonempty pile draws one fixed image and an empty pile draws another; the pile's own top
    // card is never drawn.
    if (this.cardIds.size() != 0) {
      Card.instance.placeCard(513, context, this.bounds.x, this.bounds.y);
    } else {
      Card.instance.placeCard(4356, context, this.bounds.x, this.bounds.y);
    }
    // The returned area is one card size at the pile's origin, the same as computeBounds, whatever
    // the pile holds.
    return new Rect2(this.bounds.x, this.bounds.y, Card.instance.getCardWidth(), Card.instance.getCardHeight());
  }

  /**
   * Ignores the highlight, so isHighlighted always stays false.
   */
  @Override
  public final void setHighlighted(boolean flag) {
  }

  @Override
  public final boolean isActive() {
    return true;
  }

  @Override
  public final boolean canMove(int x, int y, boolean down, boolean released, boolean doubleTap) {
    // Because every pointer event is turned down, this slot can never start a drag or take a tap.
    return false;
  }

  @Override
  public final Rect2 computeBounds() {
    return new Rect2(this.bounds.x, this.bounds.y, Card.instance.getCardWidth(), Card.instance.getCardHeight());
  }

  @Override
  public final boolean isHighlighted() {
    return false;
  }
}
