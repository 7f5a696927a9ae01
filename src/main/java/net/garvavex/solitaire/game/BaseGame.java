package net.garvavex.solitaire.game;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.engine.CardStack;
import net.garvavex.solitaire.engine.Mover;
import net.garvavex.solitaire.engine.MoveValidator;
import net.garvavex.solitaire.engine.TopCardView;

/**
 * Game-level stack that first offers moves to canMove before falling back to CardStack handling.
 */
public abstract class BaseGame extends CardStack implements Mover, MoveValidator {
    /**
     * Applies the highlight requested through the top view.
     */
    public abstract void setHighlighted(boolean value);

    /**
     * Reports the highlight shown by the top view.
     *
     * @see #setHighlighted(boolean)
     */
    public abstract boolean isHighlighted();

    /**
     * <p>Called by dispatchMove() to give the game the first chance to handle a move.</p>
     * <p>To handle an event, implement it in this method and return true.
     * Return false to have the event dispatched to the dispatchMove() method of the base implementation.</p>
     *
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public abstract boolean canMove(final int x, final int y, final boolean down, final boolean released,
                              final boolean doubleTap);

    @Override
    public final void dispatchMove(final CardContainer source, final boolean down, final boolean released,
                                final boolean doubleTap, final Point2 point, final Point2 offset) {
        // The superclass handles the move only when canMove declines it.
        if (!canMove(point.x, point.y, down, released, doubleTap))
            super.dispatchMove(source, down, released, doubleTap, point, offset);
    }

    @Override
    public Rect2 computeBounds() {
        // Width and height come from the card size and card count, not from the stack's own size.
        return new Rect2(bounds.x, bounds.y, Card.instance.getCardWidth(), Card.instance.getCardHeight());
    }

    private GameHelper helper;

    @Override
    public final TopCardView getTopView() {
        // Created once and cached, so callers share one view.
        if (helper == null) {
            helper = new GameHelper(this);
        }
        return helper;
    }
}
