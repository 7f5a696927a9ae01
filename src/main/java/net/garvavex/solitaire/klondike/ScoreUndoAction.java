/*
 * Undoable score step worth a fixed five points. Redo saves the score and then adds five through
 * addScore, and undo writes the saved score straight back.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.action.BaseAction;

/**
 * Undoable action that awards points for a removed card.
 */
public final class ScoreUndoAction extends BaseAction {

    private final PyramidState stats;
    private final int bonus;
    private int savedScore;

    public ScoreUndoAction(PyramidState stats) {
        this.stats = stats;
        this.bonus = 5;
    }

    @Override
    protected final boolean stepRedo(final long elapsed) {
        return true;
    }

    @Override
    protected final boolean stepUndo(long elapsed) {
        return true;
    }

    @Override
    protected final void onRedo() {
        savedScore = stats.score;
    }

    @Override
    protected final void onUndo() {
    }

    @Override
    protected final void onRedoFinished() {
        stats.addScore(bonus);
    }

    @Override
    protected final void onUndoFinished() {
        // Restores the exact value from before the move instead of subtracting five, e.g. back to
        // 40 after redo raised it to 45 through a plain addition.
        stats.score = savedScore;
    }
}
