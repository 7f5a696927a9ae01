/*
 * Callback the manager calls after an action completes its redo.
 */
package net.garvavex.solitaire.action;

public interface ManagerListener {
        void onChange(ActionManager manager);
    }
