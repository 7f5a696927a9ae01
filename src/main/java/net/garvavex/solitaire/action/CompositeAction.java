/*
 * Action built from child actions; the manager records it only when isSettled is false.
 */
package net.garvavex.solitaire.action;

public abstract class CompositeAction extends BaseAction {
	
	public CompositeAction(final boolean canUndo) { super(canUndo); }
	
	public abstract boolean isSettled();
	
}
