package net.garvavex.solitaire.klondike;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.engine.KeyValueStore;
import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.action.ParallelBuilder;
import net.garvavex.solitaire.action.SequentialBuilder;
import net.garvavex.solitaire.motion.factory.CompletionListener;
import net.garvavex.solitaire.selection.DefaultDeckHandler;
import net.garvavex.solitaire.selection.SelectionAnimation;
import net.garvavex.solitaire.selection.Selector;
import net.garvavex.solitaire.selection.Slot;
import net.garvavex.solitaire.selection.SlotHandler;
import net.garvavex.solitaire.selection.TargetFinder;
import net.garvavex.solitaire.tableau.GridLayout;
import net.garvavex.solitaire.tableau.Layer;
import net.garvavex.solitaire.tableau.Tableau;
import net.garvavex.solitaire.game.Game;
import net.garvavex.solitaire.game.LayerSet;

/**
 * Pyramid of seven rows with a stock, a waste and a foundation. Kings and pairs of accessible cards
 * whose ranks sum to thirteen are removed.
 */
public final class KlondikeGame extends Game implements CompletionListener {

    // Score and progress of the current game
    public final PyramidState gameState;
    // The card being dragged
    private final PendingDrag drag;
    // Cards turned over from the stock
    private final PyramidFoundationPile wastePile;
    // Row layouts of the pyramid, one to seven cards wide
    private final GridLayout[] pyramidRows;
    // The undealt cards
    private final PyramidTableauPile stockPile;
    // The removed cards
    private final EmptyPileTarget foundationPile;

    // @return True if the two ranks sum to thirteen.
    public static boolean sumsToThirteen(final int a, final int b) {
        // Passing zero as the second rank tests a single card, so only a rank of thirteen
        // qualifies alone.
        return a + b == 13;
    }

    // @return True if the cards on top of the given containers can be removed together.
    public static boolean canPair(final CardContainer a, final CardContainer b) {
        // A missing container counts as rank zero, so a null partner tests whether the other card
        // is a king.
        return sumsToThirteen((a != null ? Card.getRank(a.getCard()) : 0), (b != null ? Card.getRank(b.getCard()) : 0));
    }

    public KlondikeGame(final KeyValueStore storage) {
        super(storage);

        gameState = new PyramidState();

        drag = new PendingDrag(this);

        // Pyramid rows
        pyramidRows = new GridLayout[7];
        for (int i = 0; i < pyramidRows.length; i++) {
            // Row i holds i + 1 slots, from the apex of one card down to a bottom row of seven.
            pyramidRows[i] = new GridLayout(i + 1);

            final Tableau tableau = new Tableau(pyramidRows[i]);
            tableau.listener = this;

            // Chain the new row after the last one and append it
            final LayerSet layerSet = layers;
            final Layer last;
            // Each row lies over the one before it: the new row covers the last one, and removing
            // its cards may free the last one's.
            if (layerSet.layers.size() != 0) {
                last = layerSet.layers.get(layerSet.layers.size() - 1);
            } else {
                last = null;
            }
            if (last != null) {
                last.setBaseLayer(tableau);
            }
            tableau.setNextLayer(last);
            tableau.setListener(layerSet.owner);
            layerSet.layers.add(tableau);
        }

        // Waste
        wastePile = new PyramidFoundationPile();
        wastePile.listener = this;
        addInputHandler(wastePile);
        addPainter(wastePile);

        // Stock
        stockPile = new PyramidTableauPile(this, wastePile);
        stockPile.listener = this;
        addInputHandler(stockPile);
        addPainter(stockPile);

        // Foundation
        foundationPile = new EmptyPileTarget();
        foundationPile.listener = this;
        addPainter(foundationPile);
    }

