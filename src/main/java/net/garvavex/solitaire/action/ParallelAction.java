package net.garvavex.solitaire.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.garvavex.geometry.Rect2;

/**
 * Runs all children side by side; each frame advances every unfinished child once.
 */
public final class ParallelAction extends CompositeAction {
	
	/**
	 * redoList holds the children still to redo and undoList those already redone; each run moves
	 * children from one list to the other as they finish.
	 */
	private final List<BaseAction> children, pending, redoList, undoList;
	
	public ParallelAction(final Collection<BaseAction> children, final boolean canUndo) {
		super(canUndo);
		this.children = new ArrayList<BaseAction>(children);
		pending = new ArrayList<BaseAction>(children.size());
		redoList = new ArrayList<BaseAction>(children);
		undoList = new ArrayList<BaseAction>(children.size());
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
	
	@Override
	public final boolean		isApplicable() {
		// Applicable only if the group itself is and at least one child is.
		if (super.isApplicable()) {
			for (BaseAction action : children)
				if (action.isApplicable())
					return true;
		}
		return false;
	}
	
	@Override
	protected final boolean	stepRedo(final long elapsedNanos) {
		boolean result = false;
        if (pending.size() == 0) {
        	result = true;
        }
        else {
        	final List<Integer> ordersDone = new ArrayList<Integer>();
        	//	advance every pending action once
        	for (int i = 0; i < pending.size(); i++) {
        		final BaseAction action = pending.get(i);
        		if (action.process()) {
        			ordersDone.add(i);
        			//	remember the finished action for a later undo
        			undoList.add(action);
        		}
        	}
        	//	remove the completed items from the list
        	for (int i = ordersDone.size() - 1; i >= 0; --i)
        		pending.remove(ordersDone.get(i).intValue());
            redraw = true;
        }
        return result;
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
		boolean result = false;
        if (pending.size() == 0) {
        	result = true;
        }
        else {
        	final List<Integer> ordersDone = new ArrayList<Integer>();
        	//	advance every pending action once
        	for (int i = 0; i < pending.size(); i++) {
        		final BaseAction action = pending.get(i);
        		if (action.process()) {
        			ordersDone.add(i);
        			//	remember the finished action for a later redo
        			redoList.add(action);
        		}
        	}
        	//	remove the completed items from the list
        	for (int i = ordersDone.size() - 1; i >= 0; --i)
        		pending.remove(ordersDone.get(i).intValue());
            redraw = true;
        }
        return result;
	}
	
	@Override
	public final boolean getRedraw() {
		for (BaseAction a : children)
			if (a.getRedraw())
				return true;
		return super.getRedraw();
	}

	/**
	 * Starts a redo from the children still awaiting redo; the first redo takes all children.
	 */
	@Override
	protected final void	onRedo() {
		pending.clear();
		for (BaseAction action : redoList) {
    		pending.add(action);
		}
		undoList.clear();
	}
	
	/**
	 * Takes the children back in the reverse of the order they finished in, so that each restores
	 * the values it saved.
	 */
	@Override
	protected final void	onUndo() {
		pending.clear();
		for (BaseAction action : undoList) {
    		pending.add(0, action);
		}
		redoList.clear();
	}
	
	/**
	 * Forces any child that did not finish stepping to its end state and keeps it for the undo.
	 */
	@Override
	protected final void	onRedoFinished() {
		for (int i = 0; i < undoList.size(); ++i) undoList.get(i).finish();
		for (int i = 0; i < pending.size(); ++i) { pending.get(i).finish(); undoList.add(pending.get(i)); }
	}

	@Override
	protected final void	onUndoFinished() {
		for (int i = 0; i < redoList.size(); ++i) redoList.get(i).finish();
		for (int i = 0; i < pending.size(); ++i) { pending.get(i).finish(); redoList.add(pending.get(i)); }
	}
	
	@Override
	public final void		prepare() {
		super.prepare();
		for (int i = 0; i < children.size(); ++i)
			children.get(i).prepare();
	}
	
	@Override
	public final void		prepareUndo() {
		for (int i = children.size() - 1; i >= 0; --i)
			children.get(i).prepareUndo();
		super.prepareUndo();
	}
	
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
