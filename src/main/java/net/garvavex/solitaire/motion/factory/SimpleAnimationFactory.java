/*
 * Creates transfers that move cards at once with no slide, passing on the current listener.
 */
package net.garvavex.solitaire.motion.factory;

import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.action.BaseAction;

public class SimpleAnimationFactory implements AnimationFactory {

	private CompletionListener listener;

	@Override
	public final BaseAction createAnimation(CardContainer from, CardContainer to) {
		TransferAnimation anim = new TransferAnimation(from, to);
		// An animation keeps the listener it was given here, even if setListener is called later.
		anim.listener = listener;
		return anim;
	}

	@Override
	public final void setListener(CompletionListener listener) {
		this.listener = listener;
	}
}
