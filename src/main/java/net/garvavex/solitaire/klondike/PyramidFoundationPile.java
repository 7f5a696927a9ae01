package net.garvavex.solitaire.klondike;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.game.BaseGame;

/**
 * Customized pile implementation for the pyramid game that receives cards drawn from a {@link PyramidTableauPile}.
 */
public final class PyramidFoundationPile extends BaseGame {
  private boolean highlighted;

  /**
   * Constructs a new PyramidFoundationPile.
   */
  public PyramidFoundationPile() {
  }

  @Override
  public final Rect2 paint(Object context) {
    // The overlay marks the highlight only when a card is present; an empty pile draws the
    // blank slot image.
    if (this.cardIds.size() == 0) {
      Card.instance.placeCard(4356, context, this.bounds.x, this.bounds.y);
    } else {
      Card.instance.placeCard(this.getCard(this.cardIds.size() - 1), context, this.bounds.x, this.bounds.y);
      if (this.highlighted) {
        Card.instance.placeCard(8449, context, this.bounds.x, this.bounds.y);
      }
    }
    return this.bounds;
  }

  @Override
  public final void setHighlighted(boolean flag) {
    this.highlighted = flag;
  }

  @Override
  public final boolean isActive() {
    return true;
  }

  @Override
  public final boolean canMove(int x, int y, boolean down, boolean released, boolean doubleTap) {
    // An empty pile can't start a move; otherwise the base handles dragging its top card.
    boolean moved = false;
    if (this.cardIds.size() != 0) {
      CardContainer topCard = this.getTopView();
      Point2 point = new Point2(x, y);
      Point2 offset = new Point2(x - this.bounds.x, y - this.bounds.y);
      moved = this.delegateMove(topCard, down, released, doubleTap, point, offset);
    }
    return moved;
  }

  @Override
  public final boolean isHighlighted() {
    return this.highlighted;
  }
}
