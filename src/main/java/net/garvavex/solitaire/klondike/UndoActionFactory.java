package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.action.BaseAction;
import net.garvavex.solitaire.motion.factory.AnimationFactory;

/**
 * Animation factory that also creates the action for redealing the stock.
 */
public interface UndoActionFactory extends AnimationFactory {

    /**
     * Builds the action that turns the waste back over onto the given stock.
     */
    BaseAction createRedealAction(PyramidTableauPile stock);

}
