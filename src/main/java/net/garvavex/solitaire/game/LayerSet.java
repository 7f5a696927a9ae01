/*
 * Groups the game's layers so they act as one painter and one input handler. Layers are drawn in
 * list order but hit-tested from the last one back, so a later layer is treated as lying on top of
 * earlier ones.
 */
package net.garvavex.solitaire.game;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Mover;
import net.garvavex.solitaire.engine.MoveValidator;
import net.garvavex.solitaire.tableau.Layer;
import net.garvavex.solitaire.tableau.LayerListener;

public final class LayerSet implements Mover, MoveValidator {
    public LayerListener owner;

    public final List<Layer> layers = new ArrayList<>();

    @Override
    public final Rect2 paint(final Object target) {
        for (final Layer layer : layers) {
            layer.paint(target);
        }
        return Rect2.EMPTY;
    }

    /**
     * Reports inactive while the list is empty, so Game.paint skips this painter until layers are
     * added.
     */
    @Override
    public final boolean isActive() {
        return layers.size() != 0;
    }

    /**
     * True when the point falls inside any layer's overall layout bounds, even if that spot holds
     * no card.
     */
    @Override
    public final boolean canPlaceAt(final int x, final int y) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).getLayout().getBounds().contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the topmost layer whose tryMoveTo accepts the touch; lower layers are not asked
     * after that.
     */
    @Override
    public final boolean canMove(final int x, final int y, final boolean down, final boolean released,
                           final boolean doubleTap) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).tryMoveTo(x, y, down, released, doubleTap)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every layer is empty, which includes the case of an empty list.
     */
    public final boolean isComplete() {
        for (final Layer layer : layers) {
            if (!layer.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
