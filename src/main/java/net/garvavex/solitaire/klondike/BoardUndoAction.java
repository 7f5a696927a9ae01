package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.action.BaseAction;

/**
 * Undoable action that turns the waste back over onto the stock, using up one redeal.
 */
public final class BoardUndoAction extends BaseAction {

    private int[] cardIds;
    private final PyramidTableauPile state2;
    private final PyramidState stats;
    private int savedHeight;

    public BoardUndoAction(final PyramidTableauPile state2, final PyramidState stats) {
        this.state2 = state2;
        this.stats = stats;
    }

    // Reverses the order of the recorded cards
    private void isSettled() {
        // Swaps from both ends toward the middle; with an odd length the middle card stays in
        // place.
        final int[] array = this.cardIds;
        for (int i = 0; i < cardIds.length / 2; i++) {
            final int temp = array[i];
            array[i] = array[cardIds.length - i - 1];
            array[cardIds.length - i - 1] = temp;
        }
    }

    @Override
    protected final boolean stepRedo(final long elapsed) {
        return true;
    }

    @Override
    protected final boolean stepUndo(final long elapsed) {
        return true;
    }

    @Override
    protected final void onRedo() {
        stats.setPicked(null);
        // The deal count is saved before the move so both undo and redo can restore it from the
        // same value.
        savedHeight = state2.remainingDeals;
        final PyramidFoundationPile pile = state2.pile;
        // Copies the waste cards by index before removing them, so the removal does not change
        // what is recorded.
        cardIds = new int[pile.size()];
        for (int i = 0; i < cardIds.length; i++) {
            cardIds[i] = pile.getCard(i);
        }
        pile.removeCards(cardIds);
    }

    @Override
    protected final void onUndo() {
        stats.setPicked(null);
        state2.removeCards(cardIds);
    }

    @Override
    protected final void onRedoFinished() {
        // The waste goes back onto the stock in reverse order, as when the pile is turned over.
        isSettled();
        state2.addCards(cardIds);
        // Each redeal uses up one of the deals counted before the move.
        state2.remainingDeals = savedHeight - 1;
    }

    @Override
    protected final void onUndoFinished() {
        // Reverses the cards again so the waste gets back its former order.
        isSettled();
        state2.pile.addCards(cardIds);
        state2.remainingDeals = savedHeight;
    }
}
