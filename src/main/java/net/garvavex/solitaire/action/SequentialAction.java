/*
 * Runs its children one at a time, in list order on redo and in reverse order on undo, with index
 * marking the child being stepped. prepare and prepareUndo ready every child along with the group,
 * so each child starts as soon as the index reaches it, and a child that finishes lets the next
 * one start in the same frame. The group completes when its last child does, and finishing the
 * group forces every child to finish.
 */
package net.garvavex.solitaire.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.garvavex.geometry.Rect2;

public final class SequentialAction extends CompositeAction {
	
	private final List<BaseAction> children;
	/**
	 * Child being stepped: counts up on redo and down on undo, and past either end means all
	 * children are done.
	 */
	private int index;
	
	public SequentialAction(final Collection<BaseAction> children, final boolean canUndo) {
		super(canUndo);
		this.children = new ArrayList<BaseAction>(children);
	}
	
	@Override
	public final Rect2 draw(final Object renderer) {
		//	Initial, preparation and run states draw the children from last to first.
		switch (state) {
		case BaseAction.INIT :
		case BaseAction.PREP :
		case BaseAction.RUN :
	        for (int i = children.size() - 1; i >= 0; --i) {
	        	final BaseAction child = children.get(i);
	        	if (child.isDrawable())
	        		child.draw(renderer);
	        }
			break;
		//	Undo preparation and run states draw the children from first to last.
		case BaseAction.PREP_UNDO :
		case BaseAction.RUN_UNDO :
	        for (int i = 0; i < children.size(); ++i) {
	        	final BaseAction child = children.get(i);
	        	if (child.isDrawable())
	        		child.draw(renderer);
	        }
			break;
		default : throw new IllegalStateException("CompositeAction::draw encountered an invalid state: " + state);
		}
		return Rect2.EMPTY;
	}
	
	/**
	 * Needs the group itself applicable and at least one applicable child; with no children it is
	 * false.
	 */
	@Override
	public final boolean		isApplicable() {
		if (super.isApplicable()) {
			for (BaseAction action : children)
				if (action.isApplicable())
					return true;
		}
		return false;
	}
	
	@Override
	protected final boolean	stepRedo(final long elapsedNanos) {
    	// Example: with three children where the first two end on their first step, one call moves
    	// index from 0 to 2 and returns false while the third runs.
    	while (index < children.size()) {
    		final BaseAction a = children.get(index);
    		if (a.process()) {
    			index++;
    		}
    		else {
    			return false;
    		}
    	}
        return true;
	}
	
	@Override
	public final boolean	isDrawable() {
		for (BaseAction a : children)
			if (a.isDrawable())
				return true;
		return false;
	}

	@Override
	protected final boolean	stepUndo(final long elapsedNanos) {
    	// Reaches -1 once the first child is done; an empty list starts at -1, so the loop is
    	// skipped.
    	while (index >= 0) {
    		final BaseAction a = children.get(index);
    		if (a.process()) {
    			index--;
    		}
    		else {
    			return false;
    		}
    	}
        return true;
	}
	
	@Override
	public final boolean getRedraw() {
		for (BaseAction a : children)
			if (a.getRedraw())
				return true;
		return super.getRedraw();
	}

	@Override
	protected final void	onRedo() { index = 0; }
	
	@Override
	protected final void	onUndo() { index = children.size() - 1; }
	
	@Override
	protected final void	onRedoFinished() {
		// Children that already settled ignore finish, so this only forces those the steps left
		// unfinished.
		for (int i = 0; i < children.size(); ++i) children.get(i).finish();
	}

	@Override
	protected final void	onUndoFinished() {
		for (int i = children.size() - 1; i >= 0; --i) children.get(i).finish();
	}
	
	@Override
	public final void		prepare() {
		super.prepare();
		for (int i = 0; i < children.size(); ++i)
			children.get(i).prepare();
	}
	
	@Override
	public final void		prepareUndo() {
		// Children are readied last to first before the group, mirroring prepare.
		for (int i = children.size() - 1; i >= 0; --i)
			children.get(i).prepareUndo();
		super.prepareUndo();
	}
	
	/**
	 * Reports only whether the group is empty; the manager leaves an empty group out of its
	 * history.
	 */
	@Override
	public final boolean	isSettled() { return children.size() == 0; }
	
	@Override
	public final String		toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		for (final BaseAction a : children)
			sb.append(a).append(", ");
		sb.append(" }");
		return sb.toString();
	}
	
}
