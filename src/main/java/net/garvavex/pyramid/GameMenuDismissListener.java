/*
 * Clears dialogShown when the menu dialog closes so tick resumes the clock, and redraws the board.
 */
package net.garvavex.pyramid;

import android.content.DialogInterface;

final class GameMenuDismissListener implements DialogInterface.OnDismissListener
{
  final PyramidActivity activity;

  GameMenuDismissListener(PyramidActivity activity)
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
