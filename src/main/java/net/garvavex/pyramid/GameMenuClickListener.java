/*
 * Routes the menu dialog's buttons to the activity: BUTTON3 undoes, BUTTON2 saves and restarts,
 * BUTTON1 opens options. Clicks are ignored once the game is finished.
 */
package net.garvavex.pyramid;

import android.content.DialogInterface;

final class GameMenuClickListener implements DialogInterface.OnClickListener
{
  final PyramidActivity activity;

  GameMenuClickListener(PyramidActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (activity.game != null && !activity.game.gameState.finished) {
      switch (which) {

        case DialogInterface.BUTTON3:
          activity.undoMove();
          break;

        case DialogInterface.BUTTON2:
          // Saved first because startOver replaces activity.game; the flag below is then cleared
          // on the new game.
          activity.game.saveGame();
          PyramidActivity.startOver(activity);
          break;

        case DialogInterface.BUTTON1:
          activity.openOptions();
          break;
      }
      activity.game.dialogShown = false;
      activity.canvas.requestRedraw();
    }
  }
}
