package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.engine.CardContainer;

/**
 * Holds state information for an active pyramid game.
 */
public final class PyramidState {
  public boolean finished;
  int cardsRemoved;
  public int score;
  CardContainer picked;
  int stuckBoardsLeft;
  int boardsCompleted;

  /**
   * Constructs a new PyramidState.
   */
  public PyramidState() {
  }

  /**
   * Resets the state for a new game.
   */
  public final void reset() {
    this.score = 0;
    this.setPicked(null);
    this.cardsRemoved = 0;
    // A new game may pass two stuck boards, has no card picked and is not finished.
    this.stuckBoardsLeft = 2;
    this.boardsCompleted = 0;
    this.finished = false;
  }

  /**
   * Adds points to the current {@link #score}.
   *
   * @param amount The amount to add.
   */
  public final void addScore(int amount) {
    this.score += amount;
  }

  /**
   * Sets the picked card.
   *
   * @param picked The card picked by tapping, or null.
   */
  public final void setPicked(CardContainer picked) {
    // Only one card is picked at a time: the old one loses its highlight before the new one gets
    // it.
    if (this.picked != null) {
      this.picked.setHighlighted(false);
    }
    this.picked = picked;
    if (this.picked != null) {
      this.picked.setHighlighted(true);
    }
  }
}