    /**
     * Assembles and submits a group action that moves the card of the given slot to the foundation.
     *
     * @param slot           The slot holding the card to move.
     * @param layoutMovement Whether to also play the selection animation on the slot.
     */
    private void recordMove(final CardContainer slot, final boolean layoutMovement) {

        final SequentialBuilder group = new SequentialBuilder();

        // Move the card onto the foundation
        group.add(getStrategy().createAnimation(slot, foundationPile.getTopView()));

        // Count the removed card
        group.add(new CardsRemovedUndoAction(gameState));

        // Award points for the removed card
        group.add(new ScoreUndoAction(gameState));

        // With a pair, only the second card plays the selection animation, so it plays once.
        if (layoutMovement) {
            group.add(new SelectionAnimation(this, slot.getView()));
        }

        ActionManager.getInstance().submit(group.build());
    }

    /**
     * Points for clearing a row: 500 for the apex, 25 for the bottom row, 50 per row above the bottom otherwise.
     */
    private static int pileBonus(final Layer pile) {
        final int count = pile.getLayout().getSlotCount();
        int bonus;
        // One slot is the apex, seven the bottom row; the others give (7 - count) * 50, from 50
        // for six slots to 250 for two.
        switch (count) {
            case 1:
                bonus = 500;
                break;
            case 7:
                bonus = 25;
                break;
            default:
                bonus = (7 - count) * 50;
                break;
        }
        return bonus;
    }

    // Deals the next board once no more removals are possible
    private void dealWhenStuck() {
        boolean requeue = false;

        // Nothing is dealt once the game is marked finished.
        if (!gameState.finished) {

            // Deal at once when every card is removed or the pyramid is cleared
            if (gameState.cardsRemoved != 52 && !layers.isComplete()) {

                // Ranks of the accessible pyramid cards seen so far
                final List<Integer> boardTops = new ArrayList<>();
                boolean stuck = true;

                // A king, or two accessible pyramid cards summing to thirteen, is a move
                for (final Layer depth : layers.layers) {
                    if (!depth.isEmpty()) {
                        final int width = depth.getLayout().getSlotCount();
                        for (int j = 0; j < width; j++) {
                            final CardContainer slot = depth.getSlot(j);
                            // Only cards on top can be removed, so covered cards are skipped.
                            if (!slot.isEmpty() && slot.isTop()) {
                                final int value = Card.getRank(slot.getCard());
                                if (sumsToThirteen(value, 0)) {
                                    stuck = false;
                                } else {
                                    for (int top : boardTops) {
                                        if (sumsToThirteen(value, top)) {
                                            stuck = false;
                                            break;
                                        }
                                    }
                                }
                                if (!stuck) {
                                    break;
                                }
                                // Each rank is tested against earlier tops only, so every pair of
                                // tops is checked once.
                                boardTops.add(value);
                            }
                        }
                    }
                    if (!stuck) {
                        break;
                    }
                }

                // Rank of the previously inspected stock or waste card
                int topValue = 0;

                // A stock card is a move if it is a king, pairs with the card before it or with an accessible pyramid card
                if (stuck) {
                    // Each stock card is tested against the stock card before it, since turning
                    // one over exposes the next.
                    for (int i = 0; i < stockPile.size(); i++) {
                        final int value = Card.getRank(stockPile.getCard(i));
                        if (sumsToThirteen(value, 0) || sumsToThirteen(value, topValue)) {
                            stuck = false;
                        } else {
                            for (int top : boardTops) {
                                if (sumsToThirteen(value, top)) {
                                    stuck = false;
                                    break;
                                }
                            }
                        }
                        if (!stuck) {
                            break;
                        }
                        topValue = value;
                    }
                }

                // The waste's top card always counts, the cards below it only while the stock can
                // still be redealt
                if (stuck) {
                    // The waste is read from its last card back; topValue carries on from the last
                    // stock card tested.
                    final int last = stockPile.remainingDeals > 0 ? 0 : Math.max(0, wastePile.size() - 1);
                    for (int i = wastePile.size() - 1; i >= last; i--) {
                        final int value = Card.getRank(wastePile.getCard(i));
                        if (sumsToThirteen(value, 0) || sumsToThirteen(value, topValue)) {
                            stuck = false;
                        } else {
                            for (int top : boardTops) {
                                if (sumsToThirteen(value, top)) {
                                    stuck = false;
                                    break;
                                }
                            }
                        }
                        if (!stuck) {
                            break;
                        }
                        topValue = value;
                    }
                }
                requeue = stuck;
            } else {
                requeue = true;
            }
            if (requeue) {
                // Passes whether the pyramid is cleared, so dealStock can tell a cleared board
                // from a stuck one.
                dealStock(layers.isComplete());
            }
        }
    }

