/*
 * Runs one card game session: it deals cards into a LayerSet of tableau layers, routes touches to
 * registered input handlers, draws registered painters, and saves and restores the layers through
 * a KeyValueStore. start resets everything, then either restores a saved session or deals a
 * freshly shuffled deck and saves it at once. Drops reported by layers and moves reported through
 * MoveListener both end in the abstract dropAllowed, where a concrete game applies its rules. The
 * shared ActionManager is cleared when a game is built and on every reset, and the constructor
 * makes this game its listener.
 */
package net.garvavex.solitaire.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.action.ManagerListener;
import net.garvavex.solitaire.engine.AbstractInputHandler;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.engine.KeyValueStore;
import net.garvavex.solitaire.engine.Mover;
import net.garvavex.solitaire.engine.MoveListener;
import net.garvavex.solitaire.engine.MoveValidator;
import net.garvavex.solitaire.tableau.Layer;
import net.garvavex.solitaire.tableau.LayerListener;

public abstract class Game extends AbstractInputHandler implements ManagerListener, LayerListener, MoveListener {
    public abstract void startGame();

    /**
     * start is final, so every session begins the same way: reset first, then try the saved state
     * when resuming. The second reset on a failed read empties any layers that were partly parsed
     * before dealing. A successful resume skips both the deal and the save.
     */
    @Override
    public final void start(final boolean resume) {
        super.start(resume);
        reset();

        if (resume) {
            if (readState(store)) {
                state = 1;
                return;
            } else
                reset();
        }

        dealCards(getCardValues());
        saveGame();
        state = 1;
    }

    /**
     * Draws nothing by default. paint calls it after every painter and the action animation, so
     * anything a subclass draws here appears on top; paint ignores the returned rectangle.
     */
    public Rect2 paintOverlay(final Object target) {
        return Rect2.EMPTY;
    }

    @Override
    public boolean handleTouch(final int x, final int y, final boolean down, final boolean released,
                               final boolean doubleTap) {
        // While actions are queued, a touch going down only finishes them.
        if (down && ActionManager.getInstance().processQueue())
            return true;

        // A touch that turns the d-pad selection off is consumed without reaching any input handler.
        if (!clearSelection(true)) {
            // Handlers are asked in the order they were added, and the constructor adds the
            // LayerSet first. A handler consumes the touch only when the point lies inside it and
            // it also accepts the move.
            for (final MoveValidator inputHandler : inputHandlers) {
                if (inputHandler.canPlaceAt(x, y) && inputHandler.canMove(x, y, down, released, doubleTap))
                    return true;
            }
        } else {
            return true;
        }
        // Reached when no handler covered the point or when every handler that did declined the
        // touch.
        return false;
    }

    public abstract boolean clearSelection(boolean force);

    /**
     * Fills every slot of each layer with a value removed at random from cardValues, so the list
     * is consumed as it goes. For example, with 10 values and layers of 6 and 3 slots, one value
     * remains in the list afterwards. If the list empties before all slots are filled,
     * Random.nextInt(0) throws IllegalArgumentException.
     */
    public void dealCards(final List<Integer> cardValues) {
        final LayerSet layers = this.layers;
        final Random random = new Random();
        for (final Layer layer : layers.layers) {
            final int[] slotCards = new int[layer.getLayout().getSlotCount()];
            for (int i = 0; i < slotCards.length; i++) {
                final int index = random.nextInt(cardValues.size());
                final int value = cardValues.get(index);
                cardValues.remove(index);
                slotCards[i] = value;
            }
            layer.setCards(slotCards);
        }
    }

    /**
     * Moves and layer drops share one decision point, so a subclass implements its rules only in
     * dropAllowed.
     */
    @Override
    public final boolean onMove(final CardContainer slot, final boolean down, final boolean released,
                          final boolean doubleTap, final Point2 point, final Point2 offset) {
        return dropAllowed(slot, down, released, doubleTap, point, offset);
    }

    @Override
    public final boolean canDrop(final CardContainer slot, final boolean down, final boolean released,
                           final boolean doubleTap, final Point2 point, final Point2 offset) {
        return dropAllowed(slot, down, released, doubleTap, point, offset);
    }

    public abstract boolean dropAllowed(final CardContainer slot, final boolean down, final boolean released,
                                        final boolean doubleTap, final Point2 point, final Point2 offset);

    /**
     * Values assigned to state in this class are 0 after construction or reset, 1 once start
     * completes, 2 or 3 from setState, and 4 here.
     */
    public void markFinished() {
        state = 4;
    }

