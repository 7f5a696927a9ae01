/*
 * Makes a card stack selectable by a Selector and forwards each event to its handler. With no
 * handler it still accepts selection but refuses every drop.
 */
package net.garvavex.solitaire.selection;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.CardStack;

public final class DeckSlot implements Slot {

	public final CardStack deck;

	public DeckHandler handler;

	/**
	 * -1 means every deck card's highlight has already been cleared, so reset skips the loop.
	 */
	private int state;

	public DeckSlot(CardStack deck) {
		this.deck = deck;

		// Since state starts at 0, this first reset clears the highlight of every deck card.
		reset();
	}

	private void reset() {
		if (state != -1) {
			for (int i = 0; i < deck.size(); i++) {
				deck.getSlot(i).setHighlighted(false);
			}
		}

		state = -1;
	}

	@Override
	public final void onSelected(Selector selector) {
		if (handler != null) {
			handler.onSelected(selector, this);
		}
	}

	@Override
	public final boolean isAccepting() {
		return handler != null ? handler.isAccepting(this) : true;
	}

	@Override
	public final boolean canDrop(Selector selector, boolean makeMove) {
		return handler != null && handler.canDrop(selector, this, makeMove);
	}

	@Override
	public final Rect2 getBounds() {
		return deck.bounds;
	}

	@Override
	public final void onDeselected(Selector selector) {
		if (handler != null) {
			handler.onDeselected(selector, this);
		}
	}
}
