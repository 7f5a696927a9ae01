/*
 * Animation factory, built with the given speed, that also creates redeal actions; each
 * createRedealAction call returns a new BoardUndoAction over the given stock and the state passed
 * in here.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.action.BaseAction;
import net.garvavex.solitaire.motion.factory.DefaultAnimationFactory;

/**
 * Default animation factory that also creates the redeal action for the stock.
 */
public final class BoardUndoFactory extends DefaultAnimationFactory implements UndoActionFactory {

    private final PyramidState gameState;

    public BoardUndoFactory(final PyramidState gameState, final int maxSpeed) {
        super(maxSpeed);
        this.gameState = gameState;
    }

    @Override
    public final BaseAction createRedealAction(PyramidTableauPile stock) {
        return new BoardUndoAction(stock, gameState);
    }

}