    public final void setState(final boolean value) {
        this.state = value ? 2 : 3;
    }

    /**
     * Tableau.clear empties the cards but keeps each slot's face flags, so the next deal or
     * readState recomputes them through setCards or parseCards.
     */
    public void reset() {
        ActionManager.getInstance().clear();
        for (final Layer layer : layers.layers) {
            layer.clear();
        }
        state = 0;
    }

    public final void newGame() {
        start(false);
    }

    public abstract void layoutCards();

    /**
     * Clearing the store first removes keys left by an earlier save before the new values are
     * written and flushed.
     */
    public final void saveGame() {
        store.clearAll();
        writeState(store);
        store.flush();
    }

    /**
     * Each layer is stored under its position in the list, as "layer_0", "layer_1" and so on.
     * readState uses the same keys, so the layer order must match between save and restore.
     */
    public void writeState(final KeyValueStore store) {
        store.putInt("timer", elapsedMillis());

        final LayerSet layers = this.layers;
        for (int i = 0; i < layers.layers.size(); i++) {
            final Layer layer = layers.layers.get(i);
            store.putString("layer_" + i, layer.serialize());
        }
    }

    /**
     * Restores the timer offset and then each layer from the keys writeState produced. The shown
     * body returns true after parsing, and start falls back to a fresh deal only when this returns
     * false.
     */
    public boolean readState(final KeyValueStore store) {
        timeOffset = store.getInt("timer");

        final LayerSet layers = this.layers;
        for (int i = 0; i < layers.layers.size(); i++) {
            final Layer layer = layers.layers.get(i);
            layer.parseCards(store.getString("layer_" + i));
        }
        return true;
    }

    public abstract float computeScale(final int cardWidth, final int cardHeight, final int availableWidth, final int availableHeight,
                                       final boolean force);

    @Override
    public void onChange(ActionManager sender) {

    }

    private final KeyValueStore store;

    public final LayerSet layers;

    public final void addPainter(final Mover painter) {
        painters.add(painter);
    }

    private final List<Mover> painters;

    public final void addInputHandler(final MoveValidator inputHandler) {
        inputHandlers.add(inputHandler);
    }

    private final List<MoveValidator> inputHandlers;

    /**
     * Both the painter list and the input-handler list start with the LayerSet, so layers are
     * drawn and hit-tested before anything added later. Because ActionManager is a single shared
     * instance, the most recently constructed game receives its callbacks.
     */
    public Game(final KeyValueStore store) {
        this.store = store;
        layers = new LayerSet();
        layers.owner = this;
        for (final Layer layer : layers.layers) {
            layer.setListener(this);
        }

        painters = new ArrayList<>();
        painters.add(layers);

        inputHandlers = new ArrayList<>();
        inputHandlers.add(layers);

        ActionManager.getInstance().clear();
        ActionManager.getInstance().listener = this;

        state = 0;
    }

    /**
     * Returns a new mutable copy of Card.DECK on each call, which dealCards can remove values from
     * without touching the deck itself.
     */
    public static List<Integer> getCardValues() {
        final List<Integer> cardValues = new ArrayList<>();
        for (int i = 0; i < Card.DECK.length; i++) {
            cardValues.add(Card.DECK[i]);
        }
        return cardValues;
    }

    @Override
    public void onLayerUpdated(Layer layer) {

    }

    @Override
    public void onCardAdded(Layer layer, CardContainer slot) {

    }

    /**
     * Draws active painters in the order they were added, then the ActionManager while it is
     * active, then the overlay. The returned rectangle is always Rect2.EMPTY.
     */
    @Override
    public final Rect2 paint(final Object target) {
        for (final Mover painter : painters) {
            if (painter.isActive()) {
                painter.paint(target);
            }
        }
        if (ActionManager.getInstance().isActive()) {
            ActionManager.getInstance().paint(target);
        }
        paintOverlay(target);
        return Rect2.EMPTY;
    }

    public int scaledCardWidth;

    public int scaledCardHeight;

    public int boardWidth;

    public int boardHeight;

    public boolean animateMoves;

    public boolean narrowScreen;

    /**
     * Set to 0 by the constructor and reset, 1 by start, 2 or 3 by setState, and 4 by
     * markFinished.
     */
    public int state;

    // Card scale that computeScale chose for the screen
    public float scale;

    // Set while a dialog is open; the activity's tick pauses the clock meanwhile
    public boolean dialogShown;
}
