/*
 * Gathers submitted actions into one ParallelAction. When the builder is non-reversible the
 * manager holds the actions back and schedules the whole group on commit; otherwise each action
 * runs on submit and only the group is recorded. build creates the group on the first call and
 * returns that same group afterwards.
 */
package net.garvavex.solitaire.action;

import java.util.ArrayList;
import java.util.List;

public final class ParallelBuilder implements ActionBuilder {
	
	private final List<BaseAction> actions = new ArrayList<BaseAction>();
	private final boolean reversible;
	private boolean undoable = true;
	private ParallelAction action;
	
	public ParallelBuilder() { this(true); }
	public ParallelBuilder(final boolean reversible) {
		this.reversible = reversible;
	}
	
	@Override
	public final CompositeAction build() {
		if (action == null) action = new ParallelAction(
			actions, undoable
		);
		return action;
	}
	@Override
	public final void add(final BaseAction action) { actions.add(action); }
	@Override
	public final boolean isReversible() { return reversible; }

}
