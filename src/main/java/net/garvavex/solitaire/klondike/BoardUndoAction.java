/*
 * Moves every waste card onto the stock in reverse order and uses up one redeal, and on undo puts
 * them back on the waste with the redeal count restored. The card ids recorded from the waste are
 * kept for undo, and their order flips on each finished step.
 */
package net.garvavex.solitaire.klondike;

import net.garvavex.solitaire.action.BaseAction;

/**
 * Undoable action that turns the waste back over onto the stock, using up one redeal.
 */
public final class BoardUndoAction extends BaseAction {

    /**
     * Holds waste order after onRedo and stock order after onRedoFinished, because reverseCards
     * flips it on each finished step.
     */
    private int[] cardIds;
    private final PyramidTableauPile stock;
    private final PyramidState stats;
    /**
     * Redeal count read before the redeal; redo stores one less and undo stores it back.
     */
    private int savedDeals;

    public BoardUndoAction(final PyramidTableauPile stock, final PyramidState stats) {
        this.stock = stock;
        this.stats = stats;
    }

    // Reverses the order of the recorded cards
    private void reverseCards() {
        final int[] array = this.cardIds;
        // Swaps from both ends toward the middle, and an odd middle card stays put, e.g. [1,2,3]
        // becomes [3,2,1].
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
        savedDeals = stock.remainingDeals;
        final PyramidFoundationPile waste = stock.waste;
        cardIds = new int[waste.size()];
        for (int i = 0; i < cardIds.length; i++) {
            cardIds[i] = waste.getCard(i);
        }
        waste.removeCards(cardIds);
    }

    @Override
    protected final void onUndo() {
        stats.setPicked(null);
        // cardIds is in stock order here, as left by onRedoFinished.
        stock.removeCards(cardIds);
    }

    @Override
    protected final void onRedoFinished() {
        // Waste [A,B,C] goes to the stock as [C,B,A].
        reverseCards();
        stock.addCards(cardIds);
        stock.remainingDeals = savedDeals - 1;
    }

    @Override
    protected final void onUndoFinished() {
        reverseCards();
        stock.waste.addCards(cardIds);
        stock.remainingDeals = savedDeals;
    }
}
