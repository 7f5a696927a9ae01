package net.garvavex.solitaire.klondike;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.engine.CardStack;
import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.action.BaseAction;
import net.garvavex.solitaire.game.BaseGame;

/**
 * Customized pile / deck implementation for the pyramid game.
 */
public final class PyramidTableauPile extends BaseGame {
  /**
   * Kept in step with the base rootCard through parse and serialize, so a saved game restores its
   * deals left.
   */
  int remainingDeals;
  final PyramidFoundationPile waste;
  private boolean highlighted;
  private final int maxDeals;
  private final KlondikeGame game;

  /**
   * Constructs a new PyramidTableauPile with the specified target pile and a maximum deal count of three.
   *
   * @param game  The game context.
   * @param waste The pile that receives drawn cards.
   */
  public PyramidTableauPile(KlondikeGame game, PyramidFoundationPile waste) {
    this.game = game;
    this.waste = waste;
    this.remainingDeals = 3;
    this.maxDeals = 3;
  }

  @Override
  public final int parse(String state) {
    int count = super.parse(state);
    this.remainingDeals = this.rootCard;
    return count;
  }

  @Override
  public final String serialize(CardStack cardStack, int[] cardIds) {
    // Copies the count into rootCard before the base serializes it.
    this.rootCard = this.remainingDeals;
    return super.serialize(cardStack, cardIds);
  }

  @Override
  public final Rect2 paint(Object canvas) {
    // An empty stock shows one image while redeals remain and another once they run out; the
    // overlay appears whenever the pile is highlighted.
    if (this.cardIds.size() == 0) {
      if (this.remainingDeals <= 0) {
        Card.instance.placeCard(4368, canvas, this.bounds.x, this.bounds.y);
      } else {
        Card.instance.placeCard(4360, canvas, this.bounds.x, this.bounds.y);
      }
      if (this.highlighted) {
        Card.instance.placeCard(8449, canvas, this.bounds.x, this.bounds.y);
      }
    } else {
      Card.instance.placeCard(this.getCard(this.cardIds.size() - 1), canvas, this.bounds.x, this.bounds.y);
      if (this.highlighted) {
        Card.instance.placeCard(8449, canvas, this.bounds.x, this.bounds.y);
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
    // Releasing a double tap draws or redeals; otherwise a nonempty pile falls
    // back to dragging its top card.
    boolean moved = true;
    if (released) {
      if (this.cardIds.size() != 0) {
        this.getTopView();
        if (doubleTap) {
          this.moveTopCard();
        } else {
          moved = false;
        }
      } else if (doubleTap) {
        this.dealFromStock();
      } else {
        moved = false;
      }
    } else {
      moved = false;
    }
    if (!moved && !this.isEmpty()) {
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

  /**
   * Resets the remaining deal count to the maximum deal count.
   */
  public final void resetDeals() {
    this.remainingDeals = this.maxDeals;
  }

  /**
   * Moves the top card of this pile onto the target pile.
   */
  public final void moveTopCard() {
    // Drops the picked card before animating the top card onto the target pile.
    this.game.gameState.setPicked(null);
    BaseAction action = this.game.getStrategy().createAnimation(this.getTopView(), this.waste.getTopView());
    ActionManager.getInstance().submit(action);
  }

  /**
   * Deals again from the stock while deals remain; otherwise lets the game handle the exhausted stock.
   */
  public final void dealFromStock() {
    // While deals remain the redeal goes through an undoable action; with none left the game deals
    // the stock instead.
    if (this.remainingDeals > 0) {
      this.game.gameState.setPicked(null);
      BaseAction action = this.game.getStrategy().createRedealAction(this);
      ActionManager.getInstance().submit(action);
    } else {
      this.game.dealStock(false);
    }
  }
}
