/*
 * Picks where the selection moves next: the first available slot, the nearest one in one of four
 * directions, or the nearest one in any direction.
 */
package net.garvavex.solitaire.selection;

public interface Finder {

	public Slot firstAvailable();

	public Slot nearestLeft(Slot source);
	public Slot nearestUp(Slot source);
	public Slot nearestRight(Slot source);
	public Slot nearestDown(Slot source);

	public Slot nearestOther(Slot source);
}
