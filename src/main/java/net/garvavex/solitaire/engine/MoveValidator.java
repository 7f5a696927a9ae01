package net.garvavex.solitaire.engine;

/**
 * Takes touches: whether a point lies on it, and what a touch there does.
 */
public interface MoveValidator {
    boolean canPlaceAt(int x, int y);
    public boolean canMove(int x, int y, boolean down, boolean released, boolean doubleTap);

}
