/*
 * Single shared queue and undo history for game actions. submit records an applicable action in
 * the history, or in the builder on top of the builders stack, then prepares it and queues it.
 * processQueue empties the queue by forcing each action to its end, then commits every open
 * builder as one composite history entry. paint and isActive let a renderer draw the current
 * action and ask whether another frame is needed.
 */
package net.garvavex.solitaire.action;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Mover;

public class ActionManager implements Mover {
    
	/**
	 * Double-checked locking on the class; volatile makes the constructed instance visible to
	 * other threads.
	 */
	private static volatile ActionManager instance = null;
	public static ActionManager getInstance() {
		if ( instance == null )
			synchronized (ActionManager.class) {
				if ( instance == null )
					instance = new ActionManager();
			}
		return instance;
	}
	
    public BaseAction current;
    private final int maxHistory = 100;
    public final List<BaseAction> history = new ArrayList<BaseAction>(maxHistory);
    /**
     * Index in history of the last applied action, -1 when the history is empty; entries after it
     * are undone actions.
     */
    public int cursor = -1;
    public final Queue<BaseAction> pending = new LinkedList<BaseAction>();
    /**
     * Open groupings: submitted actions go to the top builder, and commitBuilder pops them
     * innermost first.
     */
    public final Stack<ActionBuilder> builders = new Stack<ActionBuilder>();
    
    public ManagerListener listener = null;
    
    /**
     * Set by complete so isActive asks for one more frame after an action ends; paint clears it.
     */
    public boolean dirty;
    
    private ActionManager() {}
    
    private void addToHistory(final BaseAction action) {
    	//	Remove all undone actions from the list.
    	for (int i = cursor + 1; i < history.size(); ) {
    		history.remove(history.size() - 1);
    	}
    	//	Trim the history to fit the max history length.
    	while (history.size() > maxHistory) {
    		history.remove(0);
    	}
    	//	Reset the cursor position to the last one.
    	if (cursor != history.size() - 1) {
    		cursor = history.size() - 1;
    	}
    	//	Add the new action to the end.
    	history.add(action);
    	cursor++;
    }
    
    private void schedule(final BaseAction action) {
    	action.prepare();
    	pending.offer(action);
    }
    
    @Override
    public final Rect2 paint(final Object renderer) {
    	final Rect2 result = current != null && current.isDrawable() ? current.render(renderer) : Rect2.EMPTY;
    	dirty = false;
    	return result;
    }
    
    /**
     * An action that is not applicable skips the history but is still prepared and queued. Under a
     * non-reversible builder the action returns unprepared and unqueued, and waits until
     * commitBuilder schedules the whole composite.
     */
    public final void submit(final BaseAction action) {
    	if (action.isApplicable()) {
    		if (builders.size() == 0) {
    			addToHistory(action);
    		}
    		else {
    			final ActionBuilder builder = builders.peek();
    			builder.add(action);
    			if (!builder.isReversible()) {
    				return;
    			}
    		}
    	}
    	schedule(action);
    }

    @Override
    public final boolean isActive() {
        return dirty || current != null && current.isDrawable();
    }

    /**
     * Forces the action to a settled state; the listener hears only of finished redos, not of
     * finished undos.
     */
    public final void complete(final BaseAction action) {
    	action.finish();
    	if (action.state == BaseAction.DONE) {
    		if (listener != null) listener.onChange(this);
    	}
    	dirty = true;
    }
    
    /**
     * Steps the action once: a settled action is completed, one still running stays current for
     * the next frame.
     */
    public final void run(final BaseAction action) {
    	if (action.process()) complete(action);
    	else current = action;
    }
    
    public final boolean hasHistory() {
    	return cursor >= 0;
    }

    /**
     * Returns false when nothing is queued or current. Each queued action is finished at once
     * rather than stepped frame by frame, so one call empties the queue before all open builders
     * are closed.
     */
    public final boolean processQueue() {
    	if (pending.size() == 0 && current == null) return false;
    	while (pending.size() != 0 || current != null) {
    		if (current == null) {
    			current = pending.poll();
    		}
    		if (current == null) break;
            final BaseAction a = current; current = null;
            complete(a);
        }
    	while (builders.size() != 0) commitBuilder();
    	return true;
    }

    /**
     * The dirty flag and the listener keep their values.
     */
    public final void clear() {
    	history.clear();
    	pending.clear();
    	builders.clear();
    	cursor = -1;
    	current = null;
    }
    
    /**
     * An empty composite is dropped. A reversible builder's children were already scheduled one by
     * one in submit, so only a non-reversible composite is scheduled here.
     */
    public final void commitBuilder() {
    	if (builders.size() != 0) {
    		final ActionBuilder builder = builders.pop();
    		final CompositeAction action = builder.build();
    		if (!action.isSettled()) {
    			addToHistory(action);
	    		if (!builder.isReversible()) {
	    			schedule(action);
	    		}
    		}
    	}
    }

}
