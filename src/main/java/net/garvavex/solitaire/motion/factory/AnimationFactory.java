/*
 * Builds the action that moves cards from one container to another, and holds the listener those
 * actions notify.
 */
package net.garvavex.solitaire.motion.factory;

import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.action.BaseAction;

public interface AnimationFactory {

	public BaseAction createAnimation(CardContainer from, CardContainer to);

	public void setListener(CompletionListener listener);
}
