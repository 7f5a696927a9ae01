/*
 * Gathers submitted actions into one undoable SequentialAction. It is always reversible, so the
 * manager runs each action as it arrives and only records the built group. build makes the group
 * once and returns it on every later call.
 */
package net.garvavex.solitaire.action;

import java.util.ArrayList;
import java.util.List;

public final class SequentialBuilder implements ActionBuilder {
	
	private final List<BaseAction> actions = new ArrayList<BaseAction>();
	private final boolean reversible = true;
	private boolean undoable = true;
	private CompositeAction action;
	
	public SequentialBuilder() {}
	
	@Override
	public final CompositeAction build() {
		if (action == null) action = new SequentialAction(
			actions, undoable
		);
		return action;
	}
	@Override
	public final void add(final BaseAction action) { actions.add(action); }
	@Override
	public final boolean isReversible() { return reversible; }

}
