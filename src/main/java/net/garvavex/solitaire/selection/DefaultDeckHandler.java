/*
 * Works on the card view on top of the deck. It highlights that view while the deck is selected,
 * and handles a drop by asking the view to move, using the view's own center as the point.
 */
package net.garvavex.solitaire.selection;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.CardContainer;

public class DefaultDeckHandler implements DeckHandler {

	public void reset() {
	}

	@Override
	public void onSelected(Selector selector, DeckSlot slot) {
		slot.deck.getTopView().setHighlighted(true);
	}

	@Override
	public boolean canDrop(Selector selector, DeckSlot slot, boolean makeMove) {
		CardContainer live = slot.deck.getTopView();

		Rect2 b = live.getBounds();
		// For bounds x 10, y 20, width 70 and height 100, the center is (45, 70).
		Point2 center = new Point2(b.x + b.width / 2, b.y + b.height / 2);

		boolean valid = false;

		// The second target is tried only when the first one refuses the move.
		if (live.moveTo(true, false, makeMove, center)) {
			valid = true;
		} else if (live.moveTo(false, true, makeMove, center)) {
			valid = true;
		}

		return valid;
	}

	@Override
	public boolean isAccepting(DeckSlot slot) {
		// An empty deck can't be selected.
		return !slot.deck.isEmpty();
	}

	@Override
	public void onDeselected(Selector selector, DeckSlot slot) {
		slot.deck.getTopView().setHighlighted(false);
	}
}