    // ========================================================================
    // GAME API
    // ========================================================================
    @Override
    public final float computeScale(final int cardW, final int cardH, final int availableW, final int availableH, final boolean force) {
        // Board height measured in card heights
        final float idealRatio = 3.0833333F;

        // Scale that fits seven cards side by side, less a margin of at least four
        final float larger;
        // Each card gets a seventh of the width less a margin of a sixty-fourth of the width,
        // never under four pixels.
        final float first = (float) ((availableW / 7) - (availableW / 64 >= 4 ? availableW / 64 : 4));
        // The scale is capped at 1 only when forced and the cards already fit.
        if (first >= cardW && force) {
            larger = 1.0F;
        } else {
            larger = first / (float) cardW;
        }

        // Scale that fits the board's height
        float smaller;
        // The board is about 3.08 card heights tall, so the available height is divided by that.
        final float second = (float) (availableH) / idealRatio;
        if (second < cardH || !force) {
            smaller = second / (float) cardH;
        } else {
            smaller = 1.0F;
        }

        // The smaller scale wins so the board fits both across and down.
        return larger < smaller ? larger : smaller;
    }

    @Override
    public final void dealCards(final List<Integer> cardIDs) {
        // The base class takes the cards it deals out of the list; the rest all go to the stock.
        super.dealCards(cardIDs);

        // Put the remaining cards on the stock in random order
        final Random random = new Random();
        while (cardIDs.size() > 0) {
            // Picking a random index and removing it shuffles the stock without repeating a card.
            final int r = random.nextInt(cardIDs.size());
            final int cardId = cardIDs.get(r);
            cardIDs.remove(r);

            stockPile.addCard(cardId);
        }
    }

    // ------------------------------------------------------------------------
    // SELECTION API
    // ------------------------------------------------------------------------
    @Override
    public final void onChange(final ActionManager caller) {
        // Looking for a stuck board only when no action is running or queued keeps it from acting
        // on a board mid-move.
        final boolean idle = (caller.pending.size() == 0 && caller.current == null);
        if (idle) {
            dealWhenStuck();
        }
    }

    @Override
    public final void onLayerUpdated(Layer layer) {
        // Emptying a row awards its bonus once.
        if (layer.isEmpty()) {
            gameState.addScore(pileBonus(layer));
        }
    }

    @Override
    public final void onCardAdded(final Layer depth, final CardContainer cell) {
        if (depth.getCardCount() == 1) {
            // The first card back in an empty row takes the row bonus away again, which keeps the
            // score right through undo.
            gameState.score -= pileBonus(depth);
        }
        if (selector != null) {
            selector.select(cell.getView(), false);
        }
    }

    // ------------------------------------------------------------------------
    // GAME API
    // ------------------------------------------------------------------------

    @Override
    public final void writeState(KeyValueStore storage) {
        super.writeState(storage);
        // Persist the game's scoring information
        PyramidState stats = gameState;
        storage.putInt("score", stats.score);
        // The finished flag is stored as 1 or 0 and read back by comparing with 1.
        storage.putInt("finished", stats.finished ? 1 : 0);
        storage.putInt("cardsRemoved", stats.cardsRemoved);
        storage.putInt("boardsCompleted", stats.boardsCompleted);

        storage.putString("stock", stockPile.serialize(null, null));
        storage.putString("waste", wastePile.serialize(null, null));
        storage.putString("foundation", foundationPile.serialize(null, null));
    }

