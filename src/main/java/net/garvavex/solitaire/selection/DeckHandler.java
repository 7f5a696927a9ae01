/*
 * Callbacks that a DeckSlot forwards its selection, acceptance and drop queries to.
 */
package net.garvavex.solitaire.selection;

public interface DeckHandler {

	public void onSelected(Selector selector, DeckSlot slot);

	public boolean canDrop(Selector selector, DeckSlot slot, boolean makeMove);

	public boolean isAccepting(DeckSlot slot);

	public void onDeselected(Selector selector, DeckSlot slot);
}
