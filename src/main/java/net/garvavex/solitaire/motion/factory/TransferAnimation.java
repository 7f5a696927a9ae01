/*
 * Moves cards between two containers with no animation. Redo takes cards off the source into
 * buffer, and undo takes them off the target and puts buffer back on the source. Both step methods
 * report completion on their first call, and each finish notifies the listener, or plays a sound
 * when no listener is set.
 */
package net.garvavex.solitaire.motion.factory;

import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.action.BaseAction;

public class TransferAnimation extends BaseAction {

	final CardContainer from;
	final CardContainer to;
	private final int count;

	int[] buffer;
	CompletionListener listener;

	public TransferAnimation(CardContainer from, CardContainer to) {
		this(from, to, (byte) 0);
	}
	public TransferAnimation(CardContainer from, CardContainer to, byte marker) {
		this.from = from;
		this.to = to;
		// count is always 1, so each redo moves a single card.
		count = 1;
	}

	@Override
	protected boolean stepRedo(long ns) {
		return true;
	}
	@Override
	protected boolean stepUndo(long ns) {
		return true;
	}

	@Override
	protected void onRedo() {
		buffer = from.getCards(count);
	}
	@Override
	protected void onRedoFinished() {
		to.setCards(buffer);
		if (listener != null) {
			listener.onFinished();
		} else {
			Card.instance.playSound();
		}
	}

	@Override
	protected void onUndo() {
		// Undo uses the buffer filled by an earlier redo, so a redo must come first.
		to.getCards(buffer.length);
	}
	@Override
	protected void onUndoFinished() {
		from.setCards(buffer);
		if (listener != null) {
			listener.onFinished();
		} else {
			Card.instance.playSound();
		}
	}
}
