/*
 * Holds the current slot selection for directional navigation. It calls onDeselected and
 * onSelected on slots as the selection changes, and remembers the prior slot so it can be
 * restored. While disabled, select only records the requested slot; enabling again reselects it,
 * or the finder's first available slot.
 */
package net.garvavex.solitaire.selection;

public final class Selector {

	public Slot selected;
	private Slot previous;
	public boolean enabled = true;

	public Finder finder;

	public int lastKey;
	public long lastKeyTime;

	public Selector(Finder finder) {
		this.finder = finder;
		this.lastKey = -1;
	}

	public final Slot getSelected() {
		return enabled ? selected : null;
	}

	public final void select(Slot dst, boolean force) {
		if (!enabled) {
			// While disabled, dst is only remembered for restore.
			previous = dst;
			return;
		}

		if (dst == selected) {
			if (!force) {
				return;
			}
		} else {
			previous = selected;
		}

		if (selected != null) {
			selected.onDeselected(this);
		}
		if (dst == null || dst.isAccepting()) {
			selected = dst;
			if (selected != null) {
				selected.onSelected(this);
			}
		} else {
			// A dst that won't accept is replaced by the nearest accepting slot to it, if the
			// finder returns one.
			Slot newDst = null;
			if (finder != null) {
				newDst = finder.nearestOther(dst);
			}
			if (newDst != null) {
				select(newDst, false);
			}
		}
		// Any selection change resets lastKey to -1.
		this.lastKey = -1;
	}

	public final void setEnabled(boolean enabled) {
		if (enabled == this.enabled) {
			return;
		}

		if (!enabled) {
			// Clearing before disabling deselects the slot and stores it as previous, which
			// restore reselects later.
			clear();
			this.enabled = false;
		} else {
			// enabled must be set first, because select only records previous while disabled.
			this.enabled = true;
			restore();
		}
	}

	public final void restore() {
		if (previous != null && previous.isAccepting()) {
			select(previous, false);
		} else {
			// This branch calls finder without a null check, so finder must be set.
			select(finder.firstAvailable(), false);
		}
	}

	public final void clear() {
		if (!enabled) {
			previous = null;
		} else {
			select(null, false);
		}
	}
}