    // Moves the dragged card, or ends the drag
    @Override
    public final boolean handleTouch(int x, int y, boolean down, boolean released, boolean doubleTap) {
        boolean result = true;
        // A drag in progress takes every move event ahead of the base handler.
        if (drag != null && drag.active && !down && !released) {
            drag.moveTo(x, y);
        } else if (!super.handleTouch(x, y, down, released, doubleTap)) {
            if (drag != null && drag.active) {
                if (released) {
                    drag.endDrag(null);
                    return result;
                } else if (!down) {
                    drag.moveTo(x, y);
                    return result;
                }
            }
            result = false;
        }
        return result;

    }

    /**
     * Assembles and submits a group action that removes the given cards together.
     *
     * @param a The first card to move.
     * @param b The second card to move.
     */
    public final void applyPairMove(final CardContainer a, final CardContainer b) {
        // Nothing happens when both cards are null.
        if (a != null || b != null) {

            // Save the game before the move
            saveGame();

            ActionManager manager = ActionManager.getInstance();

            // Both moves run side by side
            final ParallelBuilder group = new ParallelBuilder(false);
            // Pushing the parallel builder gathers the actions recordMove submits, so both cards
            // move together until the commit.
            manager.builders.push(group);

            if (a != null) {
                recordMove(a, b == null);
            }
            if (b != null) {
                recordMove(b, true);
            }

            ActionManager.getInstance().commitBuilder();
        }
    }

    @Override
    public final boolean isFinished() {
        return gameState.finished;
    }

    @Override
    public final boolean readState(KeyValueStore storage) {
        boolean result = false;
        if (super.readState(storage)) {

            PyramidState stats = gameState;
            stats.reset();
            stats.score = storage.getInt("score");
            stats.finished = storage.getInt("finished") == 1;
            stats.cardsRemoved = storage.getInt("cardsRemoved");
            stats.boardsCompleted = storage.getInt("boardsCompleted");

            // Tally up all cards
            int count = gameState.cardsRemoved;

            for (Layer layer : layers.layers) {
                count += layer.getCardCount();
            }

            count += stockPile.parse(storage.getString("stock"));
            count += wastePile.parse(storage.getString("waste"));

            // The foundation is not counted; the removed-card count already covers it.
            foundationPile.parse(storage.getString("foundation"));

            // A saved game may be stuck, so the next deal is checked at once.
            dealWhenStuck();

            // Success if all cards are accounted for
            result = count == 52;
        }
        return result;
    }

    @Override
    public final boolean canUseDPad() {
        return true;
    }

