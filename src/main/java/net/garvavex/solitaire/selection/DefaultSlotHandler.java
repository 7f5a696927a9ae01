package net.garvavex.solitaire.selection;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.CardContainer;

/**
 * Highlights a pile while it is selected, and tries drops to both move targets.
 */
public class DefaultSlotHandler implements SlotHandler {

	@Override
	public Rect2 draw(Object g) {
		throw new UnsupportedOperationException("draw is not supported by this handler");
	}

	@Override
	public void reset() {
	}

	@Override
	public void onSelected(Selector selector, PileSlot slot) {
		slot.pile.setHighlighted(true);
	}

	@Override
	public boolean isAccepting(PileSlot slot) {
		CardContainer pile = slot.pile;

		return !pile.isEmpty() && pile.isTop() && pile.isAccessible();
	}

	@Override
	public boolean canDrop(PileSlot slot, boolean makeMove) {
		CardContainer pile = slot.pile;

		Rect2 b = pile.getBounds();
		Point2 center = new Point2(b.x + b.width / 2, b.y + b.height / 2);

		boolean valid = false;

		// The second target is tried only when the first one refuses the move.
		if (pile.moveTo(true, false, makeMove, center)) {
			valid = true;
		} else if (pile.moveTo(false, true, makeMove, center)) {
			valid = true;
		}

		return valid;
	}

	@Override
	public void onDeselected(Selector selector, PileSlot slot) {
		slot.pile.setHighlighted(false);
	}

	@Override
	public boolean allowsDrag() {
		return false;
	}
}
