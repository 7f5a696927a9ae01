/*
 * Runs the activity's tick and then reposts itself on the handler after 15 ms. Exceptions from
 * either step are printed and swallowed, so one failing tick doesn't end the chain.
 */
package net.garvavex.solitaire;

import android.os.Handler;

/**
 * Calls the activity's tick periodically.
 */
final class FrameTicker implements Runnable {
  final BaseGameActivity activity;
  private final int delayMillis;
  private final Handler handler;

  public FrameTicker(BaseGameActivity activity, Handler handler) {
    this.activity = activity;
    this.delayMillis = 15;
    this.handler = handler;
  }
  
  @Override
  public final void run() {
    try {
      activity.tick();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
    try {
      // Schedule the next tick.
      handler.postDelayed(this, delayMillis);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