    // Clears the selection; returns whether there was one to clear
    @Override
    public final boolean clearSelection(final boolean force) {
        boolean result = true;
        if (selector != null && selector.enabled) {
            // A forced call turns the selector off without clearing it and still returns true.
            if (force) {
                selector.setEnabled(false);
            } else {
                if (selector.enabled && selector.selected != null) {
                    selector.clear();
                } else {
                    result = false;
                }
            }

            if (tableauHandler != null) {
                tableauHandler.reset();
            }

            if (stockHandler != null) {
                stockHandler.reset();
            }

            if (wasteHandler != null) {
                wasteHandler.reset();
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final void onFinished() {
        Card.instance.playSound();
    }

    // ------------------------------------------------------------------------
    // DRAWING API
    // ------------------------------------------------------------------------
    @Override
    public final Rect2 paintOverlay(Object view) {
        if (tableauHandler != null && tableauHandler.allowsDrag()) {
            tableauHandler.draw(view);
        }

        // Draw the dragged card where the pointer holds it
        Rect2 result;
        if (drag != null) {
            final PendingDrag pending = drag;
            if (pending.active) {
                // The card is drawn shifted by how far the pointer has moved since the press.
                int offsetY = pending.currentPoint.y - pending.startPoint.y;
                Card.instance.placeCard(pending.cardId, view, pending.currentPoint.x - pending.startPoint.x, offsetY);
                result = pending.getDragBounds();
            } else {
                result = Rect2.EMPTY;
            }
        } else {
            result = Rect2.EMPTY;
        }
        return result;
    }

    /**
     * Handles a touch on a card and tells whether it was used.
     *
     * @param card      The card being acted upon
     * @param down      True if the touch went down, so a drag may start
     * @param released  True if the touch was released or cancelled
     * @param doubleTap True if the touch is part of a double tap
     */
    @Override
    public final boolean dropAllowed(final CardContainer card, final boolean down, final boolean released, final boolean doubleTap, final Point2 point, final Point2 offset) {
        boolean result = false;
        if (dragMode) {
            if (drag == null || !drag.active) {

                if (!doubleTap && card.isTop() && !card.isEmpty()) {
                    // A null partner makes this test true only for a king, which is removed alone.
                    final boolean pair = KlondikeGame.canPair(card, null);
                    // Start dragging a card that cannot be removed alone
                    if (down && !pair && !doubleTap) {
                        drag.sourcePile = card;
                        // Taking the card off the source pile means the pile no longer shows it
                        // during the drag.
                        drag.cardId = drag.sourcePile.takeCard();
                        drag.currentPoint = new Point2(point.x, point.y);
                        drag.anchorPoint = new Point2(point.x, point.y);
                        drag.startPoint = new Point2(offset.x, offset.y);
                        drag.active = true;
                        result = true;

                        // Remove a king on release
                    } else if (released && pair) {
                        recordMove(card, true);
                        result = true;
                    }
                }

                // Drop the dragged card on the released card
            } else if (!doubleTap && released) {
                if (card.isTop()) {
                    drag.endDrag(card);
                } else {
                    drag.endDrag(null);
                }
                result = true;
            }

        } else {
            // Cards are picked by tapping

            if (released && card.isTop()) {
                final CardContainer picked = gameState.picked;
                // Tapping the picked card again drops the pick
                if (card == picked) {
                    gameState.setPicked(null);
                    result = true;

                    // Remove the picked card with its partner
                } else if (canPair(card, picked)) {
                    gameState.setPicked(null);
                    applyPairMove(picked, card);
                    result = true;

                    // Pick the card
                } else if (picked == null) {
                    gameState.setPicked(card);
                    result = true;
                }
            }

        }
        return result;
    }

    /**
     * Returns the selector over the pyramid slots, the stock and the waste, creating it on first use.
     */
    @Override
    public final Selector getDPadCursor() {
        // The selector is built once; later calls return it.
        if (selector == null) {
            final TargetFinder provider = new TargetFinder();

            // Every pyramid slot
            tableauHandler = new PyramidDragListener(this);
            for (final Layer depth : layers.layers) {
                final CardContainer[] row = depth.getSlots();
                for (final CardContainer cell : row) {
                    final Slot focus = cell.getFocusable(tableauHandler);
                    provider.addSlot(focus);
                }
            }

            // The stock
            stockHandler = new PyramidClickListener(this);
            final Slot recycle = stockPile.getFocusable(stockHandler);
            provider.addSlot(recycle);

            // The waste
            wasteHandler = new PyramidInputListener(this);
            final Slot wasteFocus = wastePile.getFocusable(wasteHandler);
            provider.addSlot(wasteFocus);

            selector = new Selector(provider);
        }
        return selector;
    }

    /**
     * Goes on to the next board when the pyramid is cleared or another board may still be played,
     * otherwise ends the game.
     */
    final void dealStock(boolean cleared) {
        setState(cleared);

        boolean nextBoard;
        int count;
        // The count is lowered only while it stays at zero or above; a stuck board with no count
        // left ends the game.
        if (!cleared && (count = gameState.stuckBoardsLeft - 1) >= 0) {
            gameState.stuckBoardsLeft = count;
            nextBoard = true;
        } else {
            nextBoard = cleared;
        }

        if (nextBoard) {
            // A cleared pyramid always goes on to the next board, whatever the count.
            ++gameState.boardsCompleted;
            setState(cleared);
        } else {
            markFinished();
        }
    }

    @Override
    public final Selector getDPadSelection() {
        return selector;
    }

    // Stock, waste and foundation on top, the pyramid rows below
    @Override
    public final void layoutCards() {

        // Rows are a quarter of a card height apart, so each row overlaps the one above.
        spacing = scaledCardHeight / 4;
        gap = 0;

        final int margin = spacing / 2;

        // Top row: stock on the left, waste beside it, foundation on the right
        int x = margin;
        int y = margin;
        int w = scaledCardWidth;
        int h = scaledCardHeight;
        // The waste sits one card width to the right of the stock.
        wastePile.setBounds(x + w + gap, y, w, h);
        stockPile.setBounds(x, y, w, h);
        foundationPile.setBounds(boardWidth - margin - scaledCardWidth, y, w, h);

        // Pyramid rows, each centered horizontally
        y += h + margin - 3 * spacing;
        for (int i = 0; i < pyramidRows.length; i++) {
            final GridLayout row = pyramidRows[i];
            int rowY = spacing * i + y;
            int areaWidth = boardWidth;
            int cardW = scaledCardWidth;
            int cardH = scaledCardHeight;
            int cardGap = gap;
            final int rowWidth = row.slotCount * cardW + (row.slotCount - 1) * cardGap;
            // Centering the row within the area width places each row half a card further left
            // than the one above, forming the pyramid.
            row.originX = (areaWidth - rowWidth) / 2;
            row.originY = rowY;
            row.cardWidth = cardW;
            row.cardHeight = cardH;
            row.gap = cardGap;
            row.maxX = row.originX + rowWidth;
            row.maxY = rowY + cardH;
        }
    }

    @Override
    public final void reset() {
        super.reset();
        // Forcing clears the selection and its hint handlers before the state is reset.
        clearSelection(true);
        gameState.reset();
        stockPile.resetDeals();
        stockPile.clear();
        wastePile.clear();
        foundationPile.clear();
    }

    @Override
    public final void markFinished() {
        // The finished state is set before the base class is told, so isFinished already holds
        // true.
        gameState.finished = true;
        super.markFinished();
    }

    @Override
    public final void startGame() {
        clearSelection(true);

        stockPile.resetDeals();

        stockPile.clear();
        wastePile.clear();
        foundationPile.clear();

        gameState.setPicked(null);
        gameState.cardsRemoved = 0;

        dealCards(getCardValues());

        // Saving right after the deal and then clearing history keeps undo from going back before
        // the new game.
        saveGame();

        ActionManager.getInstance().clear();

        active = true;
    }

    public final UndoActionFactory getStrategy() {
        if (strategy == null) {
            if (animateMoves) {
                // The factory is picked once, when first asked; changing the animation setting later
                // has no effect on it.
                strategy = new BoardUndoFactory(gameState, boardWidth * 2);
            } else {
                strategy = new PyramidMoveFactory(gameState);
            }
            strategy.setListener(this);
        }
        return strategy;
    }

    private Selector selector;
    private DefaultDeckHandler wasteHandler;
    private SlotHandler tableauHandler;
    private int spacing;
    private int gap;

    private UndoActionFactory strategy;

    // When set, a card is dragged onto its partner; otherwise cards are picked by tapping
    public boolean dragMode;

    private DefaultDeckHandler stockHandler;

    public final PyramidDPadDragContext getDragContext() {
        if (dragContext == null) {
            dragContext = new PyramidDPadDragContext(this);
        }
        return dragContext;
    }
    
    private PyramidDPadDragContext dragContext;
}
