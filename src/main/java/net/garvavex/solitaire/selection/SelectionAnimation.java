/*
 * Undoable action that moves the D-pad selection to a given slot. Redo records the starting
 * selection as src and forces selection of dst when it finishes. Undo records the current
 * selection as dst and forces selection back to src. Each step completes at once, and nothing is
 * selected when the table can't use the D-pad or has no selection.
 */
package net.garvavex.solitaire.selection;

import net.garvavex.solitaire.engine.AbstractInputHandler;
import net.garvavex.solitaire.action.BaseAction;

public final class SelectionAnimation extends BaseAction {

	private final AbstractInputHandler table;
	private Slot src;
	private Slot dst;

	public SelectionAnimation(AbstractInputHandler table, Slot dst) {
		this.table = table;
		this.dst = dst;
	}

	@Override
	protected final boolean stepRedo(long ns) {
		return true;
	}
	@Override
	protected final boolean stepUndo(long ns) {
		return true;
	}

	@Override
	protected final void onRedo() {
		if (table.canUseDPad() && table.getDPadSelection() != null) {
			src = table.getDPadCursor().getSelected();
		}
	}
	@Override
	protected final void onRedoFinished() {
		if (table.canUseDPad()) {
			Selector sel = table.getDPadSelection();
			if (sel != null) {
				// Forcing makes the selector deselect and reselect even when dst is already
				// selected.
				sel.select(dst, true);
			}
		}
	}

	@Override
	protected final void onUndo() {
		if (table.canUseDPad()) {
			Selector sel = table.getDPadSelection();
			if (sel != null) {
				dst = sel.getSelected();
			}
		}
	}
	@Override
	protected final void onUndoFinished() {
		if (table.canUseDPad()) {
			Selector sel = table.getDPadSelection();
			if (sel != null) {
				sel.select(src, true);
			}
		}
	}
}
