/*
 * Undoable counter step that reads cardsRemoved on redo and writes it back one higher, while undo
 * restores the value that was read. Both step methods return true.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.action.BaseAction;

/**
 * Undoable action that counts one more removed card.
 */
public final class CardsRemovedUndoAction extends BaseAction {

    private final PyramidState stats;
    private int savedCount;

    public CardsRemovedUndoAction(final PyramidState stats) {
        this.stats = stats;
    }

    @Override
    protected final boolean stepRedo(long elapsed) {
        return true;
    }

    @Override
    protected final boolean stepUndo(long elapsed) {
        return true;
    }

    @Override
    protected final void onRedo() {
        savedCount = stats.cardsRemoved;
    }

    @Override
    protected final void onUndo() {
    }

    @Override
    protected final void onRedoFinished() {
        // Writes from the saved value rather than incrementing the field, e.g. a saved 10 is
        // stored as 11.
        stats.cardsRemoved = savedCount + 1;
    }

    @Override
    protected final void onUndoFinished() {
        stats.cardsRemoved = savedCount;
    }
}
