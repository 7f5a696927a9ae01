/*
 * A selectable place on the table that a Selector moves between and that may take a drop.
 */
package net.garvavex.solitaire.selection;

import net.garvavex.geometry.Rect2;

public interface Slot {

	public void onSelected(Selector selector);

	public boolean isAccepting();

	public boolean canDrop(Selector selector, boolean makeMove);

	public Rect2 getBounds();

	public void onDeselected(Selector selector);
}
