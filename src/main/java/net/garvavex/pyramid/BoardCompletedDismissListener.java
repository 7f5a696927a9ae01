/*
 * Clears dialogShown when the board-completed dialog closes, letting tick resume the paused clock,
 * then redraws.
 */
package net.garvavex.pyramid;

import android.content.DialogInterface;

final class BoardCompletedDismissListener implements DialogInterface.OnDismissListener
{
  final PyramidActivity activity;

  BoardCompletedDismissListener(PyramidActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    activity.game.dialogShown = false;
    activity.canvas.requestRedraw();
  }
}
