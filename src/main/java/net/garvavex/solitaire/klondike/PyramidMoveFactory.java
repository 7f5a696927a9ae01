package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.action.BaseAction;
import net.garvavex.solitaire.motion.factory.SimpleAnimationFactory;

/**
 * Pyramid-specific move factory implementation that builds the undo actions.
 */
public final class PyramidMoveFactory extends SimpleAnimationFactory implements
        UndoActionFactory {
  private final PyramidState state;

  /**
   * Constructs a new PyramidMoveFactory.
   *
   * @param state The state information passed to each undo action.
   */
  public PyramidMoveFactory(PyramidState state) {
    this.state = state;
  }

  @Override
  public final BaseAction createRedealAction(PyramidTableauPile stock) {
    // Every undo action shares this one state object, so its changes show in the game state.
    return new BoardUndoAction(stock, this.state);
  }
}
