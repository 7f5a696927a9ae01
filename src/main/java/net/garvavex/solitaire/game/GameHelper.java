package net.garvavex.solitaire.game;

import net.garvavex.solitaire.engine.CardStack;
import net.garvavex.solitaire.engine.TopCardView;

/**
 * Top card view bound to a BaseGame.
 */
public final class GameHelper extends TopCardView {
    private final BaseGame game;

    /**
     * Creates the view for the specified game.
     *
     * @param game Base game whose highlight this view reports.
     */
    public GameHelper(BaseGame game) {
        this.game = game;
    }

    @Override
    public final void setHighlighted(final boolean value) {
        // The game's highlight is written only when it changes; the superclass is always notified.
        if (value != game.isHighlighted()) {
            game.setHighlighted(value);
        }
        super.setHighlighted(value);
    }

    @Override
    public final boolean isHighlighted() {
        return game.isHighlighted();
    }

    /**
     * Obtains a value for the stack that this view is bound to.
     *
     * @return CardStack instance that was passed in this object's constructor.
     */
    @Override
    public final CardStack getStack() {
        return game;
    }
}
