package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.engine.CardContainer;

/**
 * Holds state information for an active pyramid game.
 */
public final class PyramidState {
  public boolean undoEnabled;
  int moveCount;
  public int score;
  CardContainer pile;
  int mode;
  int stockPosition;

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
    this.setPile(null);
    this.moveCount = 0;
    // A new game starts in mode 2 with no active pile and undo disabled.
    this.mode = 2;
    this.stockPosition = 0;
    this.undoEnabled = false;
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
   * Sets the active pile.
   *
   * @param pile The new pile.
   */
  public final void setPile(CardContainer pile) {
    // Only one pile is face up at a time: the old one is turned down before the new one is turned
    // up.
    if (this.pile != null) {
      this.pile.setFaceUp(false);
    }
    this.pile = pile;
    if (this.pile != null) {
      this.pile.setFaceUp(true);
    }
  }
}
