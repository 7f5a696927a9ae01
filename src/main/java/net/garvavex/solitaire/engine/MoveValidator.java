package net.garvavex.solitaire.engine;

/**
 * Rules for whether a card may be placed on or moved to a destination value.
 */
public interface MoveValidator {
    boolean canPlaceAt(int destValue, int src);
    public boolean canMove(int destValue, int src, boolean key, boolean copy, boolean immediate);

}
