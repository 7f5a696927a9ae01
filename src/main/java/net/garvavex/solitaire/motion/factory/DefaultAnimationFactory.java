/*
 * Creates sliding transfers that move at the speed given to the constructor.
 */
package net.garvavex.solitaire.motion.factory;

import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.action.BaseAction;

public class DefaultAnimationFactory implements AnimationFactory {

	private CompletionListener listener;
	private int speed;

	public DefaultAnimationFactory(int speed) {
		this.speed = speed;
	}

	@Override
	public final BaseAction createAnimation(CardContainer from, CardContainer to) {
		TransferAnimation anim = new SlideAnimation(from, to, speed);
		// The listener is copied when the animation is created, so a later setListener only
		// affects animations built after it.
		anim.listener = listener;
		return anim;
	}

	@Override
	public final void setListener(CompletionListener listener) {
		this.listener = listener;
	}
}
