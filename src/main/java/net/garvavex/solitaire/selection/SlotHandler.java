/*
 * Behavior that a PileSlot delegates to: whether its pile can be selected or dropped, and how it
 * reacts to selection changes.
 */
package net.garvavex.solitaire.selection;

import net.garvavex.geometry.Rect2;

public interface SlotHandler {

	public Rect2 draw(Object g);

	public void reset();

	public void onSelected(Selector selector, PileSlot slot);

	public boolean isAccepting(PileSlot slot);

	public boolean canDrop(PileSlot slot, boolean makeMove);

	public void onDeselected(Selector selector, PileSlot slot);

	public boolean allowsDrag();
}
