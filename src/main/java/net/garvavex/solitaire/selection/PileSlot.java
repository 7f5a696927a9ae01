/*
 * Makes a card container selectable by a Selector and forwards each event to its SlotHandler.
 */
package net.garvavex.solitaire.selection;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.CardContainer;

public final class PileSlot implements Slot {

	public final CardContainer pile;

	public SlotHandler handler;

	public PileSlot(CardContainer pile) {
		this.pile = pile;
	}

	@Override
	public final void onSelected(Selector selector) {
		if (handler != null) {
			handler.onSelected(selector, this);
		}
	}

	@Override
	public final boolean isAccepting() {
		// Unlike a DeckSlot, a slot without a handler is never accepted, so Selector and
		// TargetFinder skip it.
		return handler != null ? handler.isAccepting(this) : false;
	}

	@Override
	public final boolean canDrop(Selector selector, boolean makeMove) {
		// The selector is not passed on, because SlotHandler.canDrop takes only the slot.
		return handler != null && handler.canDrop(this, makeMove);
	}

	@Override
	public final Rect2 getBounds() {
		return pile.getBounds();
	}

	@Override
	public final void onDeselected(Selector selector) {
		if (handler != null) {
			handler.onDeselected(selector, this);
		}
	}
}
