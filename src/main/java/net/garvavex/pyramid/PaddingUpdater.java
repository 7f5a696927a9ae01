/*
 * Runnable that reapplies the activity's status-bar padding; showMenu posts it with a 250 ms
 * delay.
 */
package net.garvavex.pyramid;

final class PaddingUpdater implements Runnable
{
  final PyramidActivity activity;

  PaddingUpdater(PyramidActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    activity.updateStatusPadding();
  }
}
