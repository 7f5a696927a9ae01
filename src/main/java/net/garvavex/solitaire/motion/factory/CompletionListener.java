/*
 * Callback run when a card transfer finishes, used instead of the default sound.
 */
package net.garvavex.solitaire.motion.factory;

public interface CompletionListener {

	public void onFinished();
}
