/*
 * Base for an input mode that times a gesture from start() and drives a selection cursor from key
 * presses while draining the shared action queue. elapsedMillis() counts from the clock time
 * recorded in start(), and release() paints once more before marking the handler inactive.
 * pressKey() lets the action queue take a key first and only then, when a subclass enables the
 * D-pad, moves or acts on the selected slot. flushPending() runs the queued actions that are ready
 * and reports whether a redraw is still needed.
 */
package net.garvavex.solitaire.engine;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.action.BaseAction;
import net.garvavex.solitaire.selection.Selector;
import net.garvavex.solitaire.selection.Slot;

public abstract class AbstractInputHandler {
    public float speed;
    protected long startTime;
    public int timeOffset;
    public boolean pressed;
    public boolean active;
    public final int elapsedMillis() {
        // Milliseconds since start() plus the time offset; e.g. 250 ms after start with
        // timeOffset 1000 gives 1250. The cast truncates to int.
        return (int)(GameClock.elapsedTime - startTime) + timeOffset;
    }
    public abstract Rect2 paint(Object view);
    /**
     * Each start resets the time offset to 1000 and clears pressed, so state from a previous
     * gesture does not carry over.
     */
    public void start(boolean resume) {
        this.active = true;
        this.startTime = GameClock.elapsedTime;
        this.timeOffset = 1000;
        this.pressed = false;
    }
    public final boolean pressKey(int key) {

        // A key taken by the action queue is consumed before any cursor handling.
        if (ActionManager.getInstance().processQueue()) return true;

        // The default canUseDPad() is false, so without an override every key the queue does not
        // take is refused.
        if (!canUseDPad())
            return false;

        Selector selection = getDPadCursor();

        // With nothing selected, a press only brings the cursor back, by restoring the last
        // selection or switching the D-pad on, and is consumed.
        if (selection.selected == null) {
            if (selection.enabled) {
                // restore previous selection
                selection.restore();
            } else {
                // enable dpad
                selection.setEnabled(true);
            }
            return true;
        }
        if (!selection.enabled) {
            // dpad is disabled -> pass to layout
            return false;
        }
        long now = System.currentTimeMillis();
        // The same key again within 300 ms is a double press; e.g. key 0 at t=1000 and again at
        // t=1250 gives 250 <= 300.
        boolean doublePress = selection.lastKey == key
                && now - selection.lastKeyTime <= 300;
        // Clearing the record makes a third quick press start a new pair instead of counting as
        // another double.
        if (doublePress) {
            // disable double press detection
            selection.lastKeyTime = 0;
            selection.lastKey = -1;
        }
        // register keypress
        if (!doublePress) {
            selection.lastKey = key;
            selection.lastKeyTime = now;
        }
        switch (key) {
            case 0:
                // Key 0 acts on the selected slot and tells it whether this was a double press.
                return selection.selected.canDrop(selection, doublePress);

            // Keys 1 to 4 move to the nearest slot left, right, up or down; with no finder or no
            // slot that way the key falls through to false, as do keys outside 0 to 4.
            case 1:
                if (selection.finder != null) {
                    Slot slot = selection.finder.nearestLeft(selection.selected);
                    if (slot != null) {
                        selection.select(slot, false);
                        return true;
                    }
                }
                break;
            case 2:
                if (selection.finder != null) {
                    Slot slot = selection.finder.nearestRight(selection.selected);
                    if (slot != null) {
                        selection.select(slot, false);
                        return true;
                    }
                }
                break;
            case 3:
                if (selection.finder != null) {
                    Slot slot = selection.finder.nearestUp(selection.selected);
                    if (slot != null) {
                        selection.select(slot, false);
                        return true;
                    }
                }
                break;
            case 4:
                if (selection.finder != null) {
                    Slot slot = selection.finder.nearestDown(selection.selected);
                    if (slot != null) {
                        selection.select(slot, false);
                        return true;
                    }
                }
                break;
        }
        return false;
    }
    public abstract boolean handleTouch(int x, int y, boolean down,
            boolean released, boolean doubleTap);
    public final Rect2 release(Object view) {
        Rect2 rect = paint(view);
        active = false;
        return rect;
    }
    public abstract boolean isFinished();
    /**
     * A subclass returning true must also override getDPadCursor(), which pressKey() calls next
     * and which throws by default.
     */
    public boolean canUseDPad() {
        return false;
    }

    public Selector getDPadCursor() {
        throw new UnsupportedOperationException("DPad is not supported");
    }
    public Selector getDPadSelection() {
        throw new UnsupportedOperationException("DPad is not supported");
    }
    public final boolean flushPending() {
        ActionManager am = ActionManager.getInstance();
        if (am != null) {
            ActionManager manager = ActionManager.getInstance();
            // run queued actions while the next one can start
            while (manager.pending.size() != 0 || manager.current != null) {
                if (manager.current == null) {
                    manager.current = manager.pending.poll();
                }
                // The current action persists across calls and is refilled from pending only when
                // unset; one that cannot start yet stays current, so later calls retry it before
                // anything queued behind it.
                if (manager.current == null || !manager.current.canStart()) {
                    break;
                }
                BaseAction action = manager.current;
                manager.current = null;
                manager.run(action);
            }
        }
        // An inactive handler reports true only while the manager is dirty or its current action
        // is drawable; an active handler always reports true.
        if (!active) {
            ActionManager manager = ActionManager.getInstance();
            if (!manager.dirty && (manager.current == null || !manager.current.isDrawable())) {
                return false;
            }
        }
        return true;
    }
}
