/*
 * Collects submitted actions into one composite action for the manager's history.
 */
package net.garvavex.solitaire.action;

public interface ActionBuilder {
	public void add(final BaseAction action);
	public CompositeAction build();
	public boolean isReversible();
}
