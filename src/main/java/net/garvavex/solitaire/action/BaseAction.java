/*
 * Base of every undoable action, driving a small state machine. prepare moves INIT to PREP; the
 * first process call starts the action (RUN) and then steps it through stepRedo until that reports
 * completion, which moves it to DONE. prepareUndo, RUN_UNDO and DONE_UNDO mirror this for undo.
 * Subclasses supply the step methods and the start and finish hooks, and finish jumps any prepared
 * or running action straight to its settled state through the same hooks.
 */
package net.garvavex.solitaire.action;

import net.garvavex.geometry.Rect2;

/**
 * Defines an action that can be undone or restored. A set of actions
 * from a manager processes each update frame. 
 */
public abstract class BaseAction {
	
    //	these states apply to REDO actions.
    protected static final int INIT = 0;
    protected static final int PREP = 1;
    protected static final int RUN = 2;
    protected static final int DONE = 3;
    //	these states apply to UNDO actions.
    protected static final int PREP_UNDO = 4;
    protected static final int RUN_UNDO = 5;
    public static final int DONE_UNDO = 6;
    
    public int state = INIT;
    public boolean active;
    public boolean redraw;
    /**
     * Fixed at construction; isApplicable needs both this and active.
     */
    private final boolean undoable;
    /**
     * Clock reading at the start or at the last step; the elapsed time given to the step methods
     * is measured from it.
     */
    private long lastTime;
    
    /////////////////////////////////////////////////////////
    //	abstract and base methods
    /////////////////////////////////////////////////////////
    
    public BaseAction() {
    	this(true);
    }
    
    /**
     * A non-undoable action starts inactive, so isApplicable is false and the manager runs it
     * without recording it.
     */
    public BaseAction(final boolean canUndo) {
    	undoable = canUndo;
    	active = canUndo;
    }
    
	protected abstract boolean			stepRedo(final long elapsedNanos);
	protected abstract boolean			stepUndo(final long elapsedNanos);
	
	protected abstract void				onRedo();
	protected abstract void				onUndo();
	
	protected abstract void				onRedoFinished();
	protected abstract void				onUndoFinished();
	
	public boolean						isDrawable() { return false; }
	
	/**
	 * Drawable subclasses must override this; render calls it only when isDrawable is true.
	 */
	public Rect2						draw(final Object renderer) {
		throw new UnsupportedOperationException("BaseActon::draw is not implemented by: " + getClass());
	}
	
	private final void startRedo() {
		state = RUN; lastTime = Clock.currentNanos();
		onRedo();
	}
	
	private final void startUndo() {
		state = RUN_UNDO; lastTime = Clock.currentNanos();
		onUndo();
	}
	
	private final void finishRedo() {
		// Reached only from RUN; any other state throws.
		if (state != RUN) throw new IllegalStateException("BaseAction::finishRedo encountered an invalid state: " + state);
		state = DONE;
		onRedoFinished();
	}
	
	private final void finishUndo() {
		if (state != RUN_UNDO) throw new IllegalStateException("BaseAction::finishUndo encountered an invalid state: " + state);
		state = DONE_UNDO;
		onUndoFinished();
	}

	/////////////////////////////////////////////////////////
    //	public methods
    /////////////////////////////////////////////////////////
    
    public boolean						getRedraw() { return redraw; }
    
    public boolean						isApplicable() { return undoable && active; }
    
    public final Rect2					render(final Object renderer) {
    	final Rect2 result = isDrawable() ? draw(renderer) : Rect2.EMPTY;
    	redraw = false;
    	return result;
    }
    
    /**
     * A settled action returns true untouched. A prepared action starts first, so its first step
     * sees only the time since that start, usually zero on the millisecond clock; an action still
     * in INIT throws. Example: a step reporting false leaves the state RUN and returns false, and
     * the manager keeps the action current.
     */
    public final boolean				process() {
    	final boolean result = !isSettled();
    	if (result) {
	    	boolean complete = true;    	
	    	if (state == PREP) startRedo();
	    	else if (state == PREP_UNDO) startUndo();
	    	final long currentTime = Clock.currentNanos();
	        final long elapsedNanos = currentTime - lastTime;
	    	if (state == RUN) {
		        complete = stepRedo(elapsedNanos);
	    		if (complete) finishRedo();
	    	}
		    else if (state == RUN_UNDO) {
		        complete = stepUndo(elapsedNanos);
	    		if (complete) finishUndo();
		    }
	        else throw new IllegalStateException("BaseAction::process encountered an invalid state: " + state);
	    	// Recorded after the step so the next call measures only the gap between frames.
	    	lastTime = currentTime;
	    	return complete;
    	}
    	return true;
    }

    /**
     * From PREP the start and finish hooks run back to back with no step in between; an INIT
     * action throws.
     */
    public final void					finish() {
    	if (!isSettled()) {
	    	switch (state) {
	    	case PREP : startRedo(); finishRedo(); break;
	    	case RUN : finishRedo(); break;
	    	case PREP_UNDO : startUndo(); finishUndo(); break;
	    	case RUN_UNDO : finishUndo(); break;
	    	default : throw new IllegalStateException("BaseAction::finish encountered an invalid state: " + state);
	    	}
    	}
    }

    /**
     * False while the clock still reads the time of the last step, so one frame steps an action at
     * most once; an action not stepped yet can always start.
     */
    public boolean canStart() { return Clock.currentNanos() != lastTime; }
    
    /**
     * Sets PREP whatever the current state, so a done action can be replayed.
     */
    public void prepare() { state = PREP; }
    
    public void prepareUndo() { state = PREP_UNDO; }
    
    /**
     * Private, so it is a separate method from the public isSettled that CompositeAction declares;
     * calls inside this class bind to this one.
     */
    private boolean isSettled() { return state == DONE || state == DONE_UNDO; }
    
}
